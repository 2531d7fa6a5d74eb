/*
 * Offers a JavaMail EML sender as a desktop-only connector whose settings never change. The
 * configuration panel, the saved XML and the sender each ignore the input they receive, so every
 * instance saves the same small document.
 */
package ingen.oasis.inbox.connector.od;

import ingen.oasis.inbox.connector.IConnector;

import istad.chs.DBLogin;

import java.awt.Component;
import java.io.StringWriter;

import norian.email.IMessageSender;
import norian.email.mw.JavaMail.JavaMailAccountEML;
import norian.xml.doc.DocWriter;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

public class Connector implements IConnector {

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public String getName() {
        return "Old Default Email Client";
    }

    @Override
    public Component getComponent(String strXML) throws Exception {

        // The incoming XML is dropped, so the panel always opens with its own defaults.
        return new Configure();
    }

    /**
     * The component is ignored, and the result is the same every time: an EMail root with one Name
     * child holding the display name.
     */
    @Override
    public String getXML(Component cmp) throws Exception {

        XMLNode nodeRoot = new XMLNode();
        nodeRoot.setNodeName("EMail");
        IXMLNode node = nodeRoot.addNew();
        node.setNodeName("Name");
        node.setNodeValue(getName());
        StringWriter sw = new StringWriter();
        DocWriter.getInstance().write(sw, nodeRoot);

        return sw.toString();
    }

    @Override
    public IMessageSender getSender(String xmlConfig) throws Exception {
        // xmlConfig is not read, so every call gets a new sender with no settings from the saved
        // document.
        return new JavaMailAccountEML();
    }

    @Override
    public boolean isValid() {

        return !DBLogin.isWEB();// desktop only
    }
}
