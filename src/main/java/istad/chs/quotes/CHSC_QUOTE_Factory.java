package istad.chs.quotes;

import istad.chs.UserContext;
import istad.sql.DBObject;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Finds quotes.
 */
public class CHSC_QUOTE_Factory
{
    static final CHSC_QUOTE_Factory instance = new CHSC_QUOTE_Factory();

    public static CHSC_QUOTE_Factory getInstance()
    {
        return instance;
    }

    /**
     * The quotes whose number is LIKE the quote number pattern and whose job name is LIKE the
     * project pattern, ignoring case; a null pattern is not applied.
     */
    public CHSC_QUOTE[] getQuotes(UserContext context, String strQuoteNumber, String strProject) throws SQLException
    {
        StringBuilder sb = new StringBuilder("SELECT * FROM CHSC_QUOTE WHERE 1 = 1");
        ArrayList<Object> params = new ArrayList<Object>();
        if (strQuoteNumber != null)
        {
            sb.append(" AND UPPER(QuoteNumber) LIKE UPPER(?)");
            params.add(strQuoteNumber);
        }
        if (strProject != null)
        {
            sb.append(" AND UPPER(JobName) LIKE UPPER(?)");
            params.add(strProject);
        }
        sb.append(" ORDER BY JobName, QuoteNumber");
        return DBObject.load(context.getAnyConnection(), CHSC_QUOTE.class, sb.toString(), params.toArray());
    }
}
