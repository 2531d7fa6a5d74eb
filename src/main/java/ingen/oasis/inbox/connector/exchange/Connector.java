/*
 * An Exchange connector that passes settings between stored XML, the Configure panel and an
 * ExchangeAccount sender. getComponent and getXML delegate to Configure, while getSender reads the
 * keys Configure writes and builds the account directly from them.
 */
package ingen.oasis.inbox.connector.exchange;

import ingen.oasis.inbox.connector.IConnector;
import ingen.oasis.inbox.connector.Util;

import java.awt.Component;
import java.io.StringReader;

import norian.email.IMessageSender;
import norian.email.mw.exchange.ExchangeAccount;
import norian.xml.doc.DocReader;
import norian.xml.doc.IXMLNode;

public class Connector implements IConnector {
    /** NAME OF THIS CONNECTOR **/
    public static final String NAME = "Microsoft Exchange";
    
    public String toString() {
        return getName();
    }
    public String getName() {
        return NAME;
    }
    
    /** IConnector.getComponent **/
    public Component getComponent(String strXML) throws Exception {
        return new ingen.oasis.inbox.connector.exchange.Configure(strXML);
    }
    /** IConnector.getXML **/
    public String getXML(Component cmp) throws Exception {
        // The cast assumes cmp came from getComponent; a component of any other type throws
        // ClassCastException.
        ingen.oasis.inbox.connector.exchange.Configure cfg = (ingen.oasis.inbox.connector.exchange.Configure)cmp;
        return cfg.getValues();
    }
    /** IConnector.getSender **/
    public IMessageSender getSender(String strXML) throws Exception {
        // Unlike Configure, which falls back to the logged-in user's address, this path uses a
        // fixed fallback for EmailAddress.
        String strDefaultEMail = "myuser@mydomain.com";
        
        ExchangeAccount sender = null;
        IXMLNode nodeRoot = DocReader.getInstance().parse(new StringReader(strXML));
        // When parsing yields no root, null is returned instead of a sender, so callers must check
        // for it.
        if (nodeRoot != null) {
            sender = new ExchangeAccount();
            sender.setEmail(Util.get(nodeRoot, "EmailAddress", strDefaultEMail));
            sender.setServer(Util.get(nodeRoot, "Server", "https://mail.domain.com/EWS/Exchange.asmx"));
            sender.setUser(Util.get(nodeRoot, "User", ""));
            sender.setPassword(Util.get(nodeRoot, "Password", ""));
            sender.setDomain(Util.get(nodeRoot, "Domain", ""));
            sender.setAutoCC(Util.get(nodeRoot, "AutoCC", ""));
            sender.setAutoBCC(Util.get(nodeRoot, "AutoBCC", ""));
            sender.setDebug(Util.get(nodeRoot, "Debug", "N").equals("Y"));
        }
        
        return sender;
    }
    /** Microsoft Exchange connector is always valid for use **/
    public boolean isValid() {
        // Always true, web mode or not, unlike the EML connector.
        return true;
    }
    
}
