/*
 * Holds a quote's columns as a HeaderRecord keyed by DBID and QuoteID, so a message or an
 * attachment can refer to it by type 1 plus those two keys; CHSC_QUOTE builds on it, including the
 * load by keys that DBObjectNavigator calls.
 */
package istad.chs.data;

import istad.chs.UserContext;
import istad.chs.dba.HeaderRecord;

/**
 * The plain quote row (table CHSC_QUOTE): its fields and accessors. istad.chs.quotes.CHSC_QUOTE
 * adds what a quote does. A message links to a quote as parent type 1.
 */
public class _CHSC_QUOTE extends HeaderRecord
{
    /**
     * Column names in table order, with both keys, DBID and QuoteID, first.
     */
    static final String[] FIELDS = {"DBID", "QuoteID", "QuoteNumber", "JobName", "BidName", "DistributorID",
            "BidPackageDBID", "BidPackageID", "CreateDate"};

    protected _CHSC_QUOTE()
    {
        super("CHSC_QUOTE", FIELDS, "DBID", "QuoteID");
    }

    protected _CHSC_QUOTE(UserContext context)
    {
        super(context, "CHSC_QUOTE", FIELDS, "DBID", "QuoteID");
    }

    /**
     * Type 1 is the value DBObjectNavigator.getParent maps back to CHSC_QUOTE.getQuote.
     */
    public int getMyType()
    {
        return 1;
    }

    /**
     * HeaderAttachment.save copies this QuoteID, along with getDBID, into an attachment's fields 2
     * and 3.
     */
    public int getMyID()
    {
        return getQuoteID();
    }

    public int getQuoteID()
    {
        return getInt("QuoteID");
    }

    public String getQuoteNumber()
    {
        return get("QuoteNumber");
    }

    public void setQuoteNumber(String str)
    {
        set("QuoteNumber", str);
    }

    public String getJobName()
    {
        return get("JobName");
    }

    public void setJobName(String str)
    {
        set("JobName", str);
    }

    public String getBidName()
    {
        return get("BidName");
    }

    public void setBidName(String str)
    {
        set("BidName", str);
    }

    public String getDistributorID()
    {
        return get("DistributorID");
    }

    public void setDistributorID(String str)
    {
        set("DistributorID", str);
    }

    public void setBidPackageDBID(String str)
    {
        set("BidPackageDBID", str);
    }

    public void setBidPackageID(int n)
    {
        set("BidPackageID", n);
    }
}
