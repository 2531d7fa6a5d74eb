/*
 * Describes a mail connector that has no settings of its own: each IConnector method returns a
 * fixed answer and ignores the XML or component it is given.
 */
package ingen.oasis.inbox.connector.eml;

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
    /** NAME OF THIS CONNECTOR **/
    public static final String NAME = "Registered EML Application";
    
    public String toString() {
        return NAME;
    }
    public String getName() {
        return NAME;
    }
    
    /** IConnector.getComponent **/
    public Component getComponent(String strXML) throws Exception {
        // The stored XML is not read, so the panel is built with no arguments every time.
        return new ingen.oasis.inbox.connector.eml.Configure();
    }
    /** IConnector.getXML **/
    public String getXML(Component cmp) throws Exception {
        // The component is ignored, so the output is always an EMail root holding one Name element
        // set to NAME.
        XMLNode nodeRoot = new XMLNode();
        nodeRoot.setNodeName("EMail");
        
        IXMLNode node = nodeRoot.addNew();
        node.setNodeName("Name");
        node.setNodeValue(getName());
        
        StringWriter sw = new StringWriter();
        DocWriter.getInstance().write(sw, nodeRoot);
        
        return sw.toString();
    }
    /** IConnector.getSender **/
    public IMessageSender getSender(String strXML) throws Exception {
        // strXML is ignored, so nothing from saved settings reaches the new sender.
        return new JavaMailAccountEML();
    }
    /** valid if this is not web **/
    public boolean isValid() {
        // Reports the connector as unusable whenever DBLogin.isWEB is true.
        return !DBLogin.isWEB();
    }
    
}
