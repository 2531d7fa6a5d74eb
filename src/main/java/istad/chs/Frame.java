package istad.chs;

import istad.sql.DBObject;

import java.awt.Cursor;
import java.awt.Window;

import javax.swing.JFrame;

/**
 * Base of the application's windows; holds the rows being dragged between them.
 */
public class Frame extends JFrame
{
    static DBObject[] dboDrag;

    public static void setWaitCursor()
    {
        cursor(Cursor.WAIT_CURSOR);
    }

    public static void setDefaultCursor()
    {
        cursor(Cursor.DEFAULT_CURSOR);
    }

    static void cursor(int nCursor)
    {
        for (Window w : Window.getWindows())
            w.setCursor(Cursor.getPredefinedCursor(nCursor));
    }

    /** The rows of the drag in progress, for the window they are dropped on. */
    public static void setDrag(DBObject[] dbos)
    {
        dboDrag = dbos;
    }
}
