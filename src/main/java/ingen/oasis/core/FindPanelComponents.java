package ingen.oasis.core;

import java.awt.FlowLayout;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The search fields a FindPanel can show, by label, each with the SQL condition it adds when filled.
 * In a condition template $T is the table alias, $L the typed text as an SQL string ('*' as '%'),
 * $A the typed comma-separated ids as an IN list ('a', 'b'), and $C the date condition on the given
 * column for the from/to dates typed (yyyy-MM-dd; either may be left blank). Blank fields add nothing.
 */
public class FindPanelComponents
{
    static final Pattern PLACEHOLDER = Pattern.compile("\\$([TLAC])");

    HashMap<String, Field> hmFields = new HashMap<String, Field>();

    public void addTextField(String strLabel, String strTemplate)
    {
        hmFields.put(strLabel, new Field(strTemplate, null, "Text to find; * matches anything"));
    }

    public void addDateRange(String strLabel, String strTemplate, String strColumn)
    {
        hmFields.put(strLabel, new Field(strTemplate, strColumn, "yyyy-MM-dd"));
    }

    public void addManufacturerField(String strLabel, String strTemplate)
    {
        hmFields.put(strLabel, new Field(strTemplate, null, "Manufacturer ids, separated by commas"));
    }

    public void addCustomerField(String strLabel, String strTemplate)
    {
        hmFields.put(strLabel, new Field(strTemplate, null, "Customer ids, separated by commas"));
    }

    public void addUserField(String strLabel, String strTemplate)
    {
        hmFields.put(strLabel, new Field(strTemplate, null, "User ids, separated by commas"));
    }

    Field getField(String strLabel)
    {
        Field field = hmFields.get(strLabel);
        if (field == null)
            throw new IllegalArgumentException("No find field " + strLabel);
        return field;
    }

    /**
     * One search field: its text field (the "from" date of a range) and, for a range, the "to" date.
     */
    static class Field
    {
        String strTemplate;
        String strColumn;
        JTextField tfValue = new JTextField(20);
        JTextField tfTo;
        JComponent cmp = tfValue;

        Field(String strTemplate, String strColumn, String strToolTip)
        {
            this.strTemplate = strTemplate;
            this.strColumn = strColumn;
            tfValue.setToolTipText(strToolTip);
            if (strColumn != null)
            {
                tfValue.setColumns(10);
                tfTo = new JTextField(10);
                tfTo.setToolTipText(strToolTip);
                JPanel pnl = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
                pnl.add(tfValue);
                pnl.add(new JLabel("to"));
                pnl.add(tfTo);
                cmp = pnl;
            }
        }

        /** The condition for what is typed, in parentheses; null when the field is blank. */
        String getCondition(String strAlias)
        {
            String strValue = tfValue.getText().trim();
            String strTo = tfTo == null ? "" : tfTo.getText().trim();
            if (strValue.isEmpty() && strTo.isEmpty())
                return null;
            // one pass, so that nothing typed is taken for a placeholder
            Matcher m = PLACEHOLDER.matcher(strTemplate);
            StringBuffer sb = new StringBuffer("(");
            while (m.find())
            {
                String str;
                switch (m.group(1))
                {
                    case "T":
                        str = strAlias;
                        break;
                    case "L":
                        str = literal(strValue.replace('*', '%'));
                        break;
                    case "A":
                        str = inList(strValue);
                        break;
                    default:
                        str = dateCondition(strColumn.replace("$T", strAlias), strValue, strTo);
                        break;
                }
                m.appendReplacement(sb, Matcher.quoteReplacement(str));
            }
            m.appendTail(sb);
            return sb.append(")").toString();
        }

        /** An SQL string literal: quoted, its quotes doubled. */
        static String literal(String str)
        {
            return "'" + str.replace("'", "''") + "'";
        }

        /** ('a', 'b') from "a, b". */
        static String inList(String str)
        {
            ArrayList<String> al = new ArrayList<String>();
            for (String strID : str.split(","))
                if (!strID.trim().isEmpty())
                    al.add(literal(strID.trim()));
            return "(" + String.join(", ", al) + ")";
        }

        /** column >= DATE 'from' AND column < DATE 'to' + 1 day; the dates must parse as yyyy-MM-dd. */
        static String dateCondition(String strColumn, String strFrom, String strTo)
        {
            ArrayList<String> al = new ArrayList<String>();
            if (!strFrom.isEmpty())
                al.add(strColumn + " >= DATE '" + LocalDate.parse(strFrom) + "'");
            if (!strTo.isEmpty())
                al.add(strColumn + " < DATE '" + LocalDate.parse(strTo).plusDays(1) + "'");
            return String.join(" AND ", al);
        }
    }
}
