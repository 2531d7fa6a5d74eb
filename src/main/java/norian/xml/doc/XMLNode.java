/*
 * Keeps one XML element in memory: its name, its text value and its ordered children. DocReader
 * builds these nodes and DocWriter prints them. Path lookups go one level per segment:
 * getNodeAtPathAL collects every match at each step, and getNodeAtPath and getNodeValueAtPath take
 * the first entry of that list.
 */
package norian.xml.doc;

import java.util.ArrayList;

/**
 * An XML element held in memory.
 */
public class XMLNode implements IXMLNode
{
    String strName;
    String strValue;
    /**
     * getChildren returns this list itself, so DocReader and other callers add to it directly.
     */
    ArrayList<IXMLNode> alChildren = new ArrayList<>();

    public XMLNode()
    {
    }

    public IXMLNode addNew()
    {
        XMLNode node = new XMLNode();
        alChildren.add(node);
        return node;
    }

    public void setNodeName(String strName)
    {
        this.strName = strName;
    }

    public String getNodeName()
    {
        return strName;
    }

    public void setNodeValue(String strValue)
    {
        this.strValue = strValue;
    }

    public String getNodeValue()
    {
        return strValue;
    }

    public IXMLNode getNodeAtPath(String strPath)
    {
        ArrayList<IXMLNode> al = getNodeAtPathAL(strPath);
        return al.isEmpty() ? null : al.get(0);
    }

    public String getNodeValueAtPath(String strPath)
    {
        IXMLNode node = getNodeAtPath(strPath);
        return node == null ? null : node.getNodeValue();
    }

    public ArrayList<IXMLNode> getNodeAtPathAL(String strPath)
    {
        ArrayList<IXMLNode> al = new ArrayList<>();
        // Starting from this node means an empty path, or one made only of slashes, returns this
        // node itself.
        al.add(this);
        for (String strName : strPath.split("/"))
        {
            // Empty segments from leading, trailing or doubled slashes are skipped, so /a//b/ is
            // read as a/b.
            if (strName.isEmpty())
                continue;
            ArrayList<IXMLNode> alNext = new ArrayList<>();
            for (IXMLNode node : al)
                for (IXMLNode child : node.getChildren())
                    if (strName.equals(child.getNodeName()))
                        alNext.add(child);
            // Once a step finds nothing, the list stays empty and the whole path yields an empty
            // list.
            al = alNext;
        }
        return al;
    }

    public void remove(IXMLNode child)
    {
        alChildren.remove(child);
    }

    public ArrayList<IXMLNode> getChildren()
    {
        return alChildren;
    }
}
