package ingen.oasis.swing.jtable;

import istad.chs.UserContext;
import istad.sql.DBObject;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * A read-only table of rows. Each column is a DBOColumn that gives the cell value of a row; by
 * default the text of one field.
 */
public class ROTableModel extends AbstractTableModel
{
    DBObject[] dbos;
    ArrayList<DBOColumn> alColumns = new ArrayList<DBOColumn>();

    /** A null array lists no rows; the context is not used. */
    public ROTableModel(UserContext context, DBObject[] dbos)
    {
        this.dbos = dbos == null ? new DBObject[0] : dbos;
    }

    public DBObject getRowDBObject(int nRow)
    {
        return dbos[nRow];
    }

    public void addColumn(DBOColumn column)
    {
        alColumns.add(column);
        fireTableStructureChanged();
    }

    @Override
    public int getRowCount()
    {
        return dbos.length;
    }

    @Override
    public int getColumnCount()
    {
        return alColumns.size();
    }

    @Override
    public String getColumnName(int nCol)
    {
        return alColumns.get(nCol).strName;
    }

    /** The column's editor class, which picks the table's renderer for it. */
    @Override
    public Class<?> getColumnClass(int nCol)
    {
        Class<?> cls = alColumns.get(nCol).editorClass;
        return cls == null ? Object.class : cls;
    }

    @Override
    public Object getValueAt(int nRow, int nCol)
    {
        return alColumns.get(nCol).getValueAt(nRow);
    }

    /**
     * One column: its title, the editor class that shows it and the field it reads.
     */
    public class DBOColumn
    {
        String strName;
        Class<?> editorClass;
        String strField;

        public DBOColumn(String strName, Class editorClass, String strField)
        {
            this.strName = strName;
            this.editorClass = editorClass;
            this.strField = strField;
        }

        /** The text of the column's field in the row. */
        public Object getValueAt(int nRow)
        {
            DBObject dbo = getRowDBObject(nRow);
            return dbo == null ? null : dbo.get(strField);
        }
    }
}
