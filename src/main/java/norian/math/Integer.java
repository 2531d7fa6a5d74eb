package norian.math;

/**
 * Lenient whole-number parsing; hands on to istad.math.Intenger.
 */
public class Integer
{
    public static int parse(String str)
    {
        return istad.math.Intenger.parse(str);
    }
}
