package istad.swing;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A caption, a text field and a "..." button that picks a file or folder into the field.
 */
public class LabeledFileSelectorField extends JPanel
{
    JLabel lblCaption = new JLabel();
    JTextField tfValue = new JTextField(20);
    JButton cmdSelect = new JButton("...");

    public LabeledFileSelectorField()
    {
        super(new BorderLayout());
        add(lblCaption, BorderLayout.WEST);
        add(tfValue, BorderLayout.CENTER);
        add(cmdSelect, BorderLayout.EAST);
        cmdSelect.addActionListener(e -> select());
    }

    void select()
    {
        JFileChooser fc = new JFileChooser(tfValue.getText());
        fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
            tfValue.setText(fc.getSelectedFile().getAbsolutePath());
    }

    public void setCaption(String strCaption)
    {
        lblCaption.setText(strCaption);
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
