/*
 * Checks which connector XML EMail and EmailSenderFactory derive from stored settings: an explicit
 * ingen.connector value, or the older OUTLOOK, DEFAULT, SMTP, FROM, AUTO_CC and DEBUG entries.
 * These come either from local Preferences or from a user's CHSC_USERPREFERENCES rows. local sets
 * local keys and reads EMail's result, clearing all KEYS afterwards; db writes rows for a fresh
 * user and reads both readers. The GreenMail server from SendMessageTest.mail receives what the
 * derived senders send.
 */
package ingen.oasis.inbox.interapp;

import static ingen.oasis.inbox.TestSupport.sql;
import static ingen.oasis.inbox.interapp.SendMessageTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.util.GreenMail;

import ingen.oasis.core.preferences.OldUserArea;
import ingen.oasis.inbox.connector.ConnectorRegistry;
import ingen.oasis.interapp.messaging.EmailSenderFactory;

import istad.chs.UserLogin;
import istad.util.Preferences;

import java.util.Arrays;

import javax.mail.internet.MimeMessage;

import norian.email.mw.sm.SAddress;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The default sender from the stored connector XML or from the older separate settings. */
public class EMailTest
{
    static final String OUTLOOK = "<EMail><Name>Microsoft Outlook on Windows</Name></EMail>";
    /**
     * Every key local may set; all are cleared after each call so one case's settings never reach
     * the next.
     */
    static final String[] KEYS = {"ingen.connector", "OUTLOOK", "DEFAULT", "SMTP", "FROM", "AUTO_CC", "DEBUG"};
    static GreenMail gm;
    static int nUser;

    @BeforeAll
    static void setUp() throws Exception
    {
        gm = mail();
    }

    @AfterAll
    static void tearDown() throws Exception
    {
        em().setConfiguredConnector(null);
        gm.stop();
    }

    static String key(String str)
    {
        // Names with a dot are used as given, others get the older prefix: SMTP becomes
        // istad_swing_Message_SMTP, while ingen.connector stays as it is.
        return str.contains(".") ? str : "istad_swing_Message_" + str;
    }

    /** The XML the local settings give, the settings cleared after. */
    static String local(String... kv) throws Exception
    {
        try
        {
            for (int n = 0; n < kv.length; n += 2)
                Preferences.set(key(kv[n]), kv[n + 1]);
            return em().getConfiguredConnector();
        }
        finally
        {
            for (String str : KEYS)
                Preferences.set(key(str), (String) null);
        }
    }

    /** The XML a new user's settings in the database give, read by EMail and (index 1) by the awi factory. */
    static String[] db(String... kv) throws Exception
    {
        // A new user ID per call (t6db0, t6db1, ...) so rows inserted by earlier calls never mix
        // into this one.
        String strUser = "t6db" + nUser++;
        for (int n = 0; n < kv.length; n += 2)
            sql("INSERT INTO CHSC_USERPREFERENCES VALUES (?, ?, ?)", strUser, key(kv[n]), kv[n + 1]);
        return new String[] {em().getConfiguredConnector(UserLogin.getContext(), strUser),
                EmailSenderFactory.getInstance().getConfiguredConnector(new OldUserArea(UserLogin.getContext(), strUser))};
    }

    @Test
    void olderSettingsGiveTheSender() throws Exception
    {
        // No stored connector, so the sender has to come from the older local settings set below.
        em().setConfiguredConnector(null);
        int nPort = gm.getSmtp().getPort();
        try
        {
            Preferences.set(key("SMTP"), "tls://localhost:" + nPort);
            Preferences.set(key("FROM"), "local@t6.test");
            Preferences.set(key("AUTO_CC"), "true");
            em().getDefaultSender().send(msg("local settings", new SAddress("a@t6.test")));
        }
        finally
        {
            // Called with no pairs, local only clears the keys.
            local();
        }
        MimeMessage m = got(gm, "local settings");
        // AUTO_CC copies the sender, so From and Cc both show the FROM address.
        assertEquals("[local@t6.test][local@t6.test]", Arrays.toString(m.getFrom()) + Arrays.toString(m.getHeader("Cc")));

        // Database settings without a scheme give XML that the registry's SMTP connector turns
        // into a sender.
        String strXML = db("SMTP", "localhost:" + nPort, "FROM", "db@t6.test")[0];
        ConnectorRegistry.getInstance().getConnector("SMTP").getSender(strXML).send(msg("db settings", new SAddress("a@t6.test")));
        assertEquals("[db@t6.test]", Arrays.toString(got(gm, "db settings").getFrom()));
        // Restores the GreenMail connector, for the tests that follow.
        em().setConfiguredConnector(smtp(nPort));
    }

    @Test
    void settingsPrecedence() throws Exception
    {
        // local: stored XML, then the Outlook flag, the default flag, then SMTP with From
        assertEquals("<X/>", local("ingen.connector", "<X/>", "OUTLOOK", "Y"));
        // A blank stored XML falls through to the Outlook flag, which wins over SMTP with From.
        assertEquals(OUTLOOK, local("ingen.connector", " ", "OUTLOOK", "Y", "SMTP", "h", "FROM", "f"));
        // DEFAULT yields no XML even with SMTP and From, and either of those alone yields none
        // too.
        assertNull(local("DEFAULT", "Y", "SMTP", "h", "FROM", "f"));
        assertNull(local("SMTP", "h"));
        assertNull(local("FROM", "f"));
        String strSSL = "<EMail><Name>SMTP</Name><Debug>Y</Debug><EmailAddress>f</EmailAddress><AutoCC>Y</AutoCC><Server>h</Server>"
                + "<SSL>Y</SSL><Port>465</Port><User></User><Password></Password></EMail>";
        assertEquals(strSSL, local("SMTP", "ssl://h", "FROM", "f", "DEBUG", "true", "AUTO_CC", "true"));
        assertTrue(local("SMTP", "tls://h", "FROM", "f").contains("<TLS>Y</TLS><Port>587</Port>"));
        assertTrue(local("SMTP", "h:26", "FROM", "f").contains("<None>Y</None><Port>26</Port>"));

        // a user's settings in the database: EMail takes any stored XML row, even a blank one; the awi
        // factory only a non-blank one
        assertArrayEquals(new String[] {"", OUTLOOK}, db("ingen.connector", "", "OUTLOOK", "Y"));
        assertArrayEquals(new String[] {OUTLOOK, OUTLOOK}, db("OUTLOOK", "Y", "DEFAULT", "Y"));
        assertArrayEquals(new String[] {null, null}, db("DEFAULT", "Y", "SMTP", "h", "FROM", "f"));
        // A blank From counts as missing.
        assertArrayEquals(new String[] {null, null}, db("SMTP", "h", "FROM", " "));
        String[] a = db("SMTP", "ssl://h", "FROM", "f", "DEBUG", "Y", "AUTO_CC", "Y");
        assertEquals(strSSL, a[0]);
        // Both readers build the same XML from the same rows.
        assertEquals(a[0], a[1]);
    }
}
