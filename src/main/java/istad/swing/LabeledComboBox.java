/*
 * Shows a caption to the left of a combo box whose model the caller supplies; an item is selected
 * by matching its text and read back as the selected object.
 */
package istad.swing;

import java.awt.BorderLayout;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A caption and a combo box in one panel.
 */
public class LabeledComboBox extends JPanel
{
    JLabel lblCaption = new JLabel();
    JComboBox<Object> cmbValue = new JComboBox<>();

    public LabeledComboBox()
    {
        super(new BorderLayout());
        add(lblCaption, BorderLayout.WEST);
        add(cmbValue, BorderLayout.CENTER);
    }

    public void setCaption(String strCaption)
    {
        lblCaption.setText(strCaption);
    }

    @SuppressWarnings("unchecked")
    public void setModel(ComboBoxModel<?> model)
    {
        cmbValue.setModel((ComboBoxModel<Object>) model);
    }

    /** Selects the item whose text equals strValue; no match leaves the selection as it is. */
    public void setValueString(String strValue)
    {
        ComboBoxModel<Object> model = cmbValue.getModel();
        for (int i = 0; i < model.getSize(); i++)
        {
            Object o = model.getElementAt(i);
            // Matching is by toString and case-sensitive: the first match wins, null items are
            // skipped, and a null strValue matches nothing.
            if (o != null && o.toString().equals(strValue))
            {
                cmbValue.setSelectedIndex(i);
                return;
            }
        }
    }

    public Object getValue()
    {
        // Returns the selected item itself, not its text, and null when nothing is selected.
        return cmbValue.getSelectedItem();
    }
}
