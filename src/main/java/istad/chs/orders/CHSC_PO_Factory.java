package istad.chs.orders;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.sql.DBObject;
import istad.util.StringExtras;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Makes new purchase orders and finds orders.
 */
public class CHSC_PO_Factory
{
    static final CHSC_PO_Factory instance = new CHSC_PO_Factory();

    public static CHSC_PO_Factory getInstance()
    {
        return instance;
    }

    /**
     * A new, unsaved order for the distributor and manufacturer (a null record leaves its id
     * blank).
     *
     * @param bDirect true for a direct order, taken without a manufacturer (the In Box's fallback
     *                when no manufacturer is named or the user is not a rep); false for an order
     *                a rep places with a manufacturer. Kept in CHSC_PO.DirectOrder.
     */
    public CHSC_PO newCHSC_PO(UserContext context, CHSC_DISTRIBUTORS dist, CHSC_MANUFACTURERS mfg, boolean bDirect)
    {
        CHSC_PO po = new CHSC_PO(context);
        if (dist != null)
            po.setDistributorID(dist.getDistributorID());
        if (mfg != null)
            po.setManufacturerID(mfg.getManufacturerID());
        po.setDirectOrder(bDirect);
        return po;
    }

    /** A new, unsaved order with no distributor or manufacturer; bDirect as above. */
    public CHSC_PO newCHSC_PO(UserContext context, boolean bDirect)
    {
        return newCHSC_PO(context, null, null, bDirect);
    }

    /**
     * The orders whose PO number is LIKE strPO, whose project is LIKE strProject and whose quote
     * number is LIKE strQuoteNumber, ignoring case; a null pattern (or a blank project: the In Box
     * passes "" when it searches by PO alone) is not applied. The six
     * strUnused parameters and nMax are not used by this search (the In Box passes null for them
     * and -1 for nMax).
     */
    public CHSC_PO[] getMatchingPOs(UserContext context, String strPO, String strUnused1, String strUnused2,
            String strUnused3, String strUnused4, String strUnused5, String strUnused6, int nMax, String strProject,
            String strQuoteNumber) throws SQLException
    {
        StringBuilder sb = new StringBuilder("SELECT * FROM CHSC_PO WHERE 1 = 1");
        ArrayList<Object> params = new ArrayList<Object>();
        if (strPO != null)
        {
            sb.append(" AND UPPER(PONumber) LIKE UPPER(?)");
            params.add(strPO);
        }
        if (!StringExtras.isBlankNULL(strProject))
        {
            sb.append(" AND UPPER(Project) LIKE UPPER(?)");
            params.add(strProject);
        }
        if (strQuoteNumber != null)
        {
            sb.append(" AND UPPER(QuoteNumber) LIKE UPPER(?)");
            params.add(strQuoteNumber);
        }
        sb.append(" ORDER BY PONumber, POID");
        return DBObject.load(context.getAnyConnection(), CHSC_PO.class, sb.toString(), params.toArray());
    }
}
