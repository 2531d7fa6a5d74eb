package ingen.oasis.core.taskbar;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A caption and a text field on the taskbar. Enter in the field fires the action listeners.
 */
public class LabeledField extends JPanel
{
    JLabel lblCaption = new JLabel();
    JTextField tfValue = new JTextField(10);

    public LabeledField()
    {
        super(new BorderLayout(4, 0));
        add(lblCaption, BorderLayout.WEST);
        add(tfValue, BorderLayout.CENTER);
    }

    public void setCaption(String strCaption)
    {
        lblCaption.setText(strCaption);
    }

    public void addActionListener(ActionListener l)
    {
        tfValue.addActionListener(l);
    }

    public String getValue()
    {
        return tfValue.getText();
    }
}
