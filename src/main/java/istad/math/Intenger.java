package istad.math;

/**
 * Lenient whole-number parsing.
 */
public class Intenger
{
    /** The number in the text (trimmed); blank or not a number gives 0. */
    public static int parse(String str)
    {
        if (str == null)
            return 0;
        try
        {
            return Integer.parseInt(str.trim());
        }
        catch (NumberFormatException ex)
        {
            return 0;
        }
    }
}
