package ingen.oasis.core.taskbar;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * A caption, a text field and a small "go" button on the taskbar. Enter in the field or the button
 * fires the action listeners.
 */
public class LabeledFieldAndButton extends LabeledField
{
    JButton cmdGo = new JButton("go");

    public LabeledFieldAndButton()
    {
        cmdGo.setMargin(new Insets(0, 4, 0, 4));
        add(cmdGo, BorderLayout.EAST);
    }

    @Override
    public void addActionListener(ActionListener l)
    {
        super.addActionListener(l);
        cmdGo.addActionListener(l);
    }
}
