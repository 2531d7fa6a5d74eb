package norian.email.mw.JavaMail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import ingen.oasis.inbox.mw.AttachmentFile;

import norian.email.IAddress;
import norian.email.IFolder;
import norian.email.IHeader;
import norian.email.IMessage;
import norian.email.IMessageItem;
import norian.email.IMessageSender;
import norian.email.mw.sm.SAddress;
import norian.email.mw.sm.SMessage;
import norian.io.TempFile;
import norian.util.NString;

/**
 * A mail account reached through JavaMail: sends by SMTP (or SMTPS) and reads the INBOX of a POP3
 * or IMAP mailbox. Session properties start from the system properties, so a run can add JavaMail
 * settings of its own (e.g. mail.smtps.ssl.trust).
 */
public class JavaMailAccount implements IMessageSender
{
    String strFromEMailAddress;
    String strServerHost;
    int nServerPort = 25;
    boolean bServerTLS;
    boolean bServerSSL;
    String strServerUser;
    String strServerPassword;
    boolean bSecureLogin;
    boolean bDebug;
    boolean bAutoCCMe;

    String strClientHost;
    int nClientPort = 110;
    boolean bClientSSL;
    String strClientUser;
    String strClientPassword;
    String strClientMethod;

    /** The open mailbox, from getFolders until close. */
    Store store;

    public JavaMailAccount()
    {
    }

    /** The sender's address: the envelope sender, and From when the message has none. */
    public void setFromEMailAddress(String strFromEMailAddress)
    {
        this.strFromEMailAddress = strFromEMailAddress;
    }

    public void setServerHost(String strServerHost)
    {
        this.strServerHost = strServerHost;
    }

    public void setServerPort(int nServerPort)
    {
        this.nServerPort = nServerPort;
    }

    /** STARTTLS on the SMTP connection. */
    public void setServerTLS(boolean bServerTLS)
    {
        this.bServerTLS = bServerTLS;
    }

    /** SMTP over SSL (smtps). */
    public void setServerSSL(boolean bServerSSL)
    {
        this.bServerSSL = bServerSSL;
    }

    public void setServerUser(String strServerUser)
    {
        this.strServerUser = strServerUser;
    }

    public void setServerPassword(String strServerPassword)
    {
        this.strServerPassword = strServerPassword;
    }

    /** SMTP AUTH even when no user is set. */
    public void setSecureLogin(boolean bSecureLogin)
    {
        this.bSecureLogin = bSecureLogin;
    }

    /** JavaMail session debug output. */
    public void setDebug(boolean bDebug)
    {
        this.bDebug = bDebug;
    }

    /** CC every message sent to its sender. */
    public void setAutoCCMe(boolean bAutoCCMe)
    {
        this.bAutoCCMe = bAutoCCMe;
    }

    public void setClientHost(String strClientHost)
    {
        this.strClientHost = strClientHost;
    }

    public void setClientPort(int nClientPort)
    {
        this.nClientPort = nClientPort;
    }

    public void setClientSSL(boolean bClientSSL)
    {
        this.bClientSSL = bClientSSL;
    }

    public void setClientUser(String strClientUser)
    {
        this.strClientUser = strClientUser;
    }

    public void setClientPassword(String strClientPassword)
    {
        this.strClientPassword = strClientPassword;
    }

    /** "imap" reads by IMAP; anything else by POP3. */
    public void setClientMethod(String strClientMethod)
    {
        this.strClientMethod = strClientMethod;
    }

    /** A copy of the system properties, to which the account adds its own. */
    Properties getProperties()
    {
        Properties props = new Properties();
        props.putAll(System.getProperties());
        return props;
    }

    /** Sends the message through the SMTP server, logging in when a user is set or SecureLogin is on. */
    public void send(IMessage msg) throws Exception
    {
        String strProtocol = bServerSSL ? "smtps" : "smtp";
        boolean bLogin = !NString.blank(strServerUser) || bSecureLogin;

        Properties props = getProperties();
        props.put("mail." + strProtocol + ".host", strServerHost);
        props.put("mail." + strProtocol + ".port", "" + nServerPort);
        props.put("mail." + strProtocol + ".auth", "" + bLogin);
        if (bServerTLS)
            props.put("mail." + strProtocol + ".starttls.enable", "true");
        if (!NString.blank(strFromEMailAddress))
            props.put("mail." + strProtocol + ".from", strFromEMailAddress);

        Session session = Session.getInstance(props);
        session.setDebug(bDebug);

        MimeMessage mm = createMimeMessage(msg);
        mm.saveChanges();

        Transport transport = session.getTransport(strProtocol);
        try
        {
            if (bLogin)
                transport.connect(strServerHost, nServerPort, strServerUser, strServerPassword);
            else
                transport.connect(strServerHost, nServerPort, null, null);
            transport.sendMessage(mm, mm.getAllRecipients());
        }
        finally
        {
            transport.close();
        }
    }

