package norian.xml.doc;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Writes IXMLNodes as XML text, without a declaration, that DocReader reads back. Text is escaped;
 * a null value writes nothing inside the element.
 */
public class DocWriter
{
    static final DocWriter me = new DocWriter();

    public static DocWriter getInstance()
    {
        return me;
    }

    public void write(Writer w, IXMLNode node) throws IOException
    {
        w.write("<" + node.getNodeName() + ">");
        if (node.getNodeValue() != null)
            w.write(escape(node.getNodeValue()));
        for (IXMLNode child : node.getChildren())
            write(w, child);
        w.write("</" + node.getNodeName() + ">");
        w.flush();
    }

    public String getString(IXMLNode node) throws IOException
    {
        StringWriter sw = new StringWriter();
        write(sw, node);
        return sw.toString();
    }

    static String escape(String str)
    {
        return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\r", "&#13;");
    }
}
