package norian.email;

/**
 * A message as listed in a mail folder, before it is fetched.
 */
public interface IHeader
{
    public IMessage getMessage() throws Exception;

    public void removeFromServer() throws Exception;
}
