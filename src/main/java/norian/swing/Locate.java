package norian.swing;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Finds the window a component sits in.
 */
public class Locate
{
    /** The component itself when a window, else its ancestor window, else null. */
    public static Window locateWindow(Component cmp)
    {
        if (cmp instanceof Window)
            return (Window) cmp;
        return cmp == null ? null : SwingUtilities.getWindowAncestor(cmp);
    }
}
