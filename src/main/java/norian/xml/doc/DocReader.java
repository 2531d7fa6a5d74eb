package norian.xml.doc;

import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads XML text into XMLNodes with the JDK's DOM parser. An element's value is its text when it
 * has no child elements, else null; attributes are not kept.
 */
public class DocReader
{
    static final DocReader me = new DocReader();

    public static DocReader getInstance()
    {
        return me;
    }

    /** The root node, or null when the input is blank or not XML. */
    public IXMLNode parse(Reader reader)
    {
        return parse(new InputSource(reader));
    }

    /** As parse(Reader), on a string; the flag is not used (no caller validates). */
    public IXMLNode parse(String strXML, boolean bValidate)
    {
        if (strXML == null)
            return null;
        return parse(new InputSource(new StringReader(strXML)));
    }

    IXMLNode parse(InputSource is)
    {
        try
        {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            db.setErrorHandler(new DefaultHandler());
            return convert(db.parse(is).getDocumentElement());
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    XMLNode convert(Element el)
    {
        XMLNode node = new XMLNode();
        node.setNodeName(el.getTagName());
        boolean bChildren = false;
        for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element)
            {
                node.getChildren().add(convert((Element) n));
                bChildren = true;
            }
        }
        node.setNodeValue(bChildren ? null : el.getTextContent());
        return node;
    }
}
