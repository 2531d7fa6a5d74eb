package istad.swing.jtable;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows a cell holding a date (a Timestamp) as date and time. Naming this class as a column's
 * class picks this renderer.
 */
public class DateTimeEditor extends TextEditor
{
    @Override
    protected void setValue(Object value)
    {
        if (value instanceof Date)
            setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format((Date) value));
        else
            super.setValue(value);
    }
}
