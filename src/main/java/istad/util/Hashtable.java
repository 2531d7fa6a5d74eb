package istad.util;

import java.util.Arrays;

/**
 * Hashtable helpers.
 */
public class Hashtable
{
    /** The keys, as text, in sorted order. */
    public static String[] getAndSortKeys(java.util.Hashtable<?, ?> h)
    {
        String[] astr = new String[h.size()];
        int i = 0;
        for (Object o : h.keySet())
            astr[i++] = o.toString();
        Arrays.sort(astr);
        return astr;
    }
}
