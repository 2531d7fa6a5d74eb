/*
 * Presents a stored XML mail message as a read-only header and message, built either from an
 * already parsed istad.mail.XMLMessage or from a MSG_MESSAGE holding raw text. Readers call parse
 * first, which converts the raw text; if parsing fails the parsed message stays null, parse runs
 * again on later calls, and readers return empty strings, null or empty lists. Addresses become
 * SAddress through conv, attachments become cached AttachmentFile items, and the content type is
 * cached after its first lookup. Most setters throw; setFrom ignores its argument and
 * setMessageType just stores it.
 */
package ingen.oasis.inbox.mw;

import istad.chs.messaging.MSG_MESSAGE;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import norian.email.IAddress;
import norian.email.IHeader;
import norian.email.IMessage;
import norian.email.IMessageItem;
import norian.email.Util;
import norian.email.mw.sm.SAddress;
import norian.email.mw.sm.SMessage;
import norian.util.NString;

public class XMLMessage implements IHeader, IMessage
{
	MSG_MESSAGE msg;
	istad.mail.XMLMessage xmlm;
	String strMessageType;

	public String getFromString() throws Exception
	{
		parse();
		// Yields the sender's full name only, not the e-mail address, and "" when the message did
		// not parse or has no sender.
		return xmlm == null || xmlm.getFrom() == null ? "" : xmlm.getFrom().getFullName();
	}

	public String getToString() throws Exception
	{
		return Util.getAddressList(getToList());
	}

	public String getCCString() throws Exception
	{
		return null;
	}

	public String getBCCString() throws Exception
	{
		return null;
	}

	@Override
	public void removeFromServer() throws Exception
	{
		throw new UnsupportedOperationException("Not supported.");
	}

	@Override
	public IMessage getMessage() throws Exception
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public XMLMessage(istad.mail.XMLMessage xmlm)
	{
		this.xmlm = xmlm;
	}

	public XMLMessage(MSG_MESSAGE msg)
	{
		this.msg = msg;
	}

	void parse() throws Exception
	{
		if (xmlm == null)
		{
			// Decodes the raw bytes with the platform default charset.
			String raw = new String(msg.getMessageRaw());
			istad.mail.XMLMessage xmlmT = new istad.mail.XMLMessage();
			// A successful parse is kept in xmlm, so later calls skip this block; on failure xmlm
			// stays null and only a console line marks it.
			if (istad.mail.XMLMessage.parse(raw, xmlmT))
				xmlm = xmlmT;
			else
				System.out.println("PARSE OF MESSAGE FAILED!");
		}
	}

	@Override
	public void setFrom(IAddress address) throws Exception
	{
	}

	public void setPriority(int priority) throws Exception
	{
		throw new IllegalStateException("Not allowed to alter a read only message");
	}

	public int getPriority() throws Exception
	{
		return 0;
	}

	public void setReadReceipt(IAddress addr) throws Exception
	{
		throw new IllegalStateException("Not allowed to alter a read only message");
	}

	public IAddress getReadReceipt() throws Exception
	{
		return null;
	}

	@Override
	public IAddress getFromAddress() throws Exception
	{
		parse();

		IAddress addr = null;
		if (xmlm != null && xmlm.getFrom() != null)
			addr = conv(xmlm.getFrom());
		return addr;
	}

	/**
	 * Copies company name, e-mail and full name into a new SAddress; setBothNames receives the
	 * single full-name string.
	 */
	IAddress conv(istad.mail.IAddress oa)
	{
		SAddress addr = new SAddress();
		addr.setCompanyName(oa.getCompanyName());
		addr.setEMailAddress(oa.getEMail());
		addr.setBothNames(oa.getFullName());
		return addr;
	}

	public void setDateSent(Date date) throws Exception
	{
		throw new IllegalStateException("Not allowed to alter a read only message");
	}

	public Date getDateSent() throws Exception
	{
		parse();
		// Falls back to the received date when no sent date exists, so a parsed message can still
		// show a date.
		if (xmlm == null)
			return null;
		else if (xmlm.getDateSent() == null)
			return xmlm.getDateReceived();
		return xmlm.getDateSent();
	}

	public void setDateReceived(Date date) throws Exception
	{
		throw new IllegalStateException("Not allowed to alter a read only message");
	}

	public Date getDateReceived() throws Exception
	{
		parse();
		return xmlm == null ? null : xmlm.getDateReceived();
	}

	public void addTo(IAddress address) throws Exception
	{
		throw new IllegalStateException("Not allowed to alter a read only message");
	}

	public void setTo(ArrayList<IAddress> al) throws Exception
	{
		throw new IllegalStateException("Not allowed to alter a read only message");
	}

	@Override
	public ArrayList<IAddress> getToList() throws Exception
	{
		parse();
		ArrayList<IAddress> al = new ArrayList<IAddress>();
		if (xmlm != null)
		{
			for (istad.mail.IAddress oaddress : xmlm.getToList())
				al.add(conv(oaddress));
		}
		return al;
	}

	@Override
	public void addCC(IAddress address) throws Exception
	{
		throw new IllegalStateException("Not allowed to alter a read only message");
	}

