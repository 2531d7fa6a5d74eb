package istad.mail;

/**
 * Where a method stores what it receives, and its own settings.
 */
public interface MessageDataStore
{
    public boolean save(IMessage msg);

    public void saveMethodSettings(String strOldDescription, String strNewDescription, String strMethod, String strXML);
}
