package ingen.oasis.inbox.connector;

import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.util.GreenMail;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import javax.mail.internet.MimeMessage;

import norian.email.IMessageSender;
import norian.email.mw.sm.SAddress;
import norian.email.mw.sm.SMessage;
import norian.xml.doc.DocReader;
import norian.xml.doc.IXMLNode;

import org.junit.jupiter.api.Test;

/** Each connector's stored XML: through its panel and back, and into a sender. */
public class ConnectorTest
{
    static IConnector connector(String strName)
    {
        return ConnectorRegistry.getInstance().getConnector(strName);
    }

    static Map<String, String> settings(String strXML)
    {
        Map<String, String> m = new TreeMap<String, String>();
        for (IXMLNode n : DocReader.getInstance().parse(strXML, false).getChildren())
            m.put(n.getNodeName(), n.getNodeValue());
        return m;
    }

    static SMessage message() throws Exception
    {
        SMessage msg = new SMessage();
        msg.addTo(new SAddress("to@x.test"));
        msg.setSubject("Stored");
        msg.setContent("text/plain", "Body");
        return msg;
    }

    /** Sends; the newest file the stand-in delivered. */
    static String deliver(IMessageSender sender, String strStart) throws Exception
    {
        sender.send(message());
        File[] a = new File(System.getProperty("stubs.outbox")).listFiles((f, s) -> s.startsWith(strStart));
        java.util.Arrays.sort(a);
        return Files.readString(a[a.length - 1].toPath());
    }

    @Test
    void xmlRoundTrip() throws Exception
    {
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
            IConnector c = connector(settings(xml).get("Name"));
            assertEquals(settings(xml), settings(c.getXML(c.getComponent(xml))), xml);
        }
        // A port of 0 or none is saved as the encryption's default.
        IConnector c = connector("SMTP");
        assertEquals("465", settings(c.getXML(c.getComponent("<EMail><SSL>Y</SSL><Port>0</Port></EMail>"))).get("Port"));
        assertEquals("587", settings(c.getXML(c.getComponent("<EMail><TLS>Y</TLS><SSL>Y</SSL></EMail>"))).get("Port"));
    }

    @Test
    void sendersFromStoredXml() throws Exception
    {
        GreenMail gm = ConfigureTest.greenMail();
        try
        {
            connector("SMTP").getSender("<EMail><Server>localhost</Server><Port>3025</Port><AutoCC>Y</AutoCC>"
                    + "<EmailAddress>me@x.test</EmailAddress></EMail>").send(message());
            connector("SMTP").getSender("<EMail><SSL>Y</SSL><Server>localhost</Server><Port>3465</Port><User>tester</User>"
                    + "<Password>secret</Password></EMail>").send(message());
            Exception ex = assertThrows(Exception.class, () -> connector("SMTP").getSender("<EMail><SSL>Y</SSL><Server>localhost"
                    + "</Server><Port>3465</Port><User>tester</User><Password>bad</Password></EMail>").send(message()));
            assertTrue(ex.getMessage().contains("535"), ex.getMessage());
            MimeMessage[] a = gm.getReceivedMessages();
            java.util.ArrayList<String> al = new java.util.ArrayList<String>();
            for (MimeMessage m : a)
                al.add(m.getFrom()[0] + " cc " + m.getHeader("Cc", ","));
            java.util.Collections.sort(al);
            // to@x.test and the copy to me@x.test of the first, then the SSL one from the user
            assertEquals("[admin@localhost cc null, me@x.test cc me@x.test, me@x.test cc me@x.test]", al.toString());
        }
        finally
        {
            gm.stop();
        }
        String str = deliver(connector("Microsoft Exchange").getSender("<EMail><EmailAddress>ex@x.test</EmailAddress>"
                + "<AutoCC>c@x.test</AutoCC><AutoBCC>b@x.test</AutoBCC></EMail>"), "exchange-2");
        assertTrue(str.contains("From: ex@x.test") && str.contains("Cc: c@x.test") && str.contains("Bcc: b@x.test"), str);
        for (String s : new String[] {"Google Mail", "Microsoft Office 365"})
        {
            IConnector c = connector(s);
            assertNull(c.getSender("<EMail><AutoCC>c@x.test</AutoCC></EMail>"));
            str = deliver(c.getSender("<EMail><token>t</token><AutoCC>c@x.test</AutoCC></EMail>"), s.startsWith("G") ? "gmail-2" : "office365-2");
            assertTrue(str.contains("To: to@x.test") && str.contains("Cc: c@x.test"), str);
        }
        File log = new File(ConfigureTest.SCRIPTS, "thunderbird.log");
        long n = log.length();
        connector("Mozilla Thunderbird - CLI").getSender("<EMail><EXE>" + new File("stubs/bin/thunderbird").getAbsolutePath()
                + "</EXE></EMail>").send(message());
        ingen.oasis.inbox.TestSupport.until(() -> log.length() > n, "thunderbird run");
        assertTrue(Files.readString(log.toPath()).endsWith("-compose to='to@x.test',cc='',subject='Stored',body='Body',attachment=''\n"));
    }
}
