package ingen.oasis.interapp.attachments;

import ingen.oasis.swing.attachments.IAttachment;
import ingen.oasis.swing.attachments.IAttachmentFactory;

import istad.chs.UserContext;
import istad.sql.DBObject;

import java.awt.Component;

/**
 * Stores files as attachments of a record. The caller commits.
 */
public class Saver
{
    static Saver instance;

    public static synchronized Saver getInstance()
    {
        if (instance == null)
            instance = new Saver();
        return instance;
    }

    /** A new attachment of the factory's record holding the bytes, saved on the context's connection. */
    public IAttachment createAttachment(Component cmp, UserContext context, IAttachmentFactory factory, String strSource,
            String strDescription, String strFileName, byte[] bytes) throws Exception
    {
        IAttachment att = factory.newAttachment(context);
        att.setFileName(strFileName);
        att.setDescription(strDescription);
        att.setAttachment(bytes);
        ((DBObject) att).save(context.getAnyConnection());
        return att;
    }
}
