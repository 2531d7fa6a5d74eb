/*
 * Turns an IMessage into a DOM document and serializes it to a temporary XML file that XMLReader
 * parses back. write reads each header from the message and hands it to the add overloads, which
 * create child elements. Those overloads drop null values, so an absent field gives no element
 * rather than an empty one. Every item's file or string content is read into bytes and stored as
 * base64.
 */
package norian.email.mw;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import norian.email.IAddress;
import norian.email.IMessage;
import norian.email.IMessageItem;
import norian.io.RWFile;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a message as an XML file (UTF-8):
 * &lt;NorianMessage&gt; with From, To*, CC*, BCC* (each Name and EMail), Subject, DateSent and
 * DateReceived (milliseconds), ContentType, Body, and Item* (Name, ContentType, Data in base64).
 * Missing values are left out. XMLReader reads it back.
 */
public class XMLWriter
{
    /**
     * Created on first use; the writer keeps no other state, so one instance is shared.
     */
    static XMLWriter instance;

    public static synchronized XMLWriter getInstance()
    {
        if (instance == null)
            instance = new XMLWriter();
        return instance;
    }

    /** A new temporary file holding the message's XML, deleted on exit. */
    public File write(IMessage msg) throws Exception
    {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("NorianMessage");
        doc.appendChild(root);

        // From is single and optional. The list helper copes with null lists and null entries
        // itself.
        if (msg.getFromAddress() != null)
            addAddress(root, "From", msg.getFromAddress());
        addAddresses(root, "To", msg.getToList());
        addAddresses(root, "CC", msg.getCCList());
        addAddresses(root, "BCC", msg.getBCCList());
        add(root, "Subject", msg.getSubject());
        add(root, "DateSent", msg.getDateSent());
        add(root, "DateReceived", msg.getDateReceived());
        add(root, "ContentType", msg.getContentType());
        // Only a String body is written; any other content object leaves the document without a
        // Body element.
        Object body = msg.getContent(false);
        if (body instanceof String)
            add(root, "Body", (String) body);

        // Only the message's direct items are written; items nested inside an item are not.
        ArrayList<IMessageItem> alItems = msg.getItems();
        if (alItems != null)
        {
            for (IMessageItem item : alItems)
            {
                Element e = add(root, "Item");
                add(e, "Name", item.getSubject());
                add(e, "ContentType", item.getContentType());
                Object content = item.getContent(false);
                byte[] bytes = null;
                // A File is read whole into memory, while a String becomes UTF-8 bytes. XMLReader
                // therefore returns a String attachment as a temporary file holding those bytes,
                // not as a String.
                if (content instanceof File)
                    bytes = RWFile.readBytes((File) content);
                else if (content instanceof String)
                    bytes = ((String) content).getBytes(StandardCharsets.UTF_8);
                // Null content, or content of any other type, gives an Item without Data, which
                // XMLReader reads back as an item with null content.
                if (bytes != null)
                    add(e, "Data", Base64.getEncoder().encodeToString(bytes));
            }
        }

        // The file goes in the default temporary folder with the prefix msg. deleteOnExit removes
        // it when the JVM exits normally, so a caller that needs it longer must copy it.
        File file = File.createTempFile("msg", ".xml");
        file.deleteOnExit();
        Transformer t = TransformerFactory.newInstance().newTransformer();
        // The encoding is used for the bytes and also named in the XML declaration, so the parser
        // decodes non-ASCII names and bodies correctly.
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        try (OutputStream out = new FileOutputStream(file))
        {
            t.transform(new DOMSource(doc), new StreamResult(out));
        }
        return file;
    }

    /**
     * Null entries are skipped, so a list containing null does not throw here.
     */
    void addAddresses(Element parent, String strName, ArrayList<IAddress> al)
    {
        if (al != null)
            for (IAddress addr : al)
                if (addr != null)
                    addAddress(parent, strName, addr);
    }

    void addAddress(Element parent, String strName, IAddress addr)
    {
        Element e = add(parent, strName);
        // With SAddress, getFullName falls back to the e-mail, so Name may repeat EMail. A null
        // from either getter leaves that child out.
        add(e, "Name", addr.getFullName());
        add(e, "EMail", addr.getEMail());
    }

    /** Adds an empty child element. */
    public static Element add(Element parent, String strName)
    {
        Element e = parent.getOwnerDocument().createElement(strName);
        parent.appendChild(e);
        return e;
    }

    /** Adds a child element holding strText; nothing for a null text. */
    public static void add(Element parent, String strName, String strText)
    {
        // Only null is left out. An empty string still writes an empty element, which XMLReader
        // reads back as an empty string.
        if (strText != null)
            add(parent, strName).setTextContent(strText);
    }

    void add(Element parent, String strName, Date date)
    {
        // Written as milliseconds since the epoch, for example 1000 for one second after it.
        if (date != null)
            add(parent, strName, "" + date.getTime());
    }
}
