package ingen.oasis.core.taskbar;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A caption, a text field and a small "go" button on the taskbar. Enter in the field or the button
 * fires the action listeners.
 */
public class LabeledFieldAndButton extends JPanel
{
    JLabel lblCaption = new JLabel();
    JTextField tfValue = new JTextField(10);
    JButton cmdGo = new JButton("go");

    public LabeledFieldAndButton()
    {
        super(new BorderLayout(4, 0));
        cmdGo.setMargin(new Insets(0, 4, 0, 4));
        add(lblCaption, BorderLayout.WEST);
        add(tfValue, BorderLayout.CENTER);
        add(cmdGo, BorderLayout.EAST);
    }

    public void setCaption(String strCaption)
    {
        lblCaption.setText(strCaption);
    }

    public void setColumns(int nColumns)
    {
        tfValue.setColumns(nColumns);
    }

    public void addActionListener(ActionListener l)
    {
        tfValue.addActionListener(l);
        cmdGo.addActionListener(l);
    }

    public void setValue(String strValue)
    {
        tfValue.setText(strValue);
    }

    public String getValue()
    {
        return tfValue.getText();
    }
}
