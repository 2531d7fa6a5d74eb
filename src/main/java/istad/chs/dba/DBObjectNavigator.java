package istad.chs.dba;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.quotes.CHSC_QUOTE;
import istad.sql.DBObject;

import java.sql.SQLException;

/**
 * Finds the row a message is linked to from its parent type, DBID and id.
 */
public class DBObjectNavigator
{
    /** Type 1 gives the quote, 2 the purchase order; any other type, or a row not on file, gives null. */
    public static DBObject getParent(UserContext context, int nParentType, String strDBID, int nID) throws SQLException
    {
        switch (nParentType)
        {
            case 1: return CHSC_QUOTE.getQuote(context, strDBID, nID);
            case 2: return CHSC_PO.getPO(context, strDBID, nID);
            default: return null;
        }
    }
}
