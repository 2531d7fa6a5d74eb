package istad.chs.oasis;

import java.awt.AWTException;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.image.BufferedImage;

/**
 * Short notices for the user: a message from the program's system-tray icon where the desktop has a
 * tray, else one line on standard output (errors on standard error).
 */
public class OASISTray
{
    static TrayIcon icon;
    static boolean bTried = false;

    public static void showInformation(String strTitle, String strText)
    {
        show(strTitle, strText, TrayIcon.MessageType.INFO);
    }

    public static void showError(String strTitle, String strText)
    {
        show(strTitle, strText, TrayIcon.MessageType.ERROR);
    }

    static void show(String strTitle, String strText, TrayIcon.MessageType type)
    {
        TrayIcon ti = getIcon();
        if (ti != null)
            ti.displayMessage(strTitle, strText, type);
        else if (type == TrayIcon.MessageType.ERROR)
            System.err.println(strTitle + ": " + strText);
        else
            System.out.println(strTitle + ": " + strText);
    }

    /** The tray icon, added to the tray on the first call; null when the desktop has no tray. */
    static synchronized TrayIcon getIcon()
    {
        if (!bTried && SystemTray.isSupported())
        {
            bTried = true;
            try
            {
                TrayIcon ti = new TrayIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "In Box");
                ti.setImageAutoSize(true);
                SystemTray.getSystemTray().add(ti);
                icon = ti;
            }
            catch (AWTException ex)
            {
                // no usable tray: the notices go to the console
            }
        }
        return icon;
    }
}
