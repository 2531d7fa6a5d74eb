package istad.swing.jtable;

import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Edits a cell with a combo box. The choices come from the listener's getModel(row, col, ""), and
 * the value written is the listener's selected(row, col, choice).
 */
public class ComboEditor extends DefaultCellEditor
{
    ComboEditorListener listener;
    int nRow, nCol;

    public ComboEditor(ComboEditorListener listener)
    {
        super(new JComboBox<Object>());
        this.listener = listener;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean bSelected, int nRow, int nCol)
    {
        this.nRow = table.convertRowIndexToModel(nRow);
        this.nCol = table.convertColumnIndexToModel(nCol);
        JComboBox cb = (JComboBox) getComponent();
        ComboBoxModel cbm = listener.getModel(this.nRow, this.nCol, "");
        if (cbm != null)
        {
            cb.setModel(cbm);
            // the choice whose text is the cell's; none when no choice matches
            cb.setSelectedIndex(-1);
            for (int n = 0; n < cbm.getSize(); n++)
                if (String.valueOf(cbm.getElementAt(n)).equals(String.valueOf(value)))
                    cb.setSelectedIndex(n);
        }
        return cb;
    }

    @Override
    public Object getCellEditorValue()
    {
        Object o = ((JComboBox) getComponent()).getSelectedItem();
        return o == null ? null : listener.selected(nRow, nCol, o);
    }
}
