/*
 * Checks two things for each registered mail connector. First, its stored XML settings must
 * survive a trip through its settings panel and back without change. Second, the SMTP, Google Mail
 * and Office 365 connectors must build senders, or refuse to, from stored XML. A connector is
 * looked up by the XML's Name element. settings flattens a document's top-level children into a
 * sorted name-to-value map, so two XML strings compare equal whatever their element order. The
 * send check runs against the GreenMail server that ConfigureTest starts and stops it afterwards.
 */
package ingen.oasis.inbox.connector;

import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.util.GreenMail;

import java.util.Map;
import java.util.TreeMap;

import javax.mail.internet.MimeMessage;

import norian.email.mw.sm.SAddress;
import norian.email.mw.sm.SMessage;
import norian.xml.doc.DocReader;
import norian.xml.doc.IXMLNode;

import org.junit.jupiter.api.Test;

/** Each connector's stored XML: through its panel and back, and into a sender. */
public class ConnectorTest
{
    /**
     * Looks the connector up by the same display text the XML keeps in its Name element.
     */
    static IConnector connector(String strName)
    {
        return ConnectorRegistry.getInstance().getConnector(strName);
    }

    /**
     * The TreeMap makes element order irrelevant to the comparison, but a repeated element name
     * keeps only its last value.
     */
    static Map<String, String> settings(String strXML)
    {
        Map<String, String> m = new TreeMap<String, String>();
        for (IXMLNode n : DocReader.getInstance().parse(strXML, false).getChildren())
            m.put(n.getNodeName(), n.getNodeValue());
        return m;
    }

    /**
     * No From address is set here, so the From checked in sendersFromStoredXml can only come from
     * the sender built out of the stored XML.
     */
    static SMessage message() throws Exception
    {
        SMessage msg = new SMessage();
        msg.addTo(new SAddress("to@x.test"));
        msg.setSubject("Stored");
        msg.setContent("text/plain", "Body");
        return msg;
    }

    @Test
    void xmlRoundTrip() throws Exception
    {
        // One sample per connector, plus one per SMTP encryption choice (SSL, TLS, Clear). Each
        // sample must read back as the same map it was written from.
        String[] a = {
            "<EMail><Name>SMTP</Name><SSL>Y</SSL><Debug>Y</Debug><SecureLogin>Y</SecureLogin><AutoCC>Y</AutoCC>"
                    + "<Server>s.x</Server><Port>2465</Port><User>u</User><Password>p</Password></EMail>",
            "<EMail><Name>SMTP</Name><TLS>Y</TLS><Server>s.x</Server><Port>2587</Port><User/><Password/></EMail>",
            "<EMail><Name>SMTP</Name><Clear>Y</Clear><Server>s.x</Server><Port>2525</Port><User/><Password/></EMail>",
            "<EMail><Name>Microsoft Exchange</Name><Server>https://e.x/EWS</Server><EmailAddress>e@x</EmailAddress>"
                    + "<User>u</User><Password>p</Password><Domain>d</Domain><AutoCC>c@x</AutoCC><AutoBCC>b@x</AutoBCC>"
                    + "<Debug>Y</Debug></EMail>",
            "<EMail><Name>Google Mail</Name><token>t</token><AutoCC>c@x</AutoCC><AutoBCC>b@x</AutoBCC></EMail>",
            "<EMail><Name>Microsoft Office 365</Name><token>t</token><AutoCC>c@x</AutoCC><AutoBCC>b@x</AutoBCC></EMail>",
            "<EMail><Name>Mozilla Thunderbird - CLI</Name><EXE>/opt/tb/thunderbird</EXE></EMail>",
            "<EMail><Name>Microsoft Outlook on Windows</Name></EMail>", "<EMail><Name>MAPI</Name></EMail>",
            "<EMail><Name>Registered EML Application</Name></EMail>", "<EMail><Name>Old Default Email Client</Name></EMail>"};
        for (String xml : a)
        {
            // Each sample picks its own connector by its Name, so every sample goes through the
            // panel of the connector it names.
            IConnector c = connector(settings(xml).get("Name"));
            // getComponent fills a panel from the XML and getXML reads it back; the sample itself
            // is the failure message, so a failure shows which connector broke.
            assertEquals(settings(xml), settings(c.getXML(c.getComponent(xml))), xml);
        }
        // A port of 0 or none is saved as the encryption's default.
        IConnector c = connector("SMTP");
        // Port 0 with SSL on is saved as 465.
        assertEquals("465", settings(c.getXML(c.getComponent("<EMail><SSL>Y</SSL><Port>0</Port></EMail>"))).get("Port"));
        // With no Port and both TLS and SSL set to Y, 587 comes back, so here TLS decides the
        // default port.
        assertEquals("587", settings(c.getXML(c.getComponent("<EMail><TLS>Y</TLS><SSL>Y</SSL></EMail>"))).get("Port"));
    }

    @Test
    void sendersFromStoredXml() throws Exception
    {
        // SMTP from the stored address, copied to itself
        GreenMail gm = ConfigureTest.greenMail();
        try
        {
            connector("SMTP").getSender("<EMail><Server>localhost</Server><Port>3025</Port><AutoCC>Y</AutoCC>"
                    + "<EmailAddress>me@x.test</EmailAddress></EMail>").send(message());
            MimeMessage m = gm.getReceivedMessages()[0];
            assertEquals("me@x.test cc me@x.test", m.getFrom()[0] + " cc " + m.getHeader("Cc", ","));
        }
        finally
        {
            // Stopped in finally so the server goes down even when the send or the assertion
            // throws.
            gm.stop();
        }
        // no sender without a sign-in token
        for (String s : new String[] {"Google Mail", "Microsoft Office 365"})
            assertNull(connector(s).getSender("<EMail><AutoCC>c@x.test</AutoCC></EMail>"));
    }
}
