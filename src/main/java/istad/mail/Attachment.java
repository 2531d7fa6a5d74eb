package istad.mail;

import java.io.File;
import java.io.IOException;

import norian.io.RWFile;

/**
 * A named attachment of the older stored message form; the file's bytes are read at once.
 */
public class Attachment
{
    String strName;
    byte[] bytes;

    public Attachment(File file, String strName) throws IOException
    {
        this.strName = strName;
        this.bytes = RWFile.readBytes(file);
    }

    Attachment(String strName, byte[] bytes)
    {
        this.strName = strName;
        this.bytes = bytes;
    }

    public String getName()
    {
        return strName;
    }

    public byte[] getBytes()
    {
        return bytes;
    }
}
