package istad.chs.dba;

import ingen.oasis.swing.attachments.IAttachment;
import istad.chs.UserContext;
import istad.sql.DBObject;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A file attached to a saved header record (a quote, an order). Fields 2 and 3 hold the record's
 * DBID and id, taken from it when the attachment is saved.
 */
public abstract class HeaderAttachment extends DBObject implements IAttachment
{
    HeaderRecord parent;

    protected HeaderAttachment(UserContext context, String strTable, String[] astrFields, HeaderRecord parent)
    {
        super(context, strTable, astrFields, "DBID", "AttachmentID");
        this.parent = parent;
    }

    @Override
    public void save(Connection conn) throws SQLException
    {
        setValue(2, parent.getDBID());
        setValue(3, parent.getMyID());
        super.save(conn);
    }

    public void setFileName(String str)
    {
        set("FileName", str);
    }

    public void setDescription(String str)
    {
        set("Description", str);
    }

    public void setAttachment(byte[] bytes)
    {
        set("Attachment", bytes);
    }

    public void setContactDBID(String str)
    {
        set("ContactDBID", str);
    }

    public void setContactID(int n)
    {
        set("ContactID", n);
    }

    public void setDistributorID(String str)
    {
        set("DistributorID", str);
    }

    public void setManufacturerID(String str)
    {
        set("ManufacturerID", str);
    }
}
