/*
 * Extends the library email singleton so that its default sender is built from a connector
 * descriptor. The descriptor is an XML document whose Name element picks an IConnector from
 * ConnectorRegistry, and that connector then turns the same XML into an IMessageSender. The
 * descriptor is either the stored ingen.connector preference or is assembled from the older
 * istad_swing_Message_* preferences. A per-user variant reads the same keys from stored user
 * preference rows. getDefaultSender caches the built sender in the superclass, and
 * setConfiguredConnector clears that cache so the next call rebuilds it. str2msg adds parsing for
 * messages serialised in the IngenMessage XML form.
 */
package ingen.oasis.inbox.interapp;

import ingen.oasis.inbox.connector.ConnectorRegistry;
import ingen.oasis.inbox.connector.IConnector;
import ingen.oasis.inbox.connector.Util;

import istad.chs.CHSC_USERPREFERENCES;
import istad.chs.UserContext;
import istad.mail.XMLMessage;
import istad.util.Preferences;
import istad.util.StringExtras;

import java.io.StringReader;
import java.io.StringWriter;

import norian.email.HostString;
import norian.email.IMessage;
import norian.email.IMessageSender;
import norian.util.Debug;
import norian.util.NString;
import norian.xml.doc.DocReader;
import norian.xml.doc.DocWriter;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

public class EMail extends norian.email.EMail
{
    /**
     * Builds the sender lazily and only when the superclass holds none, so later calls return the
     * cached sender without rereading preferences. If the descriptor is null, has no Name element
     * or names no registered connector, nothing is cached and null is returned, and the next call
     * tries again.
     */
    @Override
    public IMessageSender getDefaultSender()
    {
        if (super.getDefaultSender() == null)
        {
            try
            {
                String strXML = getConfiguredConnector();
                if (strXML != null)
                {

                    // The root element is the EMail node, so "Name" is looked up as its direct
                    // child.
                    IXMLNode nodeRoot = DocReader.getInstance().parse(new StringReader(strXML));
                    if ((nodeRoot != null) && (nodeRoot.getNodeAtPath("Name") != null))
                    {
                        String strName = nodeRoot.getNodeAtPath("Name").getNodeValue();
                        // The whole descriptor, not only its Name, is handed to the connector so
                        // that it can read its own settings from it.
                        IConnector c = ConnectorRegistry.getInstance().getConnector(strName);
                        if (c != null)
                            super.setDefaultSender(c.getSender(strXML));
                    }
                }
            }
            catch (Exception ex)
            {
                // Failures are logged and swallowed, so callers see only a null sender and must
                // check for it, as SendMessage does.
                Debug.getInstance().log(ex);
            }
        }

        return super.getDefaultSender();
    }

    /**
     * Storing a new descriptor invalidates the cached sender; without the reset, getDefaultSender
     * would keep returning the sender built from the old descriptor.
     */
    public void setConfiguredConnector(String str)
    {
        Preferences.set("ingen.connector",str);
        super.setDefaultSender(null);
    }

    /**
     * Resolves the descriptor from the global preferences in a fixed order of precedence. A
     * non-blank ingen.connector is returned as stored. Otherwise the Outlook flag yields a fixed
     * descriptor holding only a Name. The DEFAULT flag, a blank SMTP host or a blank FROM address
     * each yield null. Only when none of these apply is an SMTP descriptor built.
     */
    public String getConfiguredConnector() throws Exception
    {
        String str = null;

        // Blank counts as unset here, so an empty ingen.connector falls through to the older keys.
        if (!NString.blank(Preferences.get("ingen.connector","")))
        {
            str = Preferences.get("ingen.connector","");
        }
        else
        {
            if (Preferences.get("istad_swing_Message_OUTLOOK","N").equals("Y"))
                str = "<EMail><Name>Microsoft Outlook on Windows</Name></EMail>";
            else
            if (Preferences.get("istad_swing_Message_DEFAULT","N").equals("Y"))
                str = null;
            else
            if (StringExtras.isBlankNULL(Preferences.get("istad_swing_Message_SMTP")))
                str = null;
            else
            if (StringExtras.isBlankNULL(Preferences.get("istad_swing_Message_FROM")))
                str = null;
            else
            {
                // The generated document has root EMail with children Name=SMTP, EmailAddress,
                // Server, Port, exactly one of SSL, TLS or None set to Y, and User and Password.
                // Debug and AutoCC are added only when their flags are true.
                XMLNode node = new XMLNode();
                node.setNodeName("EMail");

                Util.set(node, "Name", "SMTP");

                if (Preferences.get("istad_swing_Message_DEBUG",false))
                    Util.set(node, "Debug", "Y");

                Util.set(node, "EmailAddress", Preferences.get("istad_swing_Message_FROM"));

                if (Preferences.get("istad_swing_Message_AUTO_CC",false))
                    Util.set(node, "AutoCC", "Y");

                // The port given to getPort depends on the security mode parsed from the host
                // string: 465 for SSL, 587 for TLS and 25 otherwise, the standard SMTP ports for
                // those modes.
                HostString hs = new HostString(Preferences.get("istad_swing_Message_SMTP"));
                Util.set(node, "Server", hs.getHost());
                if (hs.isSSL())
                {
                    Util.set(node, "SSL", "Y");
                    Util.set(node, "Port", ""+hs.getPort(465));
                }
                else if (hs.isTLS())
                {
                    Util.set(node, "TLS", "Y");
                    Util.set(node, "Port", ""+hs.getPort(587));
                }
                else
                {
                    Util.set(node, "None", "Y");
                    Util.set(node, "Port", ""+hs.getPort(25));
                }

                // User and Password may be null when the preferences are absent; they are passed
                // to Util.set as they are.
                Util.set(node, "User", Preferences.get("istad_swing_Message_SMTP_USER",(String) null));
                Util.set(node, "Password", Preferences.get("istad_swing_Message_SMPT_PASS",(String) null));

                StringWriter sw = new StringWriter();
                DocWriter.getInstance().write(sw, node);
                str = sw.toString();
            }
        }

        return str;
    }

