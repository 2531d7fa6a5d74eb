package istad.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Key/value settings kept as one XML text (the java.util.Properties XML form).
 */
public class PreferencesXML
{
    Properties props = new Properties();

    public PreferencesXML()
    {
    }

    /** Reads the settings from the XML; null, blank or unreadable XML gives no settings. */
    public PreferencesXML(String strXML)
    {
        if (StringExtras.isBlankNULL(strXML))
            return;
        try
        {
            props.loadFromXML(new ByteArrayInputStream(strXML.getBytes(StandardCharsets.UTF_8)));
        }
        catch (IOException ex)
        {
            Debug.log(ex);
        }
    }

    /** The value, or null when the key is not set. */
    public String get(String strKey)
    {
        return props.getProperty(strKey);
    }

    public boolean get(String strKey, boolean bDefault)
    {
        String str = get(strKey);
        return str == null ? bDefault : str.equals("true");
    }

    /** Sets the value; null removes the key. */
    public void set(String strKey, String strValue)
    {
        if (strValue == null)
            props.remove(strKey);
        else
            props.setProperty(strKey, strValue);
    }

    public void set(String strKey, boolean bValue)
    {
        set(strKey, String.valueOf(bValue));
    }

    public String getXML()
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            props.storeToXML(out, null, StandardCharsets.UTF_8);
            return out.toString(StandardCharsets.UTF_8);
        }
        catch (IOException ex)
        {
            throw new UncheckedIOException(ex);
        }
    }
}
