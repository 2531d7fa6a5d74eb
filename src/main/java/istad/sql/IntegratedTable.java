package istad.sql;

import istad.swing.jtable.ComboEditor;
import istad.swing.jtable.ComboEditorListener;
import istad.swing.jtable.DateTimeEditor;
import istad.swing.jtable.TextEditor;

import ingen.oasis.swing.jtable.ROTableModel;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * A table of rows (a JTable in a scroll pane) showing a DBTableModel or a ROTableModel. A column's
 * class picks how it is shown and edited: TextEditor (text), DateTimeEditor (date and time),
 * ComboEditor (a combo box filled by the combo listener). Clicks on rows of a DBTableModel are told
 * to the DBTableListeners.
 */
public class IntegratedTable extends JPanel
{
    JTable table = new JTable();
    ArrayList<DBTableListener> alListeners = new ArrayList<DBTableListener>();

    public IntegratedTable()
    {
        super(new BorderLayout());
        table.setDefaultRenderer(Object.class, new TextEditor());
        table.setDefaultRenderer(TextEditor.class, new TextEditor());
        table.setDefaultRenderer(DateTimeEditor.class, new DateTimeEditor());
        table.setDefaultEditor(TextEditor.class, new DefaultCellEditor(new JTextField()));
        table.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                int nRow = table.rowAtPoint(e.getPoint());
                if (nRow >= 0 && table.getModel() instanceof DBTableModel)
                    for (DBTableListener l : new ArrayList<DBTableListener>(alListeners))
                        l.action((DBTableModel) table.getModel(), table.convertRowIndexToModel(nRow), e.getClickCount());
            }
        });
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public JTable getTable()
    {
        return table;
    }

    /** Shows a DBTableModel, a ROTableModel (or any other table model). */
    public void setModel(TableModel model)
    {
        table.setModel(model);
    }

    /** ComboEditor columns take their choices from the listener. */
    public void setComboListener(ComboEditorListener listener)
    {
        table.setDefaultEditor(ComboEditor.class, new ComboEditor(listener));
    }

    /** Adds a listener; one already added is not added twice. */
    public void addActionListener(DBTableListener listener)
    {
        if (!alListeners.contains(listener))
            alListeners.add(listener);
    }

    /** Sets each column's width to fit its title and its cells. */
    public void rightSize()
    {
        for (int nCol = 0; nCol < table.getColumnCount(); nCol++)
        {
            TableColumn column = table.getColumnModel().getColumn(nCol);
            TableCellRenderer r = column.getHeaderRenderer() != null ? column.getHeaderRenderer()
                    : table.getTableHeader().getDefaultRenderer();
            int nWidth = r.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, nCol)
                    .getPreferredSize().width;
            for (int nRow = 0; nRow < table.getRowCount(); nRow++)
                nWidth = Math.max(nWidth,
                        table.prepareRenderer(table.getCellRenderer(nRow, nCol), nRow, nCol).getPreferredSize().width);
            column.setPreferredWidth(nWidth + table.getIntercellSpacing().width + 4);
        }
    }

    /** The row object of a model row, for a DBTableModel or a ROTableModel; else null. */
    public DBObject getRowDBObject(int nRow)
    {
        TableModel model = table.getModel();
        if (model instanceof DBTableModel)
            return ((DBTableModel) model).getRowDBObject(nRow);
        if (model instanceof ROTableModel)
            return ((ROTableModel) model).getRowDBObject(nRow);
        return null;
    }

    /** The row object of the lead selected row, or null. */
    public DBObject getSelectedDBObject()
    {
        int nRow = table.getSelectionModel().getLeadSelectionIndex();
        if (nRow < 0 || nRow >= table.getRowCount() || !table.isRowSelected(nRow))
            return null;
        return getRowDBObject(table.convertRowIndexToModel(nRow));
    }

    /** The row objects of the selected rows. */
    public DBObject[] getSelectedDBObjects()
    {
        int[] anRows = table.getSelectedRows();
        DBObject[] dbos = new DBObject[anRows.length];
        for (int n = 0; n < anRows.length; n++)
            dbos[n] = getRowDBObject(table.convertRowIndexToModel(anRows[n]));
        return dbos;
    }
}
