package ingen.oasis.swing.sm;

import ingen.oasis.swing.attachments.IAttachmentFactory;

import istad.chs.UserContext;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

import norian.email.IAddAttachment;
import norian.email.IMessage;
import norian.email.IMessageItem;
import norian.email.Util;

/**
 * Lets the user pick files and attaches them to the message being written.
 */
public class AddAttachment implements IAddAttachment
{
    /** The files go on the message only, so the context and the record (factory) are not needed here. */
    public AddAttachment(UserContext context, IAttachmentFactory factory)
    {
    }

    public void addAttachment(Component parent, IMessage msg) throws Exception
    {
        JFileChooser fc = new JFileChooser();
        fc.setMultiSelectionEnabled(true);
        if (fc.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
            return;

        for (File file : fc.getSelectedFiles())
        {
            IMessageItem it = msg.addItem();
            it.setContent(Util.guessContentType(file.getName()), file);
            it.setSubject(file.getName());
        }
    }
}
