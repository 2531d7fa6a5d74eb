package istad.util;

/**
 * String helpers that treat null as blank.
 */
public class StringExtras
{
    public static boolean isBlankNULL(String str)
    {
        return str == null || str.trim().length() == 0;
    }

    public static String blankNULL(String str)
    {
        return str == null ? "" : str;
    }

    /** Equal strings, or both null. */
    public static boolean isEqualNULL(String str1, String str2)
    {
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    public static String removeChar(String str, char c)
    {
        return str.replace(String.valueOf(c), "");
    }

    /** The text right of the last separator, or "" when there is none. */
    public static String splitR(String str, String strSeparator)
    {
        int n = str.lastIndexOf(strSeparator);
        return n < 0 ? "" : str.substring(n + strSeparator.length());
    }
}
