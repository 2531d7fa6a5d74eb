package norian.swing;

import java.awt.Component;
import java.awt.Window;

import istad.swing.GUI;

/**
 * Places windows; hands on to istad.swing.GUI.
 */
public class Position
{
    public static void centerWindowOnWindow(Window win, Component cmp)
    {
        GUI.centerWindowOnWindow(win, cmp);
    }
}
