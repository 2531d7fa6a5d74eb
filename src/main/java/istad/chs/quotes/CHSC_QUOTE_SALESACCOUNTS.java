/*
 * Loads the sales accounts credited on a quote, matched on both parts of the quote's key.
 * CHSC_QUOTE.getSalesAccounts hands these rows on as ISalesAccountCredit, and the AccountID of
 * each is read from them.
 */
package istad.chs.quotes;

import ingen.oasis.interapp.supervisor.ISalesAccountCredit;
import istad.chs.UserContext;
import istad.sql.DBObject;

import java.sql.SQLException;

/**
 * A sales account credited on a quote.
 */
public class CHSC_QUOTE_SALESACCOUNTS extends DBObject implements ISalesAccountCredit
{
    static final String[] FIELDS = {"DBID", "SalesAccountCreditID", "QuoteDBID", "QuoteID", "AccountID"};

    CHSC_QUOTE_SALESACCOUNTS()
    {
        // The row key is the pair DBID and SalesAccountCreditID, which is also the order
        // getAllForQuote returns.
        super("CHSC_QUOTE_SALESACCOUNTS", FIELDS, "DBID", "SalesAccountCreditID");
    }

    public static CHSC_QUOTE_SALESACCOUNTS[] getAllForQuote(UserContext context, CHSC_QUOTE quote) throws SQLException
    {
        // Both the quote's DBID and its QuoteID are bound, so a quote with the same QuoteID under
        // another DBID does not match.
        return load(context.getAnyConnection(), CHSC_QUOTE_SALESACCOUNTS.class,
                "SELECT * FROM CHSC_QUOTE_SALESACCOUNTS WHERE QuoteDBID = ? AND QuoteID = ? ORDER BY DBID, SalesAccountCreditID",
                quote.getDBID(), quote.getQuoteID());
    }

    public String getAccountID()
    {
        return get("AccountID");
    }
}
