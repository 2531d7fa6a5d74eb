/*
 * Reads or replaces a whole file's bytes in one call through java.nio.file.Files; writing creates
 * the file or truncates an existing one first.
 */
package norian.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads and writes whole files.
 */
public class RWFile
{
    public static byte[] readBytes(File file) throws IOException
    {
        return Files.readAllBytes(file.toPath());
    }

    public static void writeBytes(File file, byte[] bytes) throws IOException
    {
        Files.write(file.toPath(), bytes);
    }
}
