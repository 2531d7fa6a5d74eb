package norian.email;

/**
 * Sends messages through one mail connection.
 */
public interface IMessageSender
{
    public void send(IMessage msg) throws Exception;
}
