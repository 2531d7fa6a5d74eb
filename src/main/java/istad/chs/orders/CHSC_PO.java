/*
 * Represents a purchase order row keyed by DBID and POID and loads one by those keys; as a
 * HeaderRecord it reports type 2 and its POID, so messages and attachments can point at it. As an
 * attachment factory it hands out CHSC_PO_ATTACHMENTS rows tied to this order;
 * HeaderAttachment.save copies the order's DBID and POID into them when they are saved.
 */
package istad.chs.orders;

import ingen.oasis.interapp.IAnyTransactionSet;
import ingen.oasis.swing.attachments.IAttachment;
import ingen.oasis.swing.attachments.IAttachmentFactory;
import istad.chs.UserContext;
import istad.chs.dba.HeaderRecord;

import java.sql.SQLException;

/**
 * A purchase order. A message links to an order as parent type 2. DirectOrder: true for an order
 * taken without a manufacturer, false for one placed with a manufacturer (see CHSC_PO_Factory).
 */
public class CHSC_PO extends HeaderRecord implements IAttachmentFactory, IAnyTransactionSet
{
    /**
     * Column names in table order; DSTContactDBID and DSTContactID together name one CHSC_CONTACTS
     * row.
     */
    static final String[] FIELDS = {"DBID", "POID", "PONumber", "Project", "QuoteNumber", "DistributorID",
            "ManufacturerID", "DSTContactDBID", "DSTContactID", "DirectOrder", "CreateDate"};

    CHSC_PO()
    {
        super("CHSC_PO", FIELDS, "DBID", "POID");
    }

    CHSC_PO(UserContext context)
    {
        super(context, "CHSC_PO", FIELDS, "DBID", "POID");
    }

    /**
     * Null when no order has this DBID and POID, which DBObjectNavigator passes on as no parent.
     */
    public static CHSC_PO getPO(UserContext context, String strDBID, int nPOID) throws SQLException
    {
        return loadOne(context.getAnyConnection(), CHSC_PO.class, "SELECT * FROM CHSC_PO WHERE DBID = ? AND POID = ?",
                strDBID, nPOID);
    }

    /** A new attachment row of this order. */
    public IAttachment newAttachment(UserContext context)
    {
        // The attachment keeps a reference to this order and reads its DBID and POID only at save
        // time, so the order's keys must be set before then.
        return new CHSC_PO_ATTACHMENTS(context, this);
    }

    public int getMyType()
    {
        // Type 2 is what DBObjectNavigator.getParent maps back to getPO.
        return 2;
    }

    public int getMyID()
    {
        // HeaderAttachment.save stores this POID in an attachment's field 3.
        return getPOID();
    }

    public int getPOID()
    {
        return getInt("POID");
    }

    public String getPONumber()
    {
        return get("PONumber");
    }

    public void setPONumber(String str)
    {
        set("PONumber", str);
    }

    public String getProject()
    {
        return get("Project");
    }

    public void setProject(String str)
    {
        set("Project", str);
    }

    public void setQuoteNumber(String str)
    {
        set("QuoteNumber", str);
    }

    public String getDistributorID()
    {
        return get("DistributorID");
    }

    public void setDistributorID(String str)
    {
        set("DistributorID", str);
    }

    public String getManufacturerID()
    {
        return get("ManufacturerID");
    }

    public void setManufacturerID(String str)
    {
        set("ManufacturerID", str);
    }

    public void setDSTContactDBID(String str)
    {
        set("DSTContactDBID", str);
    }

    public void setDSTContactID(int n)
    {
        set("DSTContactID", n);
    }

    /**
     * Package-private, so only code in istad.chs.orders can mark an order as direct or placed with
     * a manufacturer.
     */
    void setDirectOrder(boolean b)
    {
        set("DirectOrder", b);
    }
}
