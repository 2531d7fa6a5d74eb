package norian.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Temporary files with a chosen name.
 */
public class TempFile
{
    /** A new, empty file of exactly that name in a fresh temporary folder; both go on exit. */
    public static File createTempFile(String strName) throws IOException
    {
        File dir = Files.createTempDirectory("oasis").toFile();
        dir.deleteOnExit();
        File file = new File(dir, strName);
        file.createNewFile();
        file.deleteOnExit();
        return file;
    }
}
