package ingen.oasis.swing.sm;

import ingen.oasis.interapp.IAnyTransactionSet;
import ingen.oasis.interapp.attachments.Saver;
import ingen.oasis.swing.attachments.IAttachmentFactory;

import istad.chs.UserContext;

import java.awt.Component;
import java.io.File;

import norian.email.IApplicationContext;
import norian.email.IMessage;
import norian.email.IMessageChanged;
import norian.email.IMessageSender;
import norian.email.editor.IContentViewer;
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

    public void adjustSubject(Component component, IMessage message, IMessageChanged changed)
    {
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

    public Component getContentViewerControl(String strName, IContentViewer viewer)
    {
        return null;
    }

    /** Nothing: the compose window does not print (nothing calls this). */
    public void print(Component component, IMessage message)
    {
    }
}
