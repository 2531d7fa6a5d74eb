/*
 * Keeps application settings in one properties file, which props() loads lazily on first access
 * and every set call rewrites in full. The get overloads read strings, booleans and component
 * state from the shared Properties, and the set overloads write them and save the file at once. A
 * window is stored as "x,y,width,height" and a button as its selected flag, so a value stored with
 * set(key, component) is restored by get(key, component).
 */
package istad.util;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.AbstractButton;

/**
 * The local preferences: a properties file named by system property oasis.prefs, written on every
 * change. Windows keep their bounds and check boxes their state.
 */
public class Preferences
{
    /**
     * Shared cache that stays null until the first props() call; every get and set goes through
     * props() rather than reading this field.
     */
    static Properties props;

    static synchronized Properties props()
    {
        if (props == null)
        {
            props = new Properties();
            File file = file();
            // A missing file gives empty settings. A read failure is logged and the cache keeps
            // whatever was loaded so far, and because the cache is no longer null the load is not
            // tried again.
            if (file.exists())
                try (FileInputStream in = new FileInputStream(file))
                {
                    props.load(in);
                }
                catch (IOException ex)
                {
                    Debug.log(ex);
                }
        }
        return props;
    }

    static File file()
    {
        return new File(System.getProperty("oasis.prefs", System.getProperty("user.home") + "/.oasis-inbox.properties"));
    }

    public static String get(String strKey)
    {
        return props().getProperty(strKey);
    }

    public static String get(String strKey, String strDefault)
    {
        return props().getProperty(strKey, strDefault);
    }

    public static boolean get(String strKey, boolean bDefault)
    {
        String str = get(strKey);
        // Only the exact text "true" counts as true; "TRUE" or "yes" give false, not the default.
        return str == null ? bDefault : str.equals("true");
    }

    /** Restores a window's bounds or a button's selection, when stored. */
    public static void get(String strKey, Component cmp)
    {
        String str = get(strKey);
        if (str == null)
            return;
        if (cmp instanceof Window)
        {
            String[] a = str.split(",");
            // For example, "10,20,800,600" gives bounds at (10,20) sized 800x600; a value with any
            // other number of parts leaves the window as it is.
            if (a.length == 4)
                cmp.setBounds(new Rectangle(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]),
                        Integer.parseInt(a[3])));
        }
        else if (cmp instanceof AbstractButton)
            ((AbstractButton) cmp).setSelected(str.equals("true"));
    }

    public static synchronized void set(String strKey, String strValue)
    {
        if (strValue == null)
            props().remove(strKey);
        else
            props().setProperty(strKey, strValue);
        File file = file();
        try (FileOutputStream out = new FileOutputStream(file))
        {
            props().store(out, "OASIS In Box");
        }
        catch (IOException ex)
        {
            Debug.log(ex);
        }
    }

    public static void set(String strKey, boolean bValue)
    {
        set(strKey, String.valueOf(bValue));
    }

    /** Stores a window's bounds or a button's selection. */
    public static void set(String strKey, Component cmp)
    {
        if (cmp instanceof Window)
        {
            Rectangle r = cmp.getBounds();
            set(strKey, r.x + "," + r.y + "," + r.width + "," + r.height);
        }
        else if (cmp instanceof AbstractButton)
            set(strKey, ((AbstractButton) cmp).isSelected());
    }
}
