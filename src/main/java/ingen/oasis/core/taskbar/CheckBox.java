/*
 * Wraps a JCheckBox in a BorderLayout panel, placed west so it keeps its preferred width instead
 * of stretching.
 */
package ingen.oasis.core.taskbar;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * A check box on the taskbar.
 */
public class CheckBox extends JPanel
{
    JCheckBox chBox = new JCheckBox();

    public CheckBox()
    {
        super(new BorderLayout());
        add(chBox, BorderLayout.WEST);
    }

    public void setCaption(String strCaption)
    {
        chBox.setText(strCaption);
    }

    /**
     * Callers attach listeners to this box, since the panel adds none.
     */
    public JCheckBox getCheckBox()
    {
        return chBox;
    }

    public boolean isSelected()
    {
        return chBox.isSelected();
    }
}
