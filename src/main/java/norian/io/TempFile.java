package norian.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Temporary files with a chosen name.
 */
public class TempFile
{
    static File dirTemp;

    /**
     * A new, empty file of that name (its last part only) in the program's temporary folder, or in a
     * fresh folder within it while a file of that name is there; all go on exit.
     */
    public static synchronized File createTempFile(String strName) throws IOException
    {
        if (dirTemp == null || !dirTemp.isDirectory())
        {
            dirTemp = Files.createTempDirectory("oasis").toFile();
            dirTemp.deleteOnExit();
        }
        File file = new File(dirTemp, new File(strName).getName());
        if (!file.createNewFile())
        {
            File dir = Files.createTempDirectory(dirTemp.toPath(), "oasis").toFile();
            dir.deleteOnExit();
            file = new File(dir, file.getName());
            file.createNewFile();
        }
        file.deleteOnExit();
        return file;
    }
}
