package istad.swing.jtable;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a cell as text. A ColorableEditorWarning value is shown as the value it wraps, on its
 * background colour (unless selected) and with its tool tip. Naming this class as a column's class
 * picks this renderer (and a text field to edit the cell).
 */
public class TextEditor extends DefaultTableCellRenderer
{
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean bSelected, boolean bFocus,
            int nRow, int nCol)
    {
        ColorableEditorWarning cew = value instanceof ColorableEditorWarning ? (ColorableEditorWarning) value : null;
        // the background used when not selected; null is the table's own
        setBackground(cew == null ? null : cew.getRendererBG());
        super.getTableCellRendererComponent(table, cew == null ? value : cew.getValue(), bSelected, bFocus, nRow, nCol);
        setToolTipText(cew == null ? null : cew.getToolTipText());
        return this;
    }
}
