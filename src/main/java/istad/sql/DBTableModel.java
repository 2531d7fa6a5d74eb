package istad.sql;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.table.AbstractTableModel;

/**
 * A table of rows whose columns are fields of the rows, by field number. Cells read and write the
 * row's field (bytes shown and edited as text). A cell can be edited when the model and its column
 * are editable. With auto-add, a blank last row makes a new row (through the factory) when edited.
 */
public class DBTableModel extends AbstractTableModel
{
    ArrayList<DBObject> alRows;
    ArrayList<Column> alColumns = new ArrayList<Column>();
    DBObjectFactory factory;
    boolean bEditable = false;
    boolean bAutoAdd = false;

    public DBTableModel(DBObject[] dbos)
    {
        alRows = new ArrayList<DBObject>(Arrays.asList(dbos));
    }

    public void setFactory(DBObjectFactory factory)
    {
        this.factory = factory;
    }

    public void setEditable(boolean bEditable)
    {
        this.bEditable = bEditable;
        fireTableDataChanged();
    }

    public void setAutoAdd(boolean bAutoAdd)
    {
        this.bAutoAdd = bAutoAdd;
        fireTableDataChanged();
    }

    /** A read-only column showing a field. */
    public Column addColumn(String strTitle, int nField)
    {
        return addColumn(strTitle, nField, false);
    }

    public Column addColumn(String strTitle, int nField, boolean bEditable)
    {
        Column column = new Column(strTitle, nField, bEditable);
        alColumns.add(column);
        fireTableStructureChanged();
        return column;
    }

    /** The rows, plus the blank one when auto-adding. */
    @Override
    public int getRowCount()
    {
        return alRows.size() + (bAutoAdd && bEditable ? 1 : 0);
    }

    /** The row's object; null for the blank auto-add row. */
    public DBObject getRowDBObject(int nRow)
    {
        return nRow < alRows.size() ? alRows.get(nRow) : null;
    }

    /** Adds a row from the factory at the given place (-1: at the end); nothing when it gives null. */
    public void addRow(int nRow)
    {
        DBObject dbo = factory == null ? null : factory.newDBObject(null);
        if (dbo != null)
        {
            if (nRow < 0 || nRow > alRows.size())
                nRow = alRows.size();
            alRows.add(nRow, dbo);
            fireTableRowsInserted(nRow, nRow);
        }
    }

    @Override
    public int getColumnCount()
    {
        return alColumns.size();
    }

    @Override
    public String getColumnName(int nCol)
    {
        return alColumns.get(nCol).strTitle;
    }

    @Override
    public Class<?> getColumnClass(int nCol)
    {
        return alColumns.get(nCol).cls;
    }

    @Override
    public boolean isCellEditable(int nRow, int nCol)
    {
        return bEditable && alColumns.get(nCol).bEditable;
    }

    @Override
    public Object getValueAt(int nRow, int nCol)
    {
        DBObject dbo = getRowDBObject(nRow);
        Object o = dbo == null ? null : dbo.getValue(alColumns.get(nCol).nField);
        return o instanceof byte[] ? new String((byte[]) o) : o;
    }

    @Override
    public void setValueAt(Object value, int nRow, int nCol)
    {
        if (nRow >= alRows.size())
        {
            // the blank row: make the new row first
            addRow(-1);
            if (nRow >= alRows.size())
                return;
        }
        DBObject dbo = alRows.get(nRow);
        int nField = alColumns.get(nCol).nField;
        if (dbo.getValue(nField) instanceof byte[] && value instanceof String)
            value = ((String) value).getBytes();
        dbo.setValue(nField, value);
        fireTableRowsUpdated(nRow, nRow);
    }

    /**
     * A column: its title, the field it shows, whether it can be edited, and its class (which picks
     * the table's renderer and editor, e.g. TextEditor.class or ComboEditor.class).
     */
    public static class Column
    {
        String strTitle;
        int nField;
        boolean bEditable;
        Class<?> cls = Object.class;

        Column(String strTitle, int nField, boolean bEditable)
        {
            this.strTitle = strTitle;
            this.nField = nField;
            this.bEditable = bEditable;
        }

        public void setColumnClass(Class cls)
        {
            this.cls = cls;
        }
    }
}
