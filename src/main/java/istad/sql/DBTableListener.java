package istad.sql;

/**
 * Told of mouse clicks on the rows of an IntegratedTable that shows a DBTableModel.
 */
public interface DBTableListener
{
    public void action(DBTableModel model, int nRow, int nClickCount);
}