    /**
     * Same precedence as the global variant, but each key is a CHSC_USERPREFERENCES row for
     * strUserID, fetched over context.getAnyConnection().
     */
    public String getConfiguredConnector(UserContext context, String strUserID) throws Exception
    {
        String str = null;

        CHSC_USERPREFERENCES p = CHSC_USERPREFERENCES.getPreference(context.getAnyConnection(), strUserID,"ingen.connector");
        // Any stored ingen.connector row wins, even one whose value is blank, because only the
        // row's presence is tested here.
        if (p != null)
        {
            str = p.getVarValue();
        }
        else
        {
            p = CHSC_USERPREFERENCES.getPreference(context.getAnyConnection(), strUserID,"istad_swing_Message_OUTLOOK");
            if ((p != null) && NString.equals(p.getVarValue(),"Y"))
                str = "<EMail><Name>Microsoft Outlook on Windows</Name></EMail>";
            else
            {
                p = CHSC_USERPREFERENCES.getPreference(context.getAnyConnection(), strUserID,"istad_swing_Message_DEFAULT");
                if ((p != null) && NString.equals(p.getVarValue(),"Y"))
                    str = null;
                else
                {
                    p = CHSC_USERPREFERENCES.getPreference(context.getAnyConnection(), strUserID,"istad_swing_Message_SMTP");
                    CHSC_USERPREFERENCES from = CHSC_USERPREFERENCES.getPreference(context.getAnyConnection(), strUserID,"istad_swing_Message_FROM");
                    // Both the SMTP host row and the FROM row must exist and be non-blank,
                    // otherwise no descriptor is produced.
                    if ((p == null) || NString.blank(p.getVarValue()))
                        str = null;
                    else
                    if ((from == null) || NString.blank(from.getVarValue()))
                        str = null;
                    else
                    {
                        XMLNode node = new XMLNode();
                        node.setNodeName("EMail");

                        Util.set(node, "Name", "SMTP");

                        CHSC_USERPREFERENCES debug = CHSC_USERPREFERENCES.getPreference(context.getAnyConnection(), strUserID,"istad_swing_Message_DEBUG");
                        // Debug and AutoCC values are read as booleans with
                        // NString.convertStringToBoolean, not compared with "Y" as the Outlook and
                        // DEFAULT flags are.
                        if ((debug != null) && NString.convertStringToBoolean(debug.getVarValue()))
                            Util.set(node, "Debug", "Y");

                        Util.set(node, "EmailAddress", from.getVarValue());

                        CHSC_USERPREFERENCES cc = CHSC_USERPREFERENCES.getPreference(context.getAnyConnection(),strUserID, "istad_swing_Message_AUTO_CC");
                        if ((cc != null) && NString.convertStringToBoolean(cc.getVarValue()))
                            Util.set(node, "AutoCC", "Y");

                        HostString hs = new HostString(p.getVarValue());
                        Util.set(node, "Server", hs.getHost());
                        if (hs.isSSL())
                        {
                            Util.set(node, "SSL", "Y");
                            Util.set(node, "Port", ""+hs.getPort(465));
                        }
                        else if (hs.isTLS())
                        {
                            Util.set(node, "TLS", "Y");
                            Util.set(node, "Port", ""+hs.getPort(587));
                        }
                        else
                        {
                            Util.set(node, "None", "Y");
                            Util.set(node, "Port", ""+hs.getPort(25));
                        }

                        CHSC_USERPREFERENCES user = CHSC_USERPREFERENCES.getPreference(context.getAnyConnection(), strUserID,"istad_swing_Message_SMTP_USER");
                        CHSC_USERPREFERENCES pass = CHSC_USERPREFERENCES.getPreference(context.getAnyConnection(), strUserID,"istad_swing_Message_SMPT_PASS");

                        // A missing user or password row leaves the value null rather than
                        // skipping the element.
                        String struser = null;
                        String strpass = null;

                        if (user != null)
                            struser = user.getVarValue();
                        if (pass != null)
                            strpass = pass.getVarValue();

                        Util.set(node, "User", struser);
                        Util.set(node, "Password", strpass);

                        StringWriter sw = new StringWriter();
                        DocWriter.getInstance().write(sw, node);
                        str = sw.toString();
                    }
                }
            }
        }

        return str;
    }

    /**
     * Strings that start with the IngenMessage tag are parsed here; every other string goes to the
     * library parser.
     */
    @Override
    public IMessage str2msg(String str) throws Exception
    {
        IMessage msg = null;

        try
        {
            if (str.startsWith("<IngenMessage>"))
            {
                XMLMessage xmlm = new XMLMessage();
                // If parse reports failure, msg stays null and null is returned, which callers
                // such as showMessage treat as a damaged message.
                if (XMLMessage.parse(str, xmlm))
                {
                    msg = new ingen.oasis.inbox.mw.XMLMessage(xmlm);
                }
            }
            else
                msg = super.str2msg(str);
        }
        catch (Exception ex)
        {
            // The raw input is printed before the exception is rethrown unchanged, so callers
            // still receive the original failure.
            System.out.println("BAD MSG: "+str);
            throw ex;
        }

        return msg;
    }
}
