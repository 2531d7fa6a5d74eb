/*
 * Holds a stored message as plain fields and converts it to and from an <IngenMessage> XML text.
 * toString builds a DOM from the fields and writes it without an XML declaration, so the text
 * begins with the root tag that parse checks for. parse clears a target's fields and refills them
 * from the root's child elements. Dates travel as epoch milliseconds and attachment bytes as
 * base64 text; a failed parse returns false, while a failed toString throws unchecked.
 */
package istad.mail;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import norian.email.mw.XMLReader;
import norian.email.mw.XMLWriter;
import norian.io.RWFile;
import norian.io.TempFile;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The older stored message: an XML document whose text starts with &lt;IngenMessage&gt; (as kept in
 * MSG_MESSAGE.MessageRaw). It holds the sender, the To list, subject, dates, the message texts and the
 * attachments (name and base64 bytes). toString() gives the document, parse() reads it back.
 */
public class XMLMessage implements IMessage
{
    /**
     * Besides matching this name, parse needs the raw text to start with "<IngenMessage>" exactly,
     * so a leading declaration, whitespace or attributes on the root make it refuse the text.
     */
    static final String ROOT = "IngenMessage";

    /**
     * Null when there is no sender; toString then writes no From element.
     */
    Address addrFrom;
    /**
     * One entry per To element, in document order; parse swaps in a new list, so a list got
     * earlier from getToList keeps the old entries.
     */
    ArrayList<IAddress> alTo = new ArrayList<IAddress>();
    String strSubject;
    /**
     * Null after parse unless the document has DateSent.
     */
    Date dateSent;
    /**
     * Set to the creation time by the constructor and again by confirm; parse leaves it null
     * unless the document has DateReceived.
     */
    Date dateReceived;
    /**
     * Message texts in order; index 0 is the one setMessage replaces.
     */
    ArrayList<String> alMessages = new ArrayList<String>();
    ArrayList<Attachment> alAttachments = new ArrayList<Attachment>();

    /**
     * An address read from the document.
     */
    static class Address implements IAddress
    {
        /**
         * Each field holds the text of the child element of the same name, as XMLReader.childText
         * gives it.
         */
        String strCompanyName;
        String strEMail;
        String strFullName;

        public String getCompanyName()
        {
            return strCompanyName;
        }

        public String getEMail()
        {
            return strEMail;
        }

        public String getFullName()
        {
            return strFullName;
        }
    }

    public XMLMessage()
    {
        dateReceived = new Date();
    }

