/*
 * Exercises SendMessage, as installed by the inbox and awi boots, against a GreenMail SMTP server.
 * It covers sending without a window, compose dialogs prefilled with sales CC addresses, the
 * Configure E-Mail Connector dialog and reopening stored message forms. setUp seeds users, a
 * parent and child distributor, a contact, a quote with sales accounts and a PO with a split.
 * press finds a compose dialog by its subject, clicks a button and waits for it to close, and got
 * waits until GreenMail has received a subject.
 */
package ingen.oasis.inbox.interapp;

import static ingen.oasis.inbox.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import ingen.oasis.core.BootSequence;
import ingen.oasis.core.exceptions.HardStop;
import ingen.oasis.interapp.messaging.SendMessage;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.contacts.CHSC_CONTACTS_Factory;
import istad.chs.orders.CHSC_PO;
import istad.chs.quotes.CHSC_QUOTE;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.util.Preferences;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javax.mail.Message.RecipientType;
import javax.mail.internet.MimeMessage;
import javax.swing.JTextField;

import norian.email.IAddress;
import norian.email.IMessage;
import norian.email.editor.ComposeDialog;
import norian.email.mw.XMLWriter;
import norian.email.mw.sm.SAddress;
import norian.email.mw.sm.SMessage;
import norian.io.RWFile;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Sending for the rest of the application through the installed SendMessage, against GreenMail. */
public class SendMessageTest
{
    static UserContext ctx = UserLogin.getContext();
    static GreenMail gm;
    static CHSC_QUOTE quote;
    static CHSC_PO po;

    /** Runs the module's boots, starts GreenMail and makes it the configured sender. */
    public static GreenMail mail() throws Exception
    {
        // Registers both modules' features before the connector is set, then points EMail at the
        // new server's dynamic port.
        BootSequence bs = new BootSequence();
        new ingen.oasis.inbox.Boot().registerFeatures(bs);
        new ingen.oasis.inbox.awi.Boot().registerFeatures(bs);
        GreenMail g = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        g.start();
        em().setConfiguredConnector(smtp(g.getSmtp().getPort()));
        return g;
    }

    public static EMail em()
    {
        return (EMail) EMail.getInstance();
    }

    public static String smtp(int nPort)
    {
        // None as the security, matching the plain SMTP of GreenMail's test setup.
        return "<EMail><Name>SMTP</Name><Server>localhost</Server><Port>" + nPort + "</Port><None>Y</None></EMail>";
    }

    public static SMessage msg(String strSubject, IAddress... to) throws Exception
    {
        SMessage m = new SMessage();
        for (IAddress a : to)
            m.addTo(a);
        m.setSubject(strSubject);
        m.setContent("text/plain", "body");
        return m;
    }

    /** The message received with this subject. */
    public static MimeMessage got(GreenMail g, String strSubject) throws Exception
    {
        // One-element holder because the lambda cannot assign a local; read errors count as not
        // yet received and the poll tries again, and the last match with the subject wins.
        MimeMessage[] found = new MimeMessage[1];
        until(() -> {
            try
            {
                for (MimeMessage m : g.getReceivedMessages())
                    if (strSubject.equals(m.getSubject()))
                        found[0] = m;
            }
            catch (Exception ex)
            {
            }
            return found[0] != null;
        }, strSubject);
        return found[0];
    }

