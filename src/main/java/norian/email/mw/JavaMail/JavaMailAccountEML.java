package norian.email.mw.JavaMail;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.mail.internet.MimeMessage;

import norian.email.IMessage;

/**
 * Hands a message to the desktop's registered e-mail application: writes it as a MIME .eml file
 * (in java.io.tmpdir/oasis-eml) and opens that file with java.awt.Desktop. The file is left in
 * place.
 */
public class JavaMailAccountEML extends JavaMailAccount
{
    public JavaMailAccountEML()
    {
    }

    /** Writes the message as an unsent .eml file and opens it (or prints its path when the desktop cannot). */
    @Override
    public void send(IMessage msg) throws Exception
    {
        MimeMessage mm = createMimeMessage(msg);
        // marks the file as a draft, so the mail application opens it ready to send
        mm.setHeader("X-Unsent", "1");

        File file = writeEML(mm, new File(System.getProperty("java.io.tmpdir"), "oasis-eml"), "message");

        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
            Desktop.getDesktop().open(file);
        else
            System.out.println(file.getAbsolutePath());
    }

    /**
     * Writes the MIME message into a new file of the folder (made when missing), named
     * strName-yyyyMMdd-HHmmss-SSS-(unique).eml; returns the file.
     */
    public static File writeEML(MimeMessage mm, File folder, String strName) throws Exception
    {
        folder.mkdirs();
        String strTime = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date());
        File file = File.createTempFile(strName + "-" + strTime + "-", ".eml", folder);

        try (OutputStream os = new FileOutputStream(file))
        {
            mm.writeTo(os);
        }
        return file;
    }
}
