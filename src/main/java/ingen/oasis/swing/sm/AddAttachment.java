package ingen.oasis.swing.sm;

import ingen.oasis.swing.attachments.IAttachmentFactory;

import istad.chs.UserContext;

import java.awt.Component;

import norian.email.IAddAttachment;
import norian.email.IMessage;
import norian.email.editor.ComposeDialog;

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
        ComposeDialog.attachFiles(parent, msg);
    }
}
