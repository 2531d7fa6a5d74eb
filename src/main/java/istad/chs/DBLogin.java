package istad.chs;

/**
 * How the application runs: this build is the desktop (GUI) program, never the web one.
 */
public class DBLogin
{
    public static boolean isWEB()
    {
        return false;
    }

    public static boolean isGUI()
    {
        return true;
    }
}