    public static void run(Callable<?> c)
    {
        later(() -> {
            try
            {
                // Exceptions thrown by c are printed rather than reaching the caller.
                c.call();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        });
    }

    static String cc(IMessage m) throws Exception
    {
        return m.getCCList().stream().map(IAddress::getEMail).collect(Collectors.joining(" "));
    }

    static String ccGot(String strSubject) throws Exception
    {
        return Arrays.toString(got(gm, strSubject).getRecipients(RecipientType.CC));
    }

    /** Presses the button in the compose window of that subject; waits for it to close. */
    static void press(String strSubject, String strButton) throws Exception
    {
        Window[] w = new Window[1];
        until(() -> {
            for (Window x : Window.getWindows())
                if (x instanceof ComposeDialog && x.isShowing() && find(x, JTextField.class, t -> t.getText().equals(strSubject)) != null)
                    w[0] = x;
            return w[0] != null;
        }, strSubject);
        click(w[0], strButton);
        until(() -> !w[0].isShowing(), "closed");
    }

    @BeforeAll
    static void setUp() throws Exception
    {
        gm = mail();
        sql("INSERT INTO CHSC_USERS (UserID, EMail, SalesAccountID) VALUES ('t6s1', 's1@t6.test', NULL), ('t6s2', NULL, NULL),"
                + " ('t6s3', 's3@t6.test', 'T6ACC'), ('t6c1', 'c1@t6.test', NULL), ('t6d1', 'd1@t6.test', NULL),"
                + " ('t6k1', 'k1@t6.test', NULL), ('t6p1', 'p1@t6.test', NULL)");
        // T6KID's fifth value T6PAR makes it the child; t6d1 and t6k1 are the users whose
        // addresses the list test expects for the parent and the child.
        sql("INSERT INTO CHSC_DISTRIBUTORS VALUES ('T6PAR', 'Parent', 'par@t6.test', 't6d1', NULL, TRUE),"
                + " ('T6KID', 'Kid', 'kid@t6.test', 't6k1', 'T6PAR', FALSE)");
        sql("INSERT INTO CHSC_CONTACTS (DBID, ContactID, EMail, DistributorID, SalesUserID) VALUES ('T6', 1, 'con@t6.test', 'T6PAR', 't6c1')");
        quote = new CHSC_QUOTE(ctx);
        quote.save(ctx.getAnyConnection());
        // t6s1 appears twice but its address is expected once in each CC list.
        String[] a = {"t6s1", "t6s1", "t6s2", "T6ACC"};
        for (int n = 0; n < a.length; n++)
            sql("INSERT INTO CHSC_QUOTE_SALESACCOUNTS VALUES ('T6', ?, ?, ?, ?)", n, quote.getDBID(), quote.getQuoteID(), a[n]);
        sql("INSERT INTO CHSC_PO (DBID, POID) VALUES ('T6', 1)");
        // The split names t6p1, the address expected in the PO CC once orders.CCsales is on.
        sql("INSERT INTO CHSC_POSPLIT VALUES ('T6', 1, 'T6', 1, 't6p1')");
        po = CHSC_PO.getPO(ctx, "T6", 1);
    }

    @AfterAll
    static void tearDown() throws Exception
    {
        em().setConfiguredConnector(null);
        gm.stop();
    }

    static IAddress contact() throws Exception
    {
        return CHSC_CONTACTS_Factory.getInstance().getContactsByEMail(ctx, "con@t6.test")[0];
    }

    static IAddress dist(String strID) throws Exception
    {
        return CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(ctx, strID);
    }

    @Test
    void configureEmailStoresWhatSaveReturns() throws Exception
    {
        // Port 1 is a marker: the dialog's port field is found by that text and replaced with
        // GreenMail's port.
        em().setConfiguredConnector(smtp(1));
        run(() -> {
            SendMessage.getInstance().configureEmail(null);
            return null;
        });
        Window w = window("Configure E-Mail Connector");
        JTextField tf = edt(() -> find(w, JTextField.class, t -> t.getText().equals("1")));
        edt(() -> {
            tf.setText("" + gm.getSmtp().getPort());
            return null;
        });
        click(w, "Save");
        until(() -> !w.isShowing(), "saved");
        // Save stores the edited XML under ingen.connector.
        assertTrue(Preferences.get("ingen.connector").contains("<Port>" + gm.getSmtp().getPort() + "</Port>"));
        em().getDefaultSender().send(msg("configured", new SAddress("a@t6.test")));
        got(gm, "configured");
    }

    @Test
    void sendWithoutWindowKeepsCopyOrStopsWhenNotSetUp() throws Exception
    {
        SMessage m = msg("no window", new SAddress("a@t6.test"));
        SendMessage.getInstance().sendMessage(ctx, null, quote, "quote", m);
        // Without a window the message goes straight out with the administrator as From, and a
        // copy is stored as a [MSG] quote attachment described by the subject.
        assertEquals("[Administrator <admin@localhost>]", Arrays.toString(got(gm, "no window").getFrom()));
        byte[] bytes = (byte[]) value("SELECT Attachment FROM CHSC_QUOTE_ATTACHMENTS WHERE QuoteID = ? AND FileName = '[MSG]'"
                + " AND Description = 'no window'", quote.getQuoteID());
        assertEquals("no window", em().str2msg(new String(bytes, "UTF-8")).getSubject());

        // With no connector, sendMessage stops with HardStop; the finally block restores the
        // connector.
        em().setConfiguredConnector(null);
        try
        {
            HardStop hs = assertThrows(HardStop.class,
                    () -> SendMessage.getInstance().sendMessage(ctx, null, null, "x", msg("none")));
            assertEquals("EMAIL NOT SETUP - please setup email first.", hs.getMessage());
        }
        finally
        {
            em().setConfiguredConnector(smtp(gm.getSmtp().getPort()));
        }
    }

    @Test
    void composeOneMessage() throws Exception
    {
        // a sales account once, none without e-mail, no lookup by sales account; the contact's own sales user
        SMessage m = msg("one", contact());
        edt(() -> {
            SendMessage.getInstance().sendMessage(null, false, ctx, null, quote, "quote", m);
            return null;
        });
        // The dialog is open but the CC is already filled: s1 once, nothing for t6s2, no s3 since
        // T6ACC is not looked up here, and the contact's sales user c1.
        assertEquals("s1@t6.test c1@t6.test", cc(m));
        press("one", "Send");
        assertEquals("[s1@t6.test, c1@t6.test]", ccGot("one"));
    }

    @Test
    void composeList() throws Exception
    {
        // a parent company with its child among the recipients gives the child's sales user; a contact
        // gives its distributor's; sales accounts are also found by account id
        SMessage m1 = msg("list 1", dist("T6PAR"), dist("T6KID"));
        SMessage m2 = msg("list 2", contact());
        edt(() -> {
            SendMessage.getInstance().sendMessage(null, false, ctx, null, quote, "quote",
                    new ArrayList<IMessage>(Arrays.asList(m1, m2)));
            return null;
        });
        // s3 joins through T6ACC here; k1 comes from the child and d1 from the contact's
        // distributor, while c1 is absent.
        assertEquals("s1@t6.test s3@t6.test k1@t6.test", cc(m1));
        assertEquals("s1@t6.test s3@t6.test d1@t6.test", cc(m2));
        press("list 1", "Send");
        press("list 2", "Send");
        assertEquals("[s1@t6.test, s3@t6.test, k1@t6.test]", ccGot("list 1"));
        assertEquals("[s1@t6.test, s3@t6.test, d1@t6.test]", ccGot("list 2"));
    }

    @Test
    void ccRulesFollowPreferences() throws Exception
    {
        try
        {
            SMessage p1 = msg("po off", contact());
            SMessage p2 = msg("po on", contact());
            ArrayList<IMessage> al = new ArrayList<IMessage>(Arrays.asList(p1));
            edt(() -> {
                SendMessage.getInstance().sendMessage(null, false, ctx, null, po, "po", al);
                al.set(0, p2);
                // The preference is inserted between the two sends, so p1 is composed without it
                // and p2 with it.
                sql("INSERT INTO CHSC_PREFERENCES VALUES ('orders.CCsales', 'Y')");
                SendMessage.getInstance().sendMessage(null, false, ctx, null, po, "po", al);
                return null;
            });
            // splits only when asked; no customer CC in the list form without a quote
            assertEquals("", cc(p1));
            assertEquals("p1@t6.test", cc(p2));
            press("po off", "Cancel");
            press("po on", "Send");
            assertEquals("[p1@t6.test]", ccGot("po on"));
            // Only the sent message leaves a [MSG] copy on the PO; the cancelled one leaves none.
            assertEquals(1L, value("SELECT COUNT(*) FROM CHSC_PO_ATTACHMENTS WHERE PODBID = 'T6' AND FileName = '[MSG]'"));

            SMessage q1 = msg("q1", contact());
            SMessage q2 = msg("q2", contact());
            edt(() -> {
                // quotes2.CCsales N drops the sales account addresses and leaves c1;
                // quotes2.CCsales_customer N then drops c1 as well.
                sql("INSERT INTO CHSC_PREFERENCES VALUES ('quotes2.CCsales', 'N')");
                SendMessage.getInstance().sendMessage(null, false, ctx, null, quote, "quote", q1);
                sql("INSERT INTO CHSC_PREFERENCES VALUES ('quotes2.CCsales_customer', 'N')");
                SendMessage.getInstance().sendMessage(null, false, ctx, null, quote, "quote", q2);
                return null;
            });
            assertEquals("c1@t6.test", cc(q1));
            assertEquals("", cc(q2));
            press("q1", "Cancel");
            press("q2", "Cancel");
        }
        finally
        {
            sql("DELETE FROM CHSC_PREFERENCES WHERE VarName IN ('orders.CCsales', 'quotes2.CCsales', 'quotes2.CCsales_customer')");
        }
    }

    @Test
    void showMessageReopensStoredForms() throws Exception
    {
        istad.mail.XMLMessage x = new istad.mail.XMLMessage();
        istad.mail.XMLMessage.parse("<IngenMessage><From><EMail>vendor@example.com</EMail></From>"
                + "<To><EMail>to@t6.test</EMail></To><Subject>older form</Subject></IngenMessage>", x);
        // The older IngenMessage form and the XMLWriter form must both reopen as compose dialogs.
        String strNew = new String(RWFile.readBytes(XMLWriter.getInstance().write(msg("writer form"))), "UTF-8");
        for (String str : new String[] {x.toString(), strNew})
        {
            run(() -> {
                SendMessage.getInstance().showMessage(null, false, ctx, null, null, "s", str);
                return null;
            });
        }
        press("older form", "Send");
        // The older form named a vendor as From, yet the message goes out from the configured
        // administrator.
        assertEquals("[admin@localhost]", Arrays.toString(got(gm, "older form").getFrom()));
        press("writer form", "Cancel");
        run(() -> {
            // Cut-off XML opens a Damaged attachment window, which the test dismisses.
            SendMessage.getInstance().showMessage(null, false, ctx, null, null, "s", "<IngenMessage><Subject>x");
            return null;
        });
        click(window("Damaged attachment"), "OK");
    }
}
