package norian.util;

/**
 * Logs errors and notes that the user is not shown, through istad.util.Debug.
 */
public class Debug
{
    static final Debug me = new Debug();

    public static Debug getInstance()
    {
        return me;
    }

    public void log(Throwable ex)
    {
        istad.util.Debug.log(ex);
    }

    public void log(String str)
    {
        System.err.println(str);
    }
}
