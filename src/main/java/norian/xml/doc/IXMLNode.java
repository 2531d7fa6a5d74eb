package norian.xml.doc;

import java.util.ArrayList;

/**
 * One element of an XML document: a name, a text value and child elements. Paths name child
 * elements separated by '/', starting below this node.
 */
public interface IXMLNode
{
    /** Appends a new, empty child and returns it. */
    IXMLNode addNew();

    void setNodeName(String strName);

    String getNodeName();

    /** The element's text; null for none. */
    void setNodeValue(String strValue);

    String getNodeValue();

    /** The first node at the path, or null. */
    IXMLNode getNodeAtPath(String strPath);

    /** The value of the first node at the path, or null when there is none. */
    String getNodeValueAtPath(String strPath);

    /** Every node at the path, in document order. */
    ArrayList<IXMLNode> getNodeAtPathAL(String strPath);

    /** Removes a child of this node. */
    void remove(IXMLNode child);

    /** The children, in order. */
    ArrayList<IXMLNode> getChildren();
}
