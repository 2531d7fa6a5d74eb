package norian.email.mw;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import norian.email.IMessage;
import norian.email.mw.JavaMail.JavaMailAccount;
import norian.email.mw.JavaMail.JavaMailAccountEML;
import norian.util.NString;

/**
 * Stand-in helper (not part of the program): the outbox folder where the stand-ins for the mail
 * hosts (Outlook, MAPI, Exchange, Google, Microsoft 365) deliver what they would have sent. The
 * folder is named by system property "stubs.outbox", default java.io.tmpdir/oasis-stubs-outbox.
 */
public class StubOutbox
{
    /** The outbox folder, made when missing. */
    public static File getFolder()
    {
        File folder = new File(System.getProperty("stubs.outbox",
                new File(System.getProperty("java.io.tmpdir"), "oasis-stubs-outbox").getPath()));
        folder.mkdirs();
        return folder;
    }

    /**
     * Writes the message, as the host would have sent it, to a .eml file named by the stand-in and
     * the time. strFrom is the From used when the message has none; strAutoCC and strAutoBCC
     * (comma-separated, may be blank) are added to its CC and BCC.
     */
    public static File deliver(String strStandIn, String strFrom, IMessage msg, String strAutoCC, String strAutoBCC) throws Exception
    {
        JavaMailAccount acct = new JavaMailAccount();
        acct.setFromEMailAddress(strFrom);
        MimeMessage mm = acct.createMimeMessage(msg);

        if (!NString.blank(strAutoCC))
            mm.addRecipients(Message.RecipientType.CC, InternetAddress.parse(strAutoCC));
        if (!NString.blank(strAutoBCC))
            mm.addRecipients(Message.RecipientType.BCC, InternetAddress.parse(strAutoBCC));

        return JavaMailAccountEML.writeEML(mm, getFolder(), strStandIn);
    }

    /** Writes a text file named by the stand-in, the time and strExtension (e.g. ".html"). */
    public static File write(String strStandIn, String strExtension, String strText) throws Exception
    {
        String strTime = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date());
        File file = File.createTempFile(strStandIn + "-" + strTime + "-", strExtension, getFolder());
        Files.write(file.toPath(), strText.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
