package ingen.oasis.swing.sm;

import ingen.oasis.interapp.IAnyTransactionSet;
import ingen.oasis.interapp.attachments.Saver;
import ingen.oasis.swing.attachments.IAttachmentFactory;

import istad.chs.UserContext;

import java.io.File;

import norian.email.IApplicationContext;
import norian.email.IMessage;
import norian.email.IMessageSender;
import norian.email.mw.XMLWriter;
import norian.io.RWFile;

/**
 * What the compose window does for the application: a sent message is kept as a "[MSG]"
 * attachment of the record it was written from (when there is one).
 */
public class ApplicationContext implements IApplicationContext
{
    UserContext context;
    String strSource;
    IAttachmentFactory factory;

    /** The transaction set (ats) is not needed for what is done here. */
    public ApplicationContext(UserContext context, String strSource, IAttachmentFactory factory, IAnyTransactionSet ats)
    {
        this.context = context;
        this.strSource = strSource;
        this.factory = factory;
    }

    /** Stores the sent message (its XML form) as a "[MSG]" attachment of the record and commits. */
    public void messageSent(IMessageSender sender, IMessage message) throws Exception
    {
        if (factory != null)
        {
            File file = XMLWriter.getInstance().write(message);
            byte[] bytes = RWFile.readBytes(file);

            Saver.getInstance().createAttachment(null, context, factory, strSource, message.getSubject(), "[MSG]", bytes);
            context.commit();
            file.delete();
        }
    }

    public boolean isCloseOnSend()
    {
        return true;
    }
}
