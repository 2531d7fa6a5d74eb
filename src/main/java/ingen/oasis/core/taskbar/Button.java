package ingen.oasis.core.taskbar;

import javax.swing.JButton;

/**
 * A push button on the taskbar.
 */
public class Button extends JButton
{
    public void setCaption(String strCaption)
    {
        setText(strCaption);
    }
}
