package norian.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Temporary files with a chosen name.
 */
public class TempFile
{
    /** A new, empty file of that name (its last part only) in a fresh temporary folder; both go on exit. */
    public static File createTempFile(String strName) throws IOException
    {
        File dir = Files.createTempDirectory("oasis").toFile();
        dir.deleteOnExit();
        File file = new File(dir, new File(strName).getName());
        file.createNewFile();
        file.deleteOnExit();
        return file;
    }
}
