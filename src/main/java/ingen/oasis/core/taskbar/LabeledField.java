package ingen.oasis.core.taskbar;

import java.awt.event.ActionListener;

/**
 * A caption and a text field on the taskbar. Enter in the field fires the action listeners.
 */
public class LabeledField extends istad.swing.LabeledField
{
    public LabeledField()
    {
        setColumns(10);
    }

    public void addActionListener(ActionListener l)
    {
        tfValue.addActionListener(l);
    }
}
