package istad.chs.dba;

import istad.chs.UserContext;
import istad.sql.DBObject;

/**
 * The head row of a transaction (a quote, an order): a message can be linked to it by its type,
 * DBID and id. Types: 1 quote, 2 purchase order.
 */
public abstract class HeaderRecord extends DBObject
{
    protected HeaderRecord(String strTable, String[] astrFields, String... astrKeys)
    {
        super(strTable, astrFields, astrKeys);
    }

    protected HeaderRecord(UserContext context, String strTable, String[] astrFields, String... astrKeys)
    {
        super(context, strTable, astrFields, astrKeys);
    }

    /** The parent type a message records for this kind of row. */
    public abstract int getMyType();

    /** The row's own integer id (QuoteID, POID, ...). */
    public abstract int getMyID();

    public String getDBID()
    {
        return get("DBID");
    }
}
