/*
 * Receives messages by turning each regular file in a configured folder into a message, storing
 * it, and then deleting the file. The settings are a description and a folder path, and they
 * travel as XML through setXML and getXML. configure opens DirectoryPull_configure, which edits
 * the same package-visible fields directly. Sending is not supported: all four sends flags are
 * false and send returns -1. doReceive lists the folder and hands each file to processFile, which
 * builds the message and saves it under getMethodInstance, the description.
 */
package ingen.oasis.inbox.feature.cm.method;

import istad.mail.Attachment;
import istad.mail.IMessage;
import istad.mail.IMethod;
import istad.mail.MessageDataStore;
import istad.mail.XMLMessage;
import istad.util.Debug;
import istad.util.PreferencesXML;
import istad.util.StringExtras;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

public class DirectoryPull implements IMethod {
  /**
   * Empty by default, so canReceive reports false until a folder is set through setXML or the
   * configuration dialog.
   */
  String strReceiveDirectory = "";
  String strDescription;

  public DirectoryPull() {
  }

  public String toString()
  {
    // A blank description gives the bare label; otherwise it is bracketed, e.g. description Inbox
    // yields Directory Pull (Inbox).
    if ( StringExtras.isBlankNULL(strDescription))
      return "Directory Pull";
    else
        return "Directory Pull (" + StringExtras.blankNULL(strDescription) + ")";
  }

  public String getMethodName()
  {
    return "DirectoryPull";
  }
  
  /**
   * getMethodInstance
   *
   * @return String
   */
  public String getMethodInstance()
  {
    return strDescription;
  }

  public boolean sendsSubject() {
    return false;
  }

  public boolean sendsTo() {
    return false;
  }

  public boolean sendsMessage() {
    return false;
  }

  public boolean sendsAttachment() {
    return false;
  }

  public int send(Component cmp, IMessage msg)
  {
    return -1;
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
    strReceiveDirectory = xml.get("strReceiveDirectory");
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
    xml.set("strReceiveDirectory", strReceiveDirectory);
    return(xml.getXML());
  }

  /**
   * This is a receiver method, this method is called to receive messages from
   * the other site.
   *
   * @param cmp Component
   * @param mds MessageDataStore
   */
  public void doReceive(Component cmp, MessageDataStore mds)
  {
    File fileReceiveDirectory = new File(strReceiveDirectory);
    // listFiles returns null when the path is not a readable directory, and the null check below
    // turns that into a silent no-op.
    File afile[] = fileReceiveDirectory.listFiles();

    if (afile != null)
    {
      for (int nIndex = 0; nIndex < afile.length; nIndex++)
      {
        try
        {
          // Subfolders are skipped and left in place; only regular files are imported.
          if ( afile[nIndex].isFile())
          {
            processFile(cmp, mds, fileReceiveDirectory, afile[nIndex]);
            // The file is deleted only after processFile returns. If processFile throws
            // IOException, the delete is skipped, the error is logged and the file stays for the
            // next pass while the loop moves on.
            afile[nIndex].delete();
          }
        }
        catch (IOException ex)
        {
          Debug.log(ex);
        }
      }
    }
  }

  public void processFile(Component cmp, MessageDataStore mds, File fileReceiveDirectory, File file) throws IOException {
    // Each file becomes one message: the file itself as the attachment, its name as the subject,
    // and DP: plus the name as the body. The store passed in must be the feature's own
    // MessageDataStore subtype, since it is cast to that type before saving.
    XMLMessage msg = new XMLMessage();
    Attachment att = new Attachment(file, file.getName());
    msg.addAttachment(att);
    msg.setSubject(file.getName());
    msg.setMessage("DP: " + file.getName());
    msg.confirm(cmp, this, 1);
    ((ingen.oasis.inbox.feature.cm.MessageDataStore) mds).save(new ingen.oasis.inbox.mw.XMLMessage(msg), getMethodInstance());
  }

  /**
   * configure
   *
   * @param cmp Component
   * @param mds MessageDataStore
   */
  public void configure(Component cmp, MessageDataStore mds)
  {
    DirectoryPull_configure.activate(cmp, mds, this);
  }

  /**
   * canReceive
   *
   * @return boolean
   */
  public boolean canReceive()
  {
    return !StringExtras.isBlankNULL(strReceiveDirectory);
  }
}
