/*
 * Maps the attachment rows of a quote, linked by the QuoteDBID and QuoteID fields;
 * CHSC_QUOTE.newAttachment makes one, passing the quote itself as its header.
 */
package istad.chs.quotes;

import istad.chs.UserContext;
import istad.chs.dba.HeaderAttachment;

/**
 * A file attached to a quote (a saved one).
 */
public class CHSC_QUOTE_ATTACHMENTS extends HeaderAttachment
{
    static final String[] FIELDS = {"DBID", "AttachmentID", "QuoteDBID", "QuoteID", "FileName", "Description",
            "Attachment", "DistributorID", "ManufacturerID", "ContactDBID", "ContactID"};

    CHSC_QUOTE_ATTACHMENTS(UserContext context, CHSC_QUOTE quote)
    {
        super(context, "CHSC_QUOTE_ATTACHMENTS", FIELDS, quote);
    }
}
