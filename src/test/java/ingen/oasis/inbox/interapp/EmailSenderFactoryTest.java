/*
 * Checks EmailSenderFactory against an OldUserArea for user t6awi: no sender without settings,
 * then a sender built from the older SMTP, FROM and AUTO_CC entries. Next comes a sender from
 * connector XML stored under ingen.connector, which takes precedence over those entries, and
 * finally none for a connector named none. Messages go to the GreenMail server from
 * SendMessageTest.mail, which is stopped at the end along with EMail's configured connector.
 */
package ingen.oasis.inbox.interapp;

import static ingen.oasis.inbox.TestSupport.value;
import static ingen.oasis.inbox.interapp.SendMessageTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.util.GreenMail;

import ingen.oasis.core.preferences.OldUserArea;
import ingen.oasis.interapp.messaging.EmailSenderFactory;

import istad.chs.UserLogin;

import java.util.Arrays;

import javax.mail.internet.MimeMessage;

import norian.email.mw.sm.SAddress;

import org.junit.jupiter.api.Test;

/** The awi sender factory: senders from the settings of a preference area. */
public class EmailSenderFactoryTest
{
    @Test
    void senderFromAreaSettingsAndStoredXML() throws Exception
    {
        GreenMail gm = mail();
        try
        {
            EmailSenderFactory f = EmailSenderFactory.getInstance();
            OldUserArea area = new OldUserArea(UserLogin.getContext(), "t6awi");
            assertNull(f.getConfiguredSender(area));
            area.set("istad_swing_Message_SMTP", "localhost:" + gm.getSmtp().getPort());
            area.set("istad_swing_Message_FROM", "awi@t6.test");
            area.set("istad_swing_Message_AUTO_CC", "Y");
            f.getConfiguredSender(area).send(msg("area settings", new SAddress("a@t6.test")));
            MimeMessage m = got(gm, "area settings");
            assertEquals("[awi@t6.test][awi@t6.test]", Arrays.toString(m.getFrom()) + Arrays.toString(m.getHeader("Cc")));

            String strXML = smtp(gm.getSmtp().getPort()).replace("</EMail>", "<EmailAddress>xml@t6.test</EmailAddress></EMail>");
            f.setConfiguredConnector(area, strXML);
            // Committed before the SQL check reads the stored row back.
            UserLogin.getContext().commit();
            assertEquals(strXML, value("SELECT VarValue FROM CHSC_USERPREFERENCES WHERE UserID = 't6awi' AND VarName = 'ingen.connector'"));
            assertEquals(strXML, f.getConfiguredConnector(area));
            f.getConfiguredSender(area).send(msg("area xml", new SAddress("a@t6.test")));
            assertEquals("[xml@t6.test]", Arrays.toString(got(gm, "area xml").getFrom()));

            f.setConfiguredConnector(area, "<EMail><Name>none</Name></EMail>");
            assertNull(f.getConfiguredSender(area));
        }
        finally
        {
            em().setConfiguredConnector(null);
            gm.stop();
        }
    }
}
