package istad.chs.orders;

import istad.chs.UserContext;
import istad.sql.DBObject;

import java.sql.SQLException;

/**
 * A commission split of a purchase order: the sales user credited with a share of it.
 */
public class CHSC_POSPLIT extends DBObject
{
    static final String[] FIELDS = {"DBID", "POSplitID", "PODBID", "POID", "SalesUserID"};

    CHSC_POSPLIT()
    {
        super("CHSC_POSPLIT", FIELDS, "DBID", "POSplitID");
    }

    public static CHSC_POSPLIT[] getAllForPO(UserContext context, CHSC_PO po) throws SQLException
    {
        return load(context.getAnyConnection(), CHSC_POSPLIT.class,
                "SELECT * FROM CHSC_POSPLIT WHERE PODBID = ? AND POID = ? ORDER BY DBID, POSplitID", po.getDBID(), po.getPOID());
    }

    public String getSalesUserID()
    {
        return get("SalesUserID");
    }
}
