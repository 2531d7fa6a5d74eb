package istad.chs.quotes;

import ingen.oasis.swing.attachments.IAttachment;
import istad.chs.UserContext;
import istad.sql.DBObject;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A file attached to a quote (a saved one). It takes the quote's DBID and id when it is saved.
 */
public class CHSC_QUOTE_ATTACHMENTS extends DBObject implements IAttachment
{
    static final String[] FIELDS = {"DBID", "AttachmentID", "QuoteDBID", "QuoteID", "FileName", "Description",
            "Attachment", "DistributorID", "ManufacturerID", "ContactDBID", "ContactID"};

    CHSC_QUOTE quote;

    CHSC_QUOTE_ATTACHMENTS(UserContext context, CHSC_QUOTE quote)
    {
        super(context, "CHSC_QUOTE_ATTACHMENTS", FIELDS, "DBID", "AttachmentID");
        this.quote = quote;
    }

    @Override
    public void save(Connection conn) throws SQLException
    {
        set("QuoteDBID", quote.getDBID());
        set("QuoteID", quote.getQuoteID());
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
