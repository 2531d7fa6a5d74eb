package ingen.oasis.core;

import istad.chs.UserContext;
import istad.chs.UserLogin;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Element;

/**
 * A panel of search fields. The configuration XML named in the constructor (read from beside the
 * subclass) lists, in order, the labels of the FindPanelComponents fields to show:
 * &lt;find&gt;&lt;field label="Project"/&gt;...&lt;/find&gt;. The subclass runs the search; getQuery(ctx,
 * table, alias) builds its SQL from the filled fields.
 */
public abstract class FindPanel extends JPanel
{
    ArrayList<FindPanelComponents.Field> alFields = new ArrayList<FindPanelComponents.Field>();

    public FindPanel(String strXMLConfigName, FindPanelComponents comps)
    {
        super(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        Element elConfiguration = PanelListing.readConfiguration(getClass(), strXMLConfigName);
        int nRow = 0;
        for (Element el : PanelListing.children(elConfiguration, "field"))
        {
            String strLabel = el.getAttribute("label");
            FindPanelComponents.Field field = comps.getField(strLabel);
            add(new JLabel(strLabel + ":"), new GridBagConstraints(0, nRow, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(2, 0, 2, 8), 0, 0));
            add(field.cmp, new GridBagConstraints(1, nRow, 1, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));
            alFields.add(field);
            nRow++;
        }
    }

    /** The select list of the query, for the table alias. */
    public abstract String getSelectList(UserContext context, String strAlias);

    /**
     * Extra text that limits the query to what the user may see, or null. It is appended to the
     * query as it is, so it begins with the conjunction given ("AND").
     */
    public abstract String getSecurityFilter(UserContext context, String strCorrelation, String strConjunction,
            String strQuery) throws SQLException;

    public UserContext getContext()
    {
        return UserLogin.getContext();
    }

    /**
     * SELECT (select list) FROM table alias WHERE (the filled fields' conditions joined by AND, or
     * 1 = 1), then the security filter.
     */
    public Query getQuery(UserContext context, String strTable, String strAlias) throws SQLException
    {
        ArrayList<String> al = new ArrayList<String>();
        for (FindPanelComponents.Field field : alFields)
        {
            String strCondition = field.getCondition(strAlias);
            if (strCondition != null)
                al.add(strCondition);
        }
        String strQuery = "SELECT " + getSelectList(context, strAlias) + " FROM " + strTable + " " + strAlias
                + " WHERE " + (al.isEmpty() ? "1 = 1" : String.join(" AND ", al));
        String strFilter = getSecurityFilter(context, strAlias, "AND", strQuery);
        if (strFilter != null)
            strQuery += " " + strFilter;
        return new Query(strQuery);
    }

    /** Puts the focus in the first field. */
    @Override
    public void requestFocus()
    {
        if (!alFields.isEmpty())
            alFields.get(0).tfValue.requestFocus();
    }

    /**
     * A built query.
     */
    public static class Query
    {
        String strQuery;

        Query(String strQuery)
        {
            this.strQuery = strQuery;
        }

        public String getQuery()
        {
            return strQuery;
        }
    }
}
