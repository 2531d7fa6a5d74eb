package istad.util;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Runs external programs.
 */
public class Execute
{
    /**
     * Runs the command line (split on spaces; double-quoted parts stay whole), waits for it to end
     * and returns its standard output and error.
     */
    public static String execProgramSRC(String strCommandLine) throws IOException, InterruptedException
    {
        ArrayList<String> alArgs = new ArrayList<>();
        StringBuilder sb = null;
        boolean bQuoted = false;
        for (char c : strCommandLine.toCharArray())
        {
            if (c == '"')
            {
                bQuoted = !bQuoted;
                if (sb == null)
                    sb = new StringBuilder();
            }
            else if (c == ' ' && !bQuoted)
            {
                if (sb != null)
                    alArgs.add(sb.toString());
                sb = null;
            }
            else
            {
                if (sb == null)
                    sb = new StringBuilder();
                sb.append(c);
            }
        }
        if (sb != null)
            alArgs.add(sb.toString());

        Process p = new ProcessBuilder(alArgs).redirectErrorStream(true).start();
        String strOut = new String(p.getInputStream().readAllBytes(), Charset.defaultCharset());
        p.waitFor();
        return strOut;
    }
}
