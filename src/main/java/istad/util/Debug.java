package istad.util;

/**
 * Logs errors that the user is not shown, to standard error.
 */
public class Debug
{
    public static void log(Throwable ex)
    {
        ex.printStackTrace();
    }
}
