/*
 * Keeps a single, lazily created registry of the e-mail connectors. The constructor fills it in a
 * fixed order, and that is the order in which Configure lists them.
 */
package ingen.oasis.inbox.connector;

import java.util.ArrayList;

import norian.util.NString;

public class ConnectorRegistry {
  ArrayList<IConnector> al = new ArrayList<IConnector>();
  static ConnectorRegistry one;
  public static ConnectorRegistry getInstance() {
    if (one == null) one = new ConnectorRegistry();
    return one;
  }
  private ConnectorRegistry() {
    addConnector(new ingen.oasis.inbox.connector.outlook.Connector());
    addConnector(new ingen.oasis.inbox.connector.gmail.Connector());
    addConnector(new ingen.oasis.inbox.connector.office365.Connector());
    addConnector(new ingen.oasis.inbox.connector.exchange.Connector());
    addConnector(new ingen.oasis.inbox.connector.javamail.Connector());
    addConnector(new ingen.oasis.inbox.connector.eml.Connector());
    addConnector(new ingen.oasis.inbox.connector.tb.Connector());
    addConnector(new ingen.oasis.inbox.connector.mapi.Connector());
    addConnector(new ingen.oasis.inbox.connector.od.Connector());
  }

  public void addConnector(IConnector c) {
    al.add(c);
  }
  
  /**
   * Returns the live list itself, so connectors added later are visible to callers.
   */
  public ArrayList<IConnector> getConnectors() {
    return al;
  }
  
  /**
   * Returns the first connector whose name equals strName, or null when none matches.
   */
  public IConnector getConnector(String strName) {
    IConnector c = null;
    for (IConnector cT:al) {
      if (NString.equals(cT.getName(), strName)) {
        c = cT;
        break;
      }
    }
    return c;
  }
}