    /**
     * Reads an &lt;IngenMessage&gt; document into target. False when the text is not such a document or
     * does not parse.
     */
    public static boolean parse(String strXML, XMLMessage target)
    {
        // Rejects null, or any text not opening with the bare root tag, before a parser is built;
        // for example "<?xml ...?><IngenMessage>" fails here.
        if (strXML == null || !strXML.startsWith("<" + ROOT + ">"))
            return false;
        try
        {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // fails by exception only, without printing the parse error
            db.setErrorHandler(new DefaultHandler());
            // Malformed XML throws here and ends in the catch, returning false with target
            // unchanged.
            Document doc = db.parse(new InputSource(new StringReader(strXML)));
            Element root = doc.getDocumentElement();
            if (!root.getNodeName().equals(ROOT))
                return false;

            // The reset happens only after the document parsed and passed the root check; an
            // exception in the loop below, such as a non-numeric DateSent, still returns false,
            // with target holding the elements read before it.
            target.addrFrom = null;
            target.alTo = new ArrayList<IAddress>();
            target.strSubject = null;
            target.dateSent = null;
            target.dateReceived = null;
            target.alMessages = new ArrayList<String>();
            target.alAttachments = new ArrayList<Attachment>();

            NodeList nl = root.getChildNodes();
            for (int nIndex = 0; nIndex < nl.getLength(); nIndex++)
            {
                // Skips text and comment nodes, such as whitespace between the child elements.
                if (!(nl.item(nIndex) instanceof Element))
                    continue;
                Element e = (Element) nl.item(nIndex);
                String strName = e.getNodeName();
                // Unknown names are ignored; a repeated From, Subject or date keeps the last one,
                // while To, Message and Attachment add up in order.
                if (strName.equals("From"))
                    target.addrFrom = readAddress(e);
                else if (strName.equals("To"))
                    target.alTo.add(readAddress(e));
                else if (strName.equals("Subject"))
                    target.strSubject = e.getTextContent();
                else if (strName.equals("DateSent"))
                    target.dateSent = new Date(Long.parseLong(e.getTextContent().trim()));
                else if (strName.equals("DateReceived"))
                    target.dateReceived = new Date(Long.parseLong(e.getTextContent().trim()));
                else if (strName.equals("Message"))
                    target.alMessages.add(e.getTextContent());
                else if (strName.equals("Attachment"))
                    target.alAttachments.add(new Attachment(XMLReader.childText(e, "Name"),
                            Base64.getMimeDecoder().decode(XMLReader.childText(e, "Data").trim())));
            }
            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    static Address readAddress(Element e)
    {
        Address addr = new Address();
        addr.strCompanyName = XMLReader.childText(e, "CompanyName");
        addr.strEMail = XMLReader.childText(e, "EMail");
        addr.strFullName = XMLReader.childText(e, "FullName");
        return addr;
    }

    public IAddress getFrom()
    {
        return addrFrom;
    }

    public Date getDateSent()
    {
        return dateSent;
    }

    public Date getDateReceived()
    {
        return dateReceived;
    }

    /**
     * Returns the live list, so adding to it changes what toString writes.
     */
    public ArrayList<IAddress> getToList()
    {
        return alTo;
    }

    public String getSubject()
    {
        return strSubject;
    }

    public void setSubject(String strSubject)
    {
        this.strSubject = strSubject;
    }

    /** The index-th message text, null when there is none. */
    public Object getMessage(int nIndex, boolean b)
    {
        // An index below zero or past the end gives null instead of throwing; the boolean is not
        // used.
        return nIndex >= 0 && nIndex < alMessages.size() ? alMessages.get(nIndex) : null;
    }

    /** Sets the first message text. */
    public void setMessage(String strMessage)
    {
        // On an empty list the text becomes the first message; otherwise it overwrites index 0 and
        // later texts stay.
        if (alMessages.isEmpty())
            alMessages.add(strMessage);
        else
            alMessages.set(0, strMessage);
    }

    public int getAttachmentCount()
    {
        return alAttachments.size();
    }

    public void addAttachment(Attachment att)
    {
        alAttachments.add(att);
    }

    /** Writes the attachment to a new temporary file named as the attachment and returns it. */
    public File getAttachmentFile(Component cmp, int nIndex, boolean b) throws IOException
    {
        // Unlike getMessage, a bad index throws here, from the list.
        Attachment att = alAttachments.get(nIndex);
        // A null attachment name falls back to "attachment" for the temporary file's name.
        File file = TempFile.createTempFile(att.getName() == null ? "attachment" : att.getName());
        RWFile.writeBytes(file, att.getBytes());
        return file;
    }

    /** Records that the method produced this message: it is received now. */
    public void confirm(Component cmp, IMethod method, int n)
    {
        // Neither the method nor the other arguments are kept; only the received time changes.
        dateReceived = new Date();
    }

    /** The &lt;IngenMessage&gt; document of this message. */
    @Override
    public String toString()
    {
        try
        {
            // A new document on each call, so toString reads the fields without changing them and
            // can be called repeatedly.
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement(ROOT);
            doc.appendChild(root);

            if (addrFrom != null)
                writeAddress(root, "From", addrFrom);
            for (IAddress addr : alTo)
                writeAddress(root, "To", addr);
            // always written, so the text starts with the open tag of a non-empty root
            XMLWriter.add(root, "Subject", strSubject == null ? "" : strSubject);
            // Written as getTime() milliseconds, which parse reads back with Long.parseLong after
            // trimming.
            if (dateSent != null)
                XMLWriter.add(root, "DateSent", "" + dateSent.getTime());
            if (dateReceived != null)
                XMLWriter.add(root, "DateReceived", "" + dateReceived.getTime());
            // A null text is written as an empty string, so each text keeps its index in the
            // written list.
            for (String str : alMessages)
                XMLWriter.add(root, "Message", str == null ? "" : str);
            for (Attachment att : alAttachments)
            {
                Element e = XMLWriter.add(root, "Attachment");
                XMLWriter.add(e, "Name", att.getName());
                // The basic encoder writes one unbroken line; parse decodes with the MIME decoder,
                // which also accepts line breaks and skips characters outside the base64 alphabet.
                XMLWriter.add(e, "Data", Base64.getEncoder().encodeToString(att.getBytes()));
            }

            Transformer t = TransformerFactory.newInstance().newTransformer();
            // Without the declaration the output starts with "<IngenMessage>", which parse
            // requires.
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter sw = new StringWriter();
            t.transform(new DOMSource(doc), new StreamResult(sw));
            return sw.toString();
        }
        catch (Exception ex)
        {
            // Serialization errors become unchecked, so callers of toString need no throws clause.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Writes the CompanyName, EMail and FullName children that readAddress looks up by name.
     */
    static void writeAddress(Element parent, String strName, IAddress addr)
    {
        Element e = XMLWriter.add(parent, strName);
        XMLWriter.add(e, "CompanyName", addr.getCompanyName());
        XMLWriter.add(e, "EMail", addr.getEMail());
        XMLWriter.add(e, "FullName", addr.getFullName());
    }
}
