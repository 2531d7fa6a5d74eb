package norian.email;

import java.awt.Component;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import norian.email.editor.ComposeDialog;
import norian.email.mw.XMLReader;

/**
 * The application's e-mail entry point: the default sender, stored messages read back from text, and
 * the compose window. An application installs its own subclass with setFactory.
 */
public class EMail
{
    static EMail emailFactory;
    static EMail emailPlain;

    IMessageSender senderDefault;

    public EMail()
    {
    }

    /** Installs the instance getInstance() returns. */
    public static void setFactory(EMail email)
    {
        emailFactory = email;
    }

    /** The instance installed by setFactory, else one plain EMail. */
    public static synchronized EMail getInstance()
    {
        if (emailFactory != null)
            return emailFactory;
        if (emailPlain == null)
            emailPlain = new EMail();
        return emailPlain;
    }

    public IMessageSender getDefaultSender()
    {
        return senderDefault;
    }

    public void setDefaultSender(IMessageSender sender)
    {
        senderDefault = sender;
    }

    /** Reads a message from the text XMLWriter writes. */
    public IMessage str2msg(String str) throws Exception
    {
        File file = File.createTempFile("msg", ".xml");
        try
        {
            Files.write(file.toPath(), str.getBytes(StandardCharsets.UTF_8));
            return XMLReader.getInstance().read(file);
        }
        finally
        {
            file.delete();
        }
    }

    /** Opens the compose window on the message. */
    public void send(Component parent, boolean bModal, IApplicationContext ac, IAddressLookup al, IAddAttachment aa, IMessage msg) throws Exception
    {
        new ComposeDialog(parent, bModal, ac, al, aa, msg).setVisible(true);
    }

    /** Opens one compose window per message (one after the other when modal). */
    public void send(Component parent, boolean bModal, IApplicationContext ac, IAddressLookup al, IAddAttachment aa, ArrayList<IMessage> msgs) throws Exception
    {
        for (IMessage msg : msgs)
            if (msg != null)
                send(parent, bModal, ac, al, aa, msg);
    }
}
