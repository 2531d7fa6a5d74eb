/*
 * Receives mail from a POP3 or IMAP account and stores every message in the feature's data store;
 * send returns -1 even though the sends flags report true. doReceive builds a JavaMailAccount from
 * the client host, user, password and method. It then walks each folder's headers, saves each
 * message under getMethodInstance (the description) and, if configured, removes it from the
 * server. The settings round-trip as XML through setXML and getXML, and MethodEMail_configure
 * edits the fields directly.
 */
package ingen.oasis.inbox.feature.cm.method;

import istad.mail.IMessage;
import istad.mail.IMethod;
import istad.mail.MessageDataStore;
import istad.util.Debug;
import istad.util.Preferences;
import istad.util.PreferencesXML;
import istad.util.StringExtras;

import java.awt.Component;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.Part;

import norian.email.HostString;
import norian.email.IFolder;
import norian.email.IHeader;
import norian.email.mw.JavaMail.JavaMailAccount;
import norian.email.mw.sm.SMessageItem;

public class MethodEMail implements IMethod {
  String strDescription;

  String strClientMethod;
  String strClientHost;
  String strClientUser;
  String strClientPass;

  String strServerHost;
  String strServerUser;
  String strServerPass;

  /**
   * When true, each message is removed from the server after it is saved; setXML passes true as
   * the fallback when the key is absent.
   */
  boolean bRemoveMessages;

  /**
   * Choices offered by the configuration dialog. In doReceive only imap selects IMAP ports; every
   * other value, including null, uses the POP3 ports.
   */
  public final static String[] CLIENT_METHODS = {"System Default", "pop3", "imap", "Outlook"};

  /**
   * toString
   *
   * @return String
   */
  public String toString()
  {
    if ( StringExtras.isBlankNULL(strDescription))
      return "E-Mail";
    else
        return "E-Mail (" + StringExtras.blankNULL(strDescription) + ")";
  }

  public String getMethodName()
  {
    return "E-Mail";
  }

  public boolean sendsSubject() {
    return true;
  }

  public boolean sendsTo() {
    return true;
  }

  public boolean sendsMessage() {
    return true;
  }

  public boolean sendsAttachment() {
    return true;
  }

  void getContent(SMessageItem mi, Part part, int nPartNumber) throws Exception
  {
    Object c = part.getContent();
    if ( c instanceof Multipart)
    {
      Multipart mp = (Multipart)c;
      for (int nIndex=0; nIndex<mp.getCount(); nIndex++)
      {
        BodyPart bp = mp.getBodyPart(nIndex);
        getContent(mi, bp, nIndex);
      }
    }
  }

  /**
   * send - sending is not supported by this method.
   *
   * @return int
   */
  public int send(Component cmp, IMessage msg)
  {
    return(-1);
  }

  /**
   * Receive messages from the protocol and store the messages on the
   * back end.
   *
   * @param cmp Component
   * @param mdsOld MessageDataStore
   */
  public void doReceive(Component cmp, MessageDataStore mdsOld)
  {
    ingen.oasis.inbox.feature.cm.MessageDataStore mds =
        (ingen.oasis.inbox.feature.cm.MessageDataStore)mdsOld;

    try
    {
      // Debug output follows a global preference shared with the dialog's Debug box, not a
      // per-method setting.
      boolean bDebug = Preferences.get("istad_swing_Message_DEBUG", false);
      JavaMailAccount acct = null;

      try
      {
        HostString hs = new HostString(strClientHost);
        acct = new JavaMailAccount();
        acct.setClientHost(hs.getHost());

        // The number given to getPort is the protocol's standard port. For example, method imap
        // without SSL passes 143, while pop3, Outlook, System Default or null with SSL pass 995.
        if ( strClientMethod != null && strClientMethod.equals("imap"))
        {
          if ( hs.isSSL())
            acct.setClientPort(hs.getPort(993));
          else
            acct.setClientPort(hs.getPort(143));
        }
        else
        {
          if ( hs.isSSL())
            acct.setClientPort(hs.getPort(995));
          else
            acct.setClientPort(hs.getPort(110));
        }

        acct.setClientSSL(hs.isSSL());
        acct.setClientUser(strClientUser);
        acct.setClientPassword(strClientPass);
        acct.setDebug(bDebug);
        acct.setClientMethod(strClientMethod);

        for (IFolder fdr : acct.getFolders())
        {
          for ( IHeader hdr : fdr.getHeaders(true))
          {
            norian.email.IMessage msg = hdr.getMessage();

            // The save comes before removal, so a message is taken off the server only after the
            // store call returned without throwing.
            mds.save(msg, getMethodInstance());

            if (bRemoveMessages)
              hdr.removeFromServer();
          }
          // Each folder is closed after its headers are processed. An exception partway through
          // skips the remaining folders and jumps to the handler below.
          fdr.close();
        }
        acct.close();
      }
      catch (Exception ex1)
      {
        // On failure too the account is closed, and the error rethrown to be logged; no exception
        // leaves doReceive.
        if (acct != null)
          acct.close();
        throw ex1;
      }
    }
    catch (Exception ex)
    {
      Debug.log(ex);
    }
  }



  /**
   * setXML
   *
   * @param xmlText String
   */
  public void setXML(String xmlText)
  {
    PreferencesXML xml = new PreferencesXML(xmlText);
    strDescription = xml.get("strDescription");
    strClientMethod = xml.get("strClientMethod");
    strClientHost = xml.get("strClientHost");
    strClientUser = xml.get("strClientUser");
    strClientPass = xml.get("strClientPass");
    strServerHost = xml.get("strServerHost");
    strServerUser = xml.get("strServerUser");
    strServerPass = xml.get("strServerPass");
    bRemoveMessages = xml.get("bRemoveMessages", true);
  }

  /**
   * getXML
   *
   * @return String
   */
  public String getXML()
  {
    PreferencesXML xml = new PreferencesXML();
    xml.set("strDescription", strDescription);
    xml.set("strClientMethod", strClientMethod);
    xml.set("strClientHost", strClientHost);
    xml.set("strClientUser", strClientUser);
    xml.set("strClientPass", strClientPass);
    xml.set("strServerHost", strServerHost);
    xml.set("strServerUser", strServerUser);
    xml.set("strServerPass", strServerPass);
    xml.set("bRemoveMessages", bRemoveMessages);
    return(xml.getXML());
  }

  public void configure(Component cmp, MessageDataStore mds)
  {
    MethodEMail_configure.activate(cmp, mds, this);
  }

  public boolean canReceive()
  {
    // Receiving needs only a client host; the user and password may be blank.
    return !StringExtras.isBlankNULL(strClientHost);
  }

  public String getMethodInstance()
  {
    return strDescription;
  }
}
