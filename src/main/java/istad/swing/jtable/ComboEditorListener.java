package istad.swing.jtable;

import javax.swing.ComboBoxModel;
import javax.swing.JMenuItem;

/**
 * What a ComboEditor column asks of its owner: the choices for a cell and the value to write for
 * the one chosen.
 */
public interface ComboEditorListener
{
    public ComboBoxModel getModel(int nRow, int nCol, String strFilter);

    public String selected(int nRow, int nCol, Object value);

    public JMenuItem createMenuItem(int nRow, int nCol, Object value, String strText);

    public int getPopupDelay(int nRow);
}
