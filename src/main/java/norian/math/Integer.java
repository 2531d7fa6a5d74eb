package norian.math;

import istad.math.Intenger;

/**
 * Lenient whole-number parsing; hands on to istad.math.Intenger.
 */
public class Integer
{
    public static int parse(String str)
    {
        return Intenger.parse(str);
    }
}
