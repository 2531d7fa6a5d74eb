package ingen.oasis.swing.attachments;

import istad.chs.UserContext;

/**
 * A record that keeps attachments: it makes a new attachment row for itself.
 */
public interface IAttachmentFactory
{
    public IAttachment newAttachment(UserContext context) throws Exception;
}
