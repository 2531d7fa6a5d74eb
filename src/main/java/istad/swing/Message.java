package istad.swing;

import istad.util.Debug;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Modal messages to the user: an error from an exception, or a line of information. Safe to call
 * from any thread; off the event thread the call waits until the message is closed.
 */
public class Message
{
    /** Shows the exception's message (its class name when the message is null) as an error. */
    public static void msg(Component cmp, String strTitle, Exception ex)
    {
        String strText = ex == null ? "" : ex.getMessage();
        if (strText == null)
            strText = ex.getClass().getName();
        show(cmp, strTitle, strText, JOptionPane.ERROR_MESSAGE);
    }

    /** Shows the text as information. */
    public static void msg(Component cmp, String strTitle, String strText)
    {
        show(cmp, strTitle, strText, JOptionPane.INFORMATION_MESSAGE);
    }

    static void show(final Component cmp, final String strTitle, final String strText, final int nType)
    {
        Runnable r = new Runnable()
        {
            public void run()
            {
                JOptionPane.showMessageDialog(cmp, strText, strTitle, nType);
            }
        };
        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
        {
            try
            {
                SwingUtilities.invokeAndWait(r);
            }
            catch (InterruptedException ex)
            {
                Thread.currentThread().interrupt();
            }
            catch (InvocationTargetException ex)
            {
                Debug.log(ex);
            }
        }
    }
}
