package istad.chs.orders;

import istad.chs.UserContext;
import istad.chs.dba.HeaderAttachment;

/**
 * A file attached to a purchase order (a saved one).
 */
public class CHSC_PO_ATTACHMENTS extends HeaderAttachment
{
    static final String[] FIELDS = {"DBID", "AttachmentID", "PODBID", "POID", "FileName", "Description",
            "Attachment", "DistributorID", "ManufacturerID", "ContactDBID", "ContactID"};

    CHSC_PO_ATTACHMENTS(UserContext context, CHSC_PO po)
    {
        super(context, "CHSC_PO_ATTACHMENTS", FIELDS, po);
    }
}
