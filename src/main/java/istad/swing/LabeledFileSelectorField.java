/*
 * Extends the labelled field with a "..." button on its east side. The button opens a file chooser
 * that starts at the path currently typed and writes the absolute path of the chosen file or
 * folder back into the field. Cancelling the chooser leaves the text as it was.
 */
package istad.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;

/**
 * A caption, a text field and a "..." button that picks a file or folder into the field.
 */
public class LabeledFileSelectorField extends LabeledField
{
    JButton cmdSelect = new JButton("...");

    public LabeledFileSelectorField()
    {
        tfValue.setColumns(20);
        add(cmdSelect, BorderLayout.EAST);
        cmdSelect.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                select();
            }
        });
    }

    void select()
    {
        JFileChooser fc = new JFileChooser(tfValue.getText());
        fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
            tfValue.setText(fc.getSelectedFile().getAbsolutePath());
    }
}
