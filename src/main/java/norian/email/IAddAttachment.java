package norian.email;

import java.awt.Component;

/**
 * Lets the user pick attachments for a message being written and adds them to it.
 */
public interface IAddAttachment
{
    public void addAttachment(Component parent, IMessage msg) throws Exception;
}
