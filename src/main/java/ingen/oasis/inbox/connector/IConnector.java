/*
 * Contract each e-mail connector meets: a name, a config editor built from XML, the XML read back
 * from that editor, a sender built from that XML, and a validity check.
 */
package ingen.oasis.inbox.connector;

import java.awt.Component;

import norian.email.IMessageSender;

public interface IConnector {
  public String getName();
  public Component getComponent(String strXMLConfig) throws Exception;
  public String getXML(Component cmpConfigure) throws Exception;
  public IMessageSender getSender(String strXMLConfigure) throws Exception;
  public boolean isValid();
}
