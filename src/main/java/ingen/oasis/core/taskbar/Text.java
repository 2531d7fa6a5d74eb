package ingen.oasis.core.taskbar;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A line of text on the taskbar. While shown as active (a search running) it is bold and red.
 * Callers may set it from a background thread; the change is made on the event thread.
 */
public class Text extends JLabel
{
    public void setCaption(final String strCaption)
    {
        onEventThread(new Runnable()
        {
            public void run()
            {
                setText(strCaption);
            }
        });
    }

    public void setShowActive(final boolean bActive)
    {
        onEventThread(new Runnable()
        {
            public void run()
            {
                setFont(getFont().deriveFont(bActive ? Font.BOLD : Font.PLAIN));
                setForeground(bActive ? Color.red : UIManager.getColor("Label.foreground"));
            }
        });
    }

    static void onEventThread(Runnable r)
    {
        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
            SwingUtilities.invokeLater(r);
    }
}
