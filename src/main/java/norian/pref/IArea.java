package norian.pref;

/**
 * A named set of preferences (local, a user's, the system's).
 */
public interface IArea
{
    public String get(String strKey, String strDefault) throws Exception;

    public boolean get(String strKey, boolean bDefault) throws Exception;

    public void set(String strKey, String strValue) throws Exception;
}