    /**
     * The message as a MIME message: From (the message's own, else this account's address), To,
     * CC, BCC, subject, sent date, the body, and each item holding a File as an attachment named by
     * the item's subject.
     */
    public MimeMessage createMimeMessage(IMessage msg) throws Exception
    {
        Session session = Session.getInstance(getProperties());
        session.setDebug(bDebug);
        MimeMessage mm = new MimeMessage(session);

        InternetAddress iaFrom = null;
        IAddress from = msg.getFromAddress();
        if (from != null && !NString.blank(from.getEMail()))
            iaFrom = toInternetAddress(from);
        else if (!NString.blank(strFromEMailAddress))
            iaFrom = new InternetAddress(strFromEMailAddress);
        if (iaFrom != null)
            mm.setFrom(iaFrom);

        addRecipients(mm, Message.RecipientType.TO, msg.getToList());
        addRecipients(mm, Message.RecipientType.CC, msg.getCCList());
        addRecipients(mm, Message.RecipientType.BCC, msg.getBCCList());
        if (bAutoCCMe && iaFrom != null)
            mm.addRecipient(Message.RecipientType.CC, iaFrom);

        mm.setSubject(msg.getSubject(), "UTF-8");
        mm.setSentDate(msg.getDateSent() != null ? msg.getDateSent() : new Date());

        Object content = msg.getContent(true);
        String strBody = content == null ? "" : content.toString();
        String strType = msg.getContentType();
        String strSubtype = (strType != null && strType.toLowerCase().contains("html")) ? "html" : "plain";

        ArrayList<IMessageItem> alAttachments = new ArrayList<IMessageItem>();
        if (msg.getItems() != null)
        {
            for (IMessageItem it : msg.getItems())
            {
                if (it.getContent(true) instanceof File)
                    alAttachments.add(it);
            }
        }

        if (alAttachments.isEmpty())
        {
            mm.setText(strBody, "UTF-8", strSubtype);
        }
        else
        {
            MimeMultipart mp = new MimeMultipart();

            MimeBodyPart bpBody = new MimeBodyPart();
            bpBody.setText(strBody, "UTF-8", strSubtype);
            mp.addBodyPart(bpBody);

            for (IMessageItem it : alAttachments)
            {
                File file = (File) it.getContent(true);
                // a type without a subtype (e.g. "application") is not one MIME can take
                String strContentType = it.getContentType();
                if (strContentType != null && !strContentType.contains("/"))
                    strContentType = null;

                MimeBodyPart bp = new MimeBodyPart();
                bp.attachFile(file, strContentType, null);
                bp.setFileName(NString.blank(it.getSubject()) ? file.getName() : it.getSubject());
                mp.addBodyPart(bp);
            }
            mm.setContent(mp);
        }

        return mm;
    }

    static InternetAddress toInternetAddress(IAddress address) throws Exception
    {
        String strName = address.getFullName();
        if (NString.blank(strName) || strName.equals(address.getEMail()))
            return new InternetAddress(address.getEMail());
        return new InternetAddress(address.getEMail(), strName, "UTF-8");
    }

    static void addRecipients(MimeMessage mm, Message.RecipientType type, ArrayList<IAddress> alAddresses) throws Exception
    {
        if (alAddresses == null)
            return;
        for (IAddress address : alAddresses)
        {
            if (address != null && !NString.blank(address.getEMail()))
                mm.addRecipient(type, toInternetAddress(address));
        }
    }

    /** Opens the mailbox (POP3 or IMAP, SSL when set) and gives its INBOX. */
    public ArrayList<IFolder> getFolders() throws Exception
    {
        boolean bIMAP = "imap".equals(strClientMethod);
        String strProtocol = (bIMAP ? "imap" : "pop3") + (bClientSSL ? "s" : "");

        if (store == null || !store.isConnected())
        {
            Properties props = getProperties();
            props.put("mail." + strProtocol + ".host", strClientHost);
            props.put("mail." + strProtocol + ".port", "" + nClientPort);

            Session session = Session.getInstance(props);
            session.setDebug(bDebug);

            store = session.getStore(strProtocol);
            store.connect(strClientHost, nClientPort, strClientUser, strClientPassword);
        }

        ArrayList<IFolder> alFolders = new ArrayList<IFolder>();
        alFolders.add(new JavaMailFolder(store.getFolder("INBOX")));
        return alFolders;
    }

