package norian.util;

import istad.util.StringExtras;

import java.util.Arrays;

/**
 * String helpers; blank and equal as StringExtras has them.
 */
public class NString
{
    public static boolean blank(String str)
    {
        return StringExtras.isBlankNULL(str);
    }

    public static boolean isBlank(String str)
    {
        return StringExtras.isBlankNULL(str);
    }

    public static boolean equals(String str1, String str2)
    {
        return StringExtras.isEqualNULL(str1, str2);
    }

    /** Y, YES, TRUE, T or 1, in any case. */
    public static boolean convertStringToBoolean(String str)
    {
        return str != null && Arrays.asList("Y", "YES", "TRUE", "T", "1").contains(str.trim().toUpperCase());
    }
}
