package istad.chs.orders;

import ingen.oasis.swing.attachments.IAttachment;
import istad.chs.UserContext;
import istad.sql.DBObject;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A file attached to a purchase order (a saved one). It takes the order's DBID and id when it is
 * saved.
 */
public class CHSC_PO_ATTACHMENTS extends DBObject implements IAttachment
{
    static final String[] FIELDS = {"DBID", "AttachmentID", "PODBID", "POID", "FileName", "Description",
            "Attachment", "DistributorID", "ManufacturerID", "ContactDBID", "ContactID"};

    CHSC_PO po;

    CHSC_PO_ATTACHMENTS(UserContext context, CHSC_PO po)
    {
        super(context, "CHSC_PO_ATTACHMENTS", FIELDS, "DBID", "AttachmentID");
        this.po = po;
    }

    @Override
    public void save(Connection conn) throws SQLException
    {
        set("PODBID", po.getDBID());
        set("POID", po.getPOID());
        super.save(conn);
    }

    public void setFileName(String str) { set("FileName", str); }
    public void setDescription(String str) { set("Description", str); }
    public void setAttachment(byte[] bytes) { set("Attachment", bytes); }
    public void setContactDBID(String str) { set("ContactDBID", str); }
    public void setContactID(int n) { set("ContactID", n); }
    public void setDistributorID(String str) { set("DistributorID", str); }
    public void setManufacturerID(String str) { set("ManufacturerID", str); }
}