    /** Closes the mailbox. */
    public void close() throws Exception
    {
        if (store != null)
        {
            store.close();
            store = null;
        }
    }

    /** A mailbox folder, opened read-write when its headers are asked for. */
    static class JavaMailFolder implements IFolder
    {
        Folder folder;

        JavaMailFolder(Folder folder)
        {
            this.folder = folder;
        }

        /** Every message in the folder; the flag is not used (the only caller asks for all). */
        public ArrayList<IHeader> getHeaders(boolean bAll) throws Exception
        {
            if (!folder.isOpen())
                folder.open(Folder.READ_WRITE);

            ArrayList<IHeader> alHeaders = new ArrayList<IHeader>();
            for (Message m : folder.getMessages())
                alHeaders.add(new JavaMailHeader(m));
            return alHeaders;
        }

        /** Closes the folder, expunging the messages removed from the server. */
        public void close() throws Exception
        {
            if (folder.isOpen())
                folder.close(true);
        }
    }

    /** One message on the server. */
    static class JavaMailHeader implements IHeader
    {
        Message message;

        JavaMailHeader(Message message)
        {
            this.message = message;
        }

        /** The message read into an SMessage, its attachments saved to temporary files. */
        public IMessage getMessage() throws Exception
        {
            SMessage msg = new SMessage();

            Address[] from = message.getFrom();
            if (from != null && from.length > 0)
                msg.setFrom(toAddress(from[0]));
            Address[] to = message.getRecipients(Message.RecipientType.TO);
            if (to != null)
                for (Address a : to)
                    msg.addTo(toAddress(a));
            Address[] cc = message.getRecipients(Message.RecipientType.CC);
            if (cc != null)
                for (Address a : cc)
                    msg.addCC(toAddress(a));
            Address[] bcc = message.getRecipients(Message.RecipientType.BCC);
            if (bcc != null)
                for (Address a : bcc)
                    msg.addBCC(toAddress(a));

            msg.setSubject(message.getSubject());
            msg.setDateSent(message.getSentDate());
            msg.setDateReceived(message.getReceivedDate() != null ? message.getReceivedDate() : new Date());

            // [0] the first text/plain body, [1] the first text/html body
            String[] bodies = new String[2];
            readPart(msg, message, bodies);
            if (bodies[0] != null)
                msg.setContent("text/plain", bodies[0]);
            else if (bodies[1] != null)
                msg.setContent("text/html", bodies[1]);
            else
                msg.setContent("text/plain", "");

            return msg;
        }

        /** Walks the parts: multiparts are entered, text bodies kept, the rest saved as attachments. */
        void readPart(SMessage msg, Part part, String[] bodies) throws Exception
        {
            if (part.isMimeType("multipart/*"))
            {
                Multipart mp = (Multipart) part.getContent();
                for (int nIndex = 0; nIndex < mp.getCount(); nIndex++)
                    readPart(msg, mp.getBodyPart(nIndex), bodies);
            }
            else if (!Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition()) && part.getFileName() == null
                    && part.isMimeType("text/plain") && bodies[0] == null)
            {
                bodies[0] = part.getContent().toString();
            }
            else if (!Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition()) && part.getFileName() == null
                    && part.isMimeType("text/html") && bodies[1] == null)
            {
                bodies[1] = part.getContent().toString();
            }
            else
            {
                String strFileName = part.getFileName();
                strFileName = strFileName == null ? "attachment" + (msg.getItems().size() + 1) : MimeUtility.decodeText(strFileName);
                String strType = new ContentType(part.getContentType()).getBaseType().toLowerCase();

                File file = TempFile.createTempFile(strFileName);
                try (InputStream is = part.getInputStream(); OutputStream os = new FileOutputStream(file))
                {
                    is.transferTo(os);
                }

                // a type that says only "a file" is given as the In Box types a file of that name
                if (strType.equals("application/octet-stream"))
                {
                    AttachmentFile af = new AttachmentFile(file);
                    strType = af.getContentType();
                    file = (File) af.getContent(false);
                }

                IMessageItem it = msg.addItem();
                it.setContent(strType, file);
                it.setSubject(strFileName);
            }
        }

        static IAddress toAddress(Address address)
        {
            SAddress addr = new SAddress();
            if (address instanceof InternetAddress)
            {
                InternetAddress ia = (InternetAddress) address;
                addr.setEMailAddress(ia.getAddress());
                if (ia.getPersonal() != null)
                    addr.setBothNames(ia.getPersonal());
            }
            else
                addr.setEMailAddress(address.toString());
            return addr;
        }

        /** Marks the message deleted; it goes when its folder is closed. */
        public void removeFromServer() throws Exception
        {
            message.setFlag(Flags.Flag.DELETED, true);
        }
    }
}
