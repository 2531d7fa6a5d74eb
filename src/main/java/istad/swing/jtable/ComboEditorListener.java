package istad.swing.jtable;

import javax.swing.ComboBoxModel;

/**
 * What a ComboEditor column asks of its owner: the choices for a cell and the value to write for
 * the one chosen.
 */
public interface ComboEditorListener
{
    public ComboBoxModel getModel(int nRow, int nCol, String strFilter);

    public String selected(int nRow, int nCol, Object value);
}
