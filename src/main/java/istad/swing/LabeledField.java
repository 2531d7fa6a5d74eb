/*
 * Pairs a caption label with a text field in one border-laid panel, the label on the west and the
 * field filling the centre. Callers read and write the text through setValue and getValue, and
 * enabling or focusing the panel is passed on to the field.
 */
package istad.swing;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A caption and a text field in one panel.
 */
public class LabeledField extends JPanel
{
    JLabel lblCaption = new JLabel();
    /**
     * Protected so subclasses can reach it; the file selector subclass sizes it and writes the
     * chosen path straight into it.
     */
    protected JTextField tfValue = new JTextField();

    public LabeledField()
    {
        super(new BorderLayout());
        add(lblCaption, BorderLayout.WEST);
        add(tfValue, BorderLayout.CENTER);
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

    public void setColumns(int nColumns)
    {
        tfValue.setColumns(nColumns);
    }

    @Override
    public void setEnabled(boolean bEnabled)
    {
        super.setEnabled(bEnabled);
        tfValue.setEnabled(bEnabled);
    }

    @Override
    public void requestFocus()
    {
        tfValue.requestFocus();
    }
}
