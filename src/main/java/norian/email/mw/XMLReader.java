/*
 * Parses a NorianMessage XML file with the JDK's DOM parser and builds an SMessage from the root's
 * direct child elements, the reverse of XMLWriter. read walks those children once and routes each
 * by tag name to a setter on the message. readAddress and childText pull the nested Name, EMail,
 * ContentType and Data values. Body and its content type are held in locals and set only after the
 * loop. Item elements have their base64 Data decoded into a temporary file, and that file becomes
 * the attachment's content.
 */
package norian.email.mw;

import java.io.File;
import java.util.Base64;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import norian.email.IMessageItem;
import norian.email.mw.sm.SAddress;
import norian.email.mw.sm.SMessage;
import norian.io.RWFile;
import norian.io.TempFile;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a message file written by XMLWriter into an SMessage; each attachment is written to a
 * temporary file named as the attachment and becomes an item with that file as its content.
 */
public class XMLReader
{
    /**
     * Created on first use by getInstance; the reader has no other state, so one instance is
     * shared by all callers.
     */
    static XMLReader instance;

    /**
     * Synchronized so that concurrent first calls still end up with a single instance.
     */
    public static synchronized XMLReader getInstance()
    {
        if (instance == null)
            instance = new XMLReader();
        return instance;
    }

    public SMessage read(File file) throws Exception
    {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        // A well-formed document with any other root name is rejected before a message is built.
        if (!root.getNodeName().equals("NorianMessage"))
            throw new Exception("Not a message document: " + root.getNodeName());

        SMessage msg = new SMessage();
        String strContentType = null;
        String strBody = null;
        // Unknown element names are skipped. A repeated From or Subject keeps the last value,
        // while To, CC and BCC accumulate.
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
        {
            // Skips the whitespace text and comment nodes between elements.
            if (!(n instanceof Element))
                continue;
            Element e = (Element) n;
            String strName = e.getNodeName();
            // DateSent and DateReceived hold epoch milliseconds as XMLWriter writes them; a
            // non-numeric value throws NumberFormatException out of read.
            if (strName.equals("From"))
                msg.setFrom(readAddress(e));
            else if (strName.equals("To"))
                msg.addTo(readAddress(e));
            else if (strName.equals("CC"))
                msg.addCC(readAddress(e));
            else if (strName.equals("BCC"))
                msg.addBCC(readAddress(e));
            else if (strName.equals("Subject"))
                msg.setSubject(e.getTextContent());
            else if (strName.equals("DateSent"))
                msg.setDateSent(new Date(Long.parseLong(e.getTextContent().trim())));
            else if (strName.equals("DateReceived"))
                msg.setDateReceived(new Date(Long.parseLong(e.getTextContent().trim())));
            else if (strName.equals("ContentType"))
                strContentType = e.getTextContent();
            else if (strName.equals("Body"))
                strBody = e.getTextContent();
            else if (strName.equals("Item"))
            {
                // A missing Name falls back to "attachment" for the file name. A missing Data
                // still adds the item, with null content.
                String strItemName = childText(e, "Name");
                String strData = childText(e, "Data");
                File fileItem = null;
                if (strData != null)
                {
                    // TempFile keeps only the last path part of the name, so a Name such as
                    // ../x.txt still lands in the temporary folder.
                    fileItem = TempFile.createTempFile(strItemName == null ? "attachment" : strItemName);
                    // The MIME decoder skips line breaks and other characters outside the base64
                    // alphabet instead of failing on them.
                    RWFile.writeBytes(fileItem, Base64.getMimeDecoder().decode(strData.trim()));
                }
                IMessageItem item = msg.addItem();
                item.setContent(childText(e, "ContentType"), fileItem);
                item.setSubject(strItemName);
            }
        }
        // Because this is set after the loop, Body and ContentType may appear in either order;
        // when both are absent, type and content are null.
        msg.setContent(strContentType, strBody);
        return msg;
    }

    SAddress readAddress(Element e)
    {
        SAddress addr = new SAddress();
        // The name goes in as the full name; SAddress.getFullName then gives the e-mail whenever
        // that name is blank.
        addr.setBothNames(childText(e, "Name"));
        addr.setEMailAddress(childText(e, "EMail"));
        return addr;
    }

    /** The text of the first child element of that name, null when there is none. */
    public static String childText(Element e, String strName)
    {
        // Only direct children are searched, so the Name under an Item or address is not confused
        // with deeper elements.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && n.getNodeName().equals(strName))
                return n.getTextContent();
        return null;
    }
}
