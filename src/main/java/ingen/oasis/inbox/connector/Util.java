/*
 * Helpers for connector config XML that keep one value per child tag. set appends a tag, get reads
 * one or returns the default when it is absent, and isSet treats a flag as on only when its value
 * is exactly "Y".
 */
package ingen.oasis.inbox.connector;

import norian.util.NString;
import norian.xml.doc.IXMLNode;

public class Util {
  public static void set(IXMLNode nodeRoot, String strTag, String strValue) {
    IXMLNode node = nodeRoot.addNew();
    node.setNodeName(strTag);
    node.setNodeValue(strValue);
  }

  public static String get(IXMLNode node, String strTag, String strDefault) {
    node = node.getNodeAtPath(strTag);
    if (node == null) return strDefault;
    return node.getNodeValue();
  }

  public static boolean isSet(IXMLNode node, String str) {
    node  = node.getNodeAtPath(str);
    if (node == null) return false;
    return NString.equals(node.getNodeValue(), "Y");
  }

}
