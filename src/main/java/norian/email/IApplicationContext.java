package norian.email;

/**
 * What the application does around a message being edited or sent.
 */
public interface IApplicationContext
{
    public void messageSent(IMessageSender sender, IMessage message) throws Exception;

    public boolean isCloseOnSend();
}
