package ingen.oasis.inbox;

import ingen.oasis.core.FindPanel;

import istad.chs.UserContext;
import istad.chs.messaging.MSG_MESSAGE;
import istad.sql.DBObject;

import java.sql.SQLException;

/**
 * This class is designed to accept search criteria for message(s) in the inbox.
 */
public class InboxFindPanel extends FindPanel {

    /**
     * Construct the message finder.
     */
    public InboxFindPanel() {
        // The layout comes from the XML file; the search fields come from
        // InboxFindPanelComponents.
        super("InboxFindPanel_Configuration.xml", new InboxFindPanelComponents());
    }

    /**
     * Execute the search.
     */
    public DBObject[] doFind(UserContext context) throws SQLException {

        // construct the query.
        String strQuery = getQuery(context);

        // get the potential items.
        return MSG_MESSAGE.loadObjectsFromIDs(context, strQuery);
    }

    public String getSelectList(UserContext context, String strAlias) {
        // DISTINCT keeps each message once, even when the criteria match it on several rows.
        return " DISTINCT " + strAlias + ".DBID, " + strAlias + ".MessageID ";
    }

    public String getQuery(UserContext context) throws SQLException {
        // Searches MSG_MESSAGE under the alias "msg".
        return getQuery(context, "MSG_MESSAGE", "msg").getQuery();
    }

    public String getSecurityFilter(UserContext context, String strCorrelation, String strConjunction, String strQuery)
            throws SQLException {
        return null;
    }
}
