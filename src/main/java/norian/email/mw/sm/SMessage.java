/*
 * Adds the header fields of a message (sender, recipient lists, dates) to SMessageItem, which
 * supplies the subject, content and attachment items. The getters return the live lists, so
 * changes a caller makes to them change the message. newReplyMessage builds a separate SMessage
 * addressed back to the sender, with a quoted copy of this message's headers and text body.
 */
package norian.email.mw.sm;

import java.util.ArrayList;
import java.util.Date;

import norian.email.IAddress;
import norian.email.IMessage;
import norian.email.Util;

/**
 * An editable message: addresses and dates; its own content is the body, its items the attachments.
 */
public class SMessage extends SMessageItem implements IMessage
{
    /**
     * May stay null; XMLWriter and newReplyMessage both check for that.
     */
    IAddress addrFrom;
    /**
     * The lists start empty and are never replaced. The add methods store null entries and
     * duplicates as given.
     */
    ArrayList<IAddress> alTo = new ArrayList<IAddress>();
    ArrayList<IAddress> alCC = new ArrayList<IAddress>();
    ArrayList<IAddress> alBCC = new ArrayList<IAddress>();
    Date dateSent;
    Date dateReceived;

    public void setFrom(IAddress address) throws Exception
    {
        addrFrom = address;
    }

    public IAddress getFromAddress() throws Exception
    {
        return addrFrom;
    }

    public void addTo(IAddress address) throws Exception
    {
        alTo.add(address);
    }

    /**
     * Returns the list itself, not a copy.
     */
    public ArrayList<IAddress> getToList() throws Exception
    {
        return alTo;
    }

    public void addCC(IAddress address) throws Exception
    {
        alCC.add(address);
    }

    public ArrayList<IAddress> getCCList() throws Exception
    {
        return alCC;
    }

    public void addBCC(IAddress address) throws Exception
    {
        alBCC.add(address);
    }

    public ArrayList<IAddress> getBCCList() throws Exception
    {
        return alBCC;
    }

    public void setDateSent(Date date) throws Exception
    {
        dateSent = date;
    }

    public Date getDateSent() throws Exception
    {
        return dateSent;
    }

    public void setDateReceived(Date date) throws Exception
    {
        dateReceived = date;
    }

    public Date getDateReceived() throws Exception
    {
        return dateReceived;
    }

    /**
     * A reply to the sender: subject "RE: ..." (unless it already starts so), the body quoting the
     * original headers and text, under the original content type.
     */
    public IMessage newReplyMessage() throws Exception
    {
        // The reply has no From, and no CC or attachments of its own.
        SMessage msgNew = new SMessage();
        if (addrFrom != null)
            msgNew.addTo(addrFrom);

        // A null subject gives just "RE: ". The prefix test is case-sensitive, so "Re: x" becomes
        // "RE: Re: x".
        String strSubject = getSubject() == null ? "" : getSubject();
        if (!strSubject.startsWith("RE: "))
            strSubject = "RE: " + strSubject;
        msgNew.setSubject(strSubject);

        StringBuilder sb = new StringBuilder();
        sb.append("\n\n\n*** ORIGINAL MESSAGE ***\n");
        sb.append("From: " + (addrFrom == null ? "" : Util.getAddress(addrFrom)) + "\n");
        // The sent date is preferred and the received date used otherwise; with neither, the Date
        // line is left out.
        Date date = dateSent != null ? dateSent : dateReceived;
        if (date != null)
            sb.append("Date: " + date + "\n");
        sb.append("To: " + Util.getAddressList(alTo) + "\n");
        if (!alCC.isEmpty())
            sb.append("CC: " + Util.getAddressList(alCC) + "\n");
        sb.append("Subject: " + (getSubject() == null ? "" : getSubject()) + "\n");
        sb.append("\n");
        // A body that is not a String, such as a File, leaves only the quoted headers.
        if (getContent(false) instanceof String)
            sb.append(getContent(false));
        // Falls back to text/plain when the original has no type, so the reply always has a
        // content type.
        msgNew.setContent(getContentType() == null ? "text/plain" : getContentType(), sb.toString());
        return msgNew;
    }
}
