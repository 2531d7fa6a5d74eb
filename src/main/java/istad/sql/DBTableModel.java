package istad.sql;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.table.AbstractTableModel;

/**
 * A table of rows whose columns are fields of the rows, by field number. Cells read and write the
 * row's field. A cell can be edited when the model and its column are editable.
 */
public class DBTableModel extends AbstractTableModel
{
    ArrayList<DBObject> alRows;
    ArrayList<Column> alColumns = new ArrayList<Column>();
    DBObjectFactory factory;
    boolean bEditable = false;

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

    /** Not kept: no blank row that adds a new one is offered (the caller only turns it off). */
    public void setAutoAdd(boolean bAutoAdd)
    {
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

    @Override
    public int getRowCount()
    {
        return alRows.size();
    }

    /** The row's object. */
    public DBObject getRowDBObject(int nRow)
    {
        return alRows.get(nRow);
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
        return alRows.get(nRow).getValue(alColumns.get(nCol).nField);
    }

    @Override
    public void setValueAt(Object value, int nRow, int nCol)
    {
        alRows.get(nRow).setValue(alColumns.get(nCol).nField, value);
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
