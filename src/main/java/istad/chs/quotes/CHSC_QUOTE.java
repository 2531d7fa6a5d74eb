package istad.chs.quotes;

import ingen.oasis.interapp.quotes.IQuoteTransactionSet;
import ingen.oasis.interapp.supervisor.ISalesAccountCredit;
import ingen.oasis.swing.attachments.IAttachment;
import ingen.oasis.swing.attachments.IAttachmentFactory;
import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.data._CHSC_QUOTE;
import istad.chs.projects.CHSC_PROJECTBIDPACKAGE;
import istad.util.StringExtras;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A quote: the quote row, its attachments and the sales accounts credited on it. A new quote of a
 * bid package takes the bid package's DBID and id when it is saved; a quote saved the first time
 * without a number is numbered with its QuoteID.
 */
public class CHSC_QUOTE extends _CHSC_QUOTE implements IAttachmentFactory, IQuoteTransactionSet
{
    CHSC_PROJECTBIDPACKAGE bid;

    CHSC_QUOTE()
    {
        super();
    }

    public CHSC_QUOTE(UserContext context)
    {
        super(context);
    }

    public static CHSC_QUOTE getQuote(UserContext context, String strDBID, int nQuoteID) throws SQLException
    {
        return loadOne(context.getAnyConnection(), CHSC_QUOTE.class, "SELECT * FROM CHSC_QUOTE WHERE DBID = ? AND QuoteID = ?",
                strDBID, nQuoteID);
    }

    /** Ties the quote to its bid package, which may not be saved yet. */
    public void setBidPackage(CHSC_PROJECTBIDPACKAGE bid)
    {
        this.bid = bid;
    }

    /** Saves the bid package first when it has no id yet, so the quote carries its link. */
    @Override
    public void save(Connection conn) throws SQLException
    {
        if (bid != null)
        {
            if (bid.getBidPackageID() == 0)
                bid.save(conn);
            setBidPackageDBID(bid.getDBID());
            setBidPackageID(bid.getBidPackageID());
        }
        boolean bNumber = getQuoteID() == 0 && StringExtras.isBlankNULL(getQuoteNumber());
        super.save(conn);
        if (bNumber)
        {
            setQuoteNumber(String.valueOf(getQuoteID()));
            super.save(conn);
        }
    }

    /**
     * The job name trimmed (null when there is none).
     *
     * @param bUnused not used by this form (the In Box passes false)
     */
    public String getCleanJobName(boolean bUnused)
    {
        return getJobName() == null ? null : getJobName().trim();
    }

    /** A new attachment row of this quote. */
    public IAttachment newAttachment(UserContext context)
    {
        return new CHSC_QUOTE_ATTACHMENTS(context, this);
    }

    public CHSC_QUOTE getQuote()
    {
        return this;
    }

    /** The sales accounts credited on the quote, read through the current login. */
    public ISalesAccountCredit[] getSalesAccounts(CHSC_QUOTE quote) throws SQLException
    {
        return CHSC_QUOTE_SALESACCOUNTS.getAllForQuote(UserLogin.getContext(), quote);
    }
}