	public void setCC(ArrayList<IAddress> al) throws Exception
	{
		throw new IllegalStateException("Not allowed to alter a read only message");
	}

	@Override
	public ArrayList<IAddress> getCCList() throws Exception
	{
		return null;
	}

	public void addBCC(IAddress address) throws Exception
	{
		throw new IllegalStateException("Not allowed to alter a read only message");
	}

	public void setBCC(ArrayList<IAddress> al) throws Exception
	{
		throw new IllegalStateException("Not allowed to alter a read only message");
	}

	@Override
	public ArrayList<IAddress> getBCCList() throws Exception
	{
		return null;
	}

	public IMessageItem getInitialViewItem() throws Exception
	{
		// Shows the first attachment instead of the message itself when there is no body text but
		// there are attachments.
		if (getContent(false) == null && getItems() != null && getItems().size() > 0)
			return getItems().get(0);
		else
			return this;
	}

	@Override
	public String getSubject() throws Exception
	{
		parse();
		return xmlm == null ? "" : xmlm.getSubject();
	}

	public void setSubject(String subject) throws Exception
	{
		throw new IllegalStateException("Not allowed to alter a read only message");
	}

	String strContentType = null;
	@Override
	public String getContentType() throws Exception
	{
		// Worked out once and cached, even when the message failed to parse; a body containing
		// "<html" in any letter case counts as HTML, anything else, including no body, as plain
		// text.
		if (strContentType == null)
		{
			strContentType = "text/plain";
			Object content = getContent(false);
			if (content instanceof String)
			{
				String text = (String) content;
				if (text.toUpperCase().indexOf("<HTML") >= 0)
					strContentType = "text/html";
			}
		}

		return strContentType;
	}

	public String getFileName() throws Exception
	{
		return null;
	}

	@Override
	public Object getContent(boolean bForSend) throws Exception
	{
		parse();
		// Only message part 0 is returned as the body.
		return xmlm == null ? null : xmlm.getMessage(0, false);
	}

	public void setContent(String contentType, Object content) throws Exception
	{
		throw new IllegalStateException("Not allowed to alter a read only message");
	}

	public boolean isAlternate() throws Exception
	{
		return false;
	}

	public IMessageItem addItem() throws Exception
	{
		throw new IllegalStateException("Not allowed to alter a read only message");
	}

	public void removeItem(IMessageItem item) throws Exception
	{
		throw new IllegalStateException("Not allowed to alter a read only message");
	}

	ArrayList<IMessageItem> alAttachments = null;
	@Override
	public ArrayList<IMessageItem> getItems() throws Exception
	{
		parse();
		// Attachments are collected once; entries for which getAttachmentFile returns null are
		// skipped, so the list can be shorter than getAttachmentCount.
		if (alAttachments == null)
		{
			alAttachments = new ArrayList<IMessageItem>();
			if (xmlm != null)
			{
				for (int nIndex = 0; nIndex < xmlm.getAttachmentCount(); nIndex++)
				{
					File file = xmlm.getAttachmentFile(null, nIndex, false);
					if (file != null)
						alAttachments.add(new AttachmentFile(file));
				}
			}
		}

		return alAttachments;
	}

	@Override
	public boolean isEditable()
	{
		return false;
	}

	public void cleanupFiles()
	{
		// Not implemented yet
	}

	public IMessage newReplyMessage() throws Exception
	{
		SMessage msgNew = new SMessage();

		// Set the to list
		parse();
		// Reply recipients are the original sender followed by every original To recipient.
		if (xmlm != null && xmlm.getFrom() != null)
			msgNew.addTo(conv(xmlm.getFrom()));
		for (IAddress addr : getToList())
			msgNew.addTo(addr);

		String strSubject = getSubject();
		// The prefix check is case-sensitive, so a subject of "Re: x" becomes "RE: Re: x".
		if (!strSubject.startsWith("RE: "))
			strSubject = "RE: " + strSubject;
		msgNew.setSubject(strSubject);

		// Quotes the original header and body below blank lines; the CC line is added only when
		// getCCString gives non-blank text.
		StringBuilder sb = new StringBuilder();
		sb.append("\n\n\n*** ORIGINAL MESSAGE ***\n");
		sb.append("From: " + getFromString() + "\n");
		if (getDateSent() != null)
			sb.append("Date: " + getDateSent() + "\n");
		sb.append("To: " + getToString() + "\n");
		String cc = getCCString();
		if (!NString.blank(cc))
			sb.append("CC: " + cc + "\n");
		sb.append("Subject: " + getSubject() + "\n");
		sb.append("\n");
		sb.append(getContent(false));
		// The reply reuses the content type detected for the original message.
		msgNew.setContent(getContentType(), sb.toString());

    	return msgNew;
	}

	public IMessage newResendMessage() throws Exception
	{
    	// Resending builds the same message as a reply, with the same recipients and "RE: "
    	// subject.
    	return newReplyMessage();
	}

	public void setContentId(String contentId) throws Exception
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public String getContentId() throws Exception
	{
		return null;
	}

	public void setMessageType(String strMessage) throws Exception
	{
		// Stored only; nothing in this class reads it except getMessageType.
		strMessageType = strMessage;
	}

	public String getMessageType() throws Exception
	{
		return strMessageType;
	}
}
