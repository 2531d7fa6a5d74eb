/*
 * Connects the inbox to Outlook: it names itself, offers the Outlook Configure panel, writes
 * configuration XML that holds only its name, and hands out a new OutlookAccount as the sender.
 * getComponent and getSender ignore the XML passed to them, and isValid reports the connector as
 * usable only when DBLogin.isWEB is false.
 */
package ingen.oasis.inbox.connector.outlook;

import ingen.oasis.inbox.connector.IConnector;

import istad.chs.DBLogin;

import java.awt.Component;
import java.io.StringWriter;

import norian.email.IMessageSender;
import norian.email.mw.Outlook.OutlookAccount;
import norian.xml.doc.DocWriter;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

public class Connector
  implements IConnector
{
  /**
   * Gets the value to show in the display component
   */
  public String toString()
  {
    return getName();
  }

  /**
   * Gets the name of the connector
   */
  public String getName()
  {
    return "Microsoft Outlook on Windows";
  }

  /**
   * Gets the configuration display component
   */
  public Component getComponent(String strXML)
    throws Exception
  {
    return new Configure();
  }

  /**
   * Gets the configuration XML
   */
  public String getXML(Component cmp)
    throws Exception
  {
    // The XML is a root EMail node with a single Name child; nothing from the panel is stored, so
    // cmp is unused.
    XMLNode nodeRoot = new XMLNode();
    nodeRoot.setNodeName("EMail");

    IXMLNode node = nodeRoot.addNew();
    node.setNodeName("Name");
    node.setNodeValue(getName());

    StringWriter sw = new StringWriter();
    DocWriter.getInstance().write(sw, nodeRoot);
    return sw.toString();
  }

  public IMessageSender getSender(String strXML)
    throws Exception
  {
    return new OutlookAccount();
  }

  public boolean isValid()
  {
    // Hidden for web logins, so only non-web sessions can choose this connector.
    return !DBLogin.isWEB();
  }
}
