/*
 * Connects the inbox to Thunderbird through its command line. getComponent builds a Configure
 * panel filled from the stored XML, getXML reads that panel back into XML, and getSender parses
 * the same XML to point a new Thunderbird sender at the configured executable. Like the Outlook
 * connector, it is valid only when DBLogin.isWEB is false.
 */
package ingen.oasis.inbox.connector.tb;

import ingen.oasis.inbox.connector.IConnector;
import ingen.oasis.inbox.connector.Util;

import istad.chs.DBLogin;

import java.awt.Component;
import java.io.StringReader;

import norian.email.IMessageSender;
import norian.email.mw.tb.Thunderbird;
import norian.xml.doc.DocReader;
import norian.xml.doc.IXMLNode;

/**
 * The connector to Mozilla Thunderbird through its command line interface. Works on Windows only.
 */
public class Connector
  implements IConnector
{
  /**
   * Shared with Configure.getValues, which writes it into the Name node.
   */
  public static final String NAME = "Mozilla Thunderbird - CLI";

  /**
   * Gets the value to show in the display component
   */
  public String toString()
  {
    return getName();
  }

  public String getName()
  {
    return NAME;
  }

  public Component getComponent(String strXML)
    throws Exception
  {
    Configure cfg = new Configure();
    cfg.setValues(strXML);
    return cfg;
  }

  /**
   * Gets the configuration XML
   */
  public String getXML(Component cmp)
    throws Exception
  {
    // Assumes cmp is the panel returned by getComponent; any other component throws
    // ClassCastException.
    Configure cfg = (Configure) cmp;
    return cfg.getValues();
  }

  public IMessageSender getSender(String strXML)
    throws Exception
  {
    Thunderbird tb = new Thunderbird();
    IXMLNode nodeRoot = DocReader.getInstance().parse(new StringReader(strXML));

    // If parsing yields no root, setEXE is not called and the sender keeps its own setting.
    if (nodeRoot != null)
    {
      // Same fallback path as Configure uses when the XML lacks an EXE entry.
      String strEXE = Util.get(nodeRoot, "EXE", "c:\\Program Files\\Mozilla Thunderbird\\thunderbird.exe");
      tb.setEXE(strEXE);
    }

    return tb;
  }

  public boolean isValid()
  {
    return !DBLogin.isWEB();
  }
}
