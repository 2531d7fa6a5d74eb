/*
 * Drives the e-mail connector dialog from JUnit as a user would. Each test opens it with an XML
 * string through later, because activate stays blocked on the event thread while the dialog is
 * modal, and then finds the dialog by its title. Helpers pick a combo item, fill text fields
 * counted in component-tree order, fire focus-lost listeners, and wait for any other dialog so
 * they can close it and read its title. Results are checked in the XML that activate returns into
 * the shared result field, the signature preference, the admin row of CHSC_USER_PHONE, messages a
 * local GreenMail server receives, and files and logs written into the outbox folders.
 */
package ingen.oasis.inbox.connector;

import static ingen.oasis.inbox.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import istad.chs.UserLogin;
import istad.chs.supervisor.CHSC_USERS;
import istad.util.Preferences;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.mail.internet.MimeMessage;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** The connector dialog as a user drives it: choose, fill, Save, Send Test, and each panel's own buttons. */
public class ConfigureTest
{
    /**
     * SIG is the preference key for the signature text; the tests set and read it through
     * Preferences.
     */
    static final String TITLE = "Configure E-Mail Connector", SIG = "istad_swing_Message_Signature";
    /**
     * Parent frame for every dialog; it is never shown and is disposed in tidy.
     */
    static final JFrame OWNER = new JFrame();
    /**
     * Folder where Send Test checks look for delivered message files, named by the stubs.outbox
     * system property.
     */
    static final File OUTBOX = new File(System.getProperty("stubs.outbox"));
    /**
     * Folder holding the run logs thunderbird.log and regsvr32.log, taken from STUBS_OUTBOX or a
     * fixed default.
     */
    static final File SCRIPTS = new File(System.getenv().getOrDefault("STUBS_OUTBOX", "/tmp/oasis-stubs-outbox"));
    /**
     * Holds "open" while a dialog is up; activate's return value replaces it, so save and the
     * Cancel checks wait for it to change.
     */
    AtomicReference<String> result = new AtomicReference<String>("open");

    @AfterAll
    static void tidy() throws Exception
    {
        // Runs once after all tests: frees the owner frame and removes the admin e-mail row the
        // tests created.
        OWNER.dispose();
        sql("DELETE FROM CHSC_USER_PHONE WHERE UserID = 'admin' AND Kind = 'EMail'");
    }

    Window open(String strXML) throws Exception
    {
        // Reset before launching, so a value left by the previous dialog cannot satisfy the wait
        // in save.
        result.set("open");
        // edt would never return here, because activate blocks until the modal dialog closes; the
        // lambda stores its return value once that happens.
        later(() -> result.set(Configure.activate(OWNER, strXML)));
        return window(TITLE);
    }

    static void choose(Window w, String strName) throws Exception
    {
        edt(() -> {
            // The first combo box in the tree is the connector list.
            JComboBox<?> c = find(w, JComboBox.class, x -> true);
            // Each matching item gets selected and none if nothing matches; setSelectedIndex fires
            // the combo's listeners, which swap the connector panel.
            for (int n = 0; n < c.getItemCount(); n++)
                if (c.getItemAt(n).toString().equals(strName))
                    c.setSelectedIndex(n);
            return null;
        });
    }

    /** The n-th text field of the dialog: 0 is the e-mail address, then the connector panel's. */
    static JTextField field(Window w, int n)
    {
        // A one-element array lets the lambda count down. find visits fields depth-first, so with
        // n = 2 the predicate is false for the first two fields and true for the third.
        int[] k = {n};
        return find(w, JTextField.class, x -> k[0]-- == 0);
    }

    static void set(Window w, int n, String str) throws Exception
    {
        edt(() -> { field(w, n).setText(str); return null; });
    }

    static void focusLost(JTextField tf) throws Exception
    {
        edt(() -> {
            // Calls the listeners directly instead of moving focus, so code that runs when the
            // field is left works without a real focus change.
            for (FocusListener l : tf.getFocusListeners())
                l.focusLost(new FocusEvent(tf, FocusEvent.FOCUS_LOST));
            return null;
        });
    }

    /** Waits for a message (any other dialog), closes it and gives its title. */
    static String reply() throws Exception
    {
        AtomicReference<Dialog> d = new AtomicReference<Dialog>();
        until(() -> {
            // There is no break, so the last matching dialog in getWindows order is kept; any
            // showing dialog other than the connector dialog counts.
            for (Window x : Window.getWindows())
                if (x.isShowing() && x instanceof Dialog && !TITLE.equals(((Dialog) x).getTitle()))
                    d.set((Dialog) x);
            return d.get() != null;
        }, "a message");
        edt(() -> { d.get().dispose(); return null; });
        // The title is read from the kept reference after the dialog has been disposed.
        return d.get().getTitle();
    }

    /** The newest file of the folder whose name starts so, or "". */
    static String newest(File dir, String strStart) throws Exception
    {
        // listFiles gives null when the folder is missing, which the next line treats like an
        // empty folder.
        File[] a = dir.listFiles((f, s) -> s.startsWith(strStart));
        if (a == null || a.length == 0)
            return "";
        // Files sort by path name, so "newest" means last in name order, not by modification time.
        Arrays.sort(a);
        // The name is included, so two files with equal content still compare unequal.
        return a[a.length - 1].getName() + "\n" + Files.readString(a[a.length - 1].toPath());
    }

    /** Send Test; the message the stand-in delivered into the folder. */
    static String sendTest(Window w, File dir, String strStart, String strReply) throws Exception
    {
        // Taken before the click; a differing value afterwards proves a new file appeared (""
        // counts as none yet).
        String before = newest(dir, strStart);
        click(w, "Send Test");
        assertEquals(strReply, reply());
        String after = newest(dir, strStart);
        assertNotEquals(before, after);
        return after;
    }

    /** SMTP on 3025, SMTPS on 3465 (trusted), user tester/secret. */
    static GreenMail greenMail()
    {
        // Accepts any host certificate for SMTPS, so GreenMail's test certificate is accepted.
        System.setProperty("mail.smtps.ssl.trust", "*");
        // Copies, so the timeout change does not alter the shared ServerSetupTest constants (ports
        // 3025 and 3465).
        ServerSetup[] a = {ServerSetupTest.SMTP.createCopy(), ServerSetupTest.SMTPS.createCopy()};
        for (ServerSetup s : a)
            s.setServerStartupTimeout(10000);
        GreenMail gm = new GreenMail(a);
        gm.start();
        gm.setUser("tester@localhost", "tester", "secret");
        return gm;
    }

    void save(Window w) throws Exception
    {
        click(w, "Save");
        // activate returning is the signal that Save closed the dialog.
        until(() -> !"open".equals(result.get()), "Save");
    }

    @Test
    void listsConnectorsAndShowsStoredValues() throws Exception
    {
        sql("DELETE FROM CHSC_USER_PHONE WHERE UserID = 'admin' AND Kind = 'EMail'");
        // Stores the address shown in field 0, alongside a signature and SMTP settings from the
        // XML.
        sql("INSERT INTO CHSC_USER_PHONE VALUES ('LOCAL', 9001, 'admin', 'EMail', 1, 'listed@example.test', '.')");
        Preferences.set(SIG, "Regards\nListed");
        String xml = "<EMail><Name>SMTP</Name><SSL>Y</SSL><Server>mail.listed</Server><Port>2465</Port><User>u1</User></EMail>";
        Window w = open(xml);
        JComboBox<?> c = edt(() -> find(w, JComboBox.class, x -> true));
        assertEquals("Please select", c.getItemAt(0));
        // One placeholder item first, then each registry connector as the same instance and in the
        // same order.
        assertEquals(ConnectorRegistry.getInstance().getConnectors().size() + 1, c.getItemCount());
        for (int n = 1; n < c.getItemCount(); n++)
            assertSame(ConnectorRegistry.getInstance().getConnectors().get(n - 1), c.getItemAt(n));
        assertEquals("SMTP", c.getSelectedItem().toString());
        assertEquals("mail.listed 2465 u1", field(w, 1).getText() + " " + field(w, 2).getText() + " " + field(w, 3).getText());
        assertTrue(find(w, JRadioButton.class, x -> x.getText().equals("SSL")).isSelected());
        assertEquals("listed@example.test", field(w, 0).getText());
        assertEquals("Regards\nListed", find(w, JTextArea.class, x -> x.isEditable()).getText());
        choose(w, "Microsoft Exchange");
        assertNotNull(find(w, ingen.oasis.inbox.connector.exchange.Configure.class, x -> true));
        // Switching connector keeps the server value: field 1 of the new panel still shows
        // mail.listed.
        assertEquals("mail.listed", field(w, 1).getText());
        choose(w, "Please select");
        assertNotNull(find(w, JLabel.class, x -> x.getText().equals("Email not configured")));
        click(w, "Cancel");
        // Cancel returns the XML that was passed in, unchanged.
        until(() -> xml.equals(result.get()), "Cancel gives the stored XML back");
    }

    @Test
    void saveStoresConnectorSignatureAndAddress() throws Exception
    {
        sql("DELETE FROM CHSC_USER_PHONE WHERE UserID = 'admin' AND Kind = 'EMail'");
        Preferences.set(SIG, "old");
        Window w = open("");
        edt(() -> { find(w, JTextArea.class, x -> x.isEditable()).setText("Saved sig"); return null; });
        set(w, 0, "saved@example.test");
        choose(w, "MAPI");
        // With the placeholder selected, Save neither closes the dialog nor stores the signature
        // or the address, as the next three checks show.
        choose(w, "Please select");
        click(w, "Save");
        assertTrue(edt(() -> w.isShowing()));
        assertEquals("old", Preferences.get(SIG));
        assertNull(value("SELECT PhoneNumber FROM CHSC_USER_PHONE WHERE UserID = 'admin'"));
        choose(w, "MAPI");
        // With a connector chosen, Save closes the dialog and stores all three values.
        save(w);
        assertTrue(result.get().contains("<Name>MAPI</Name>"), result.get());
        assertEquals("Saved sig", Preferences.get(SIG));
        assertEquals("saved@example.test", value("SELECT PhoneNumber FROM CHSC_USER_PHONE WHERE UserID = 'admin' AND Kind = 'EMail'"));
    }

    @Test
    void sendTestSmtpWithPanelSettings() throws Exception
    {
        GreenMail gm = greenMail();
        try
        {
            // The XML holds port 1, and field 2 then overrides it, showing that Send Test uses the
            // panel's values and not the stored XML.
            Window w = open("<EMail><Name>SMTP</Name><Server>localhost</Server><Port>1</Port></EMail>");
            set(w, 2, "3025");
            click(w, "Send Test");
            assertEquals("Test successful", reply());
            // The SSL setting with port 3465 reaches the SMTPS server; fields 3 and 4 are the user
            // and the password.
            edt(() -> { find(w, JRadioButton.class, x -> x.getText().equals("SSL")).doClick(); return null; });
            set(w, 2, "3465");
            set(w, 3, "tester");
            set(w, 4, "wrong");
            click(w, "Send Test");
            assertEquals("E-Mail test error", reply());
            set(w, 4, "secret");
            click(w, "Send Test");
            assertEquals("Test successful", reply());
            MimeMessage[] a = gm.getReceivedMessages();
            // Two messages arrive: the plain one and the SSL one with the right password; the
            // failed login delivers nothing, so a[1] is the SSL message.
            assertEquals(2, a.length);
            assertEquals("Test e-mail message", a[1].getSubject());
            assertEquals("Administrator <admin@localhost>", a[1].getFrom()[0].toString());
            assertEquals("support@vendor.example", a[1].getAllRecipients()[0].toString());
            click(w, "Cancel");
        }
        finally
        {
            // Stopped in finally so the ports are free again even when an assertion fails.
            gm.stop();
        }
    }

    @Test
    void sendTestThroughTheOtherConnectors() throws Exception
    {
        Window w = open("<EMail><Name>Google Mail</Name><token>t1</token><AutoBCC>b@x.test</AutoBCC>"
                + "<EXE>" + new File("stubs/bin/thunderbird").getAbsolutePath() + "</EXE></EMail>");
        set(w, 1, "cc@x.test");
        // Cc comes from the panel field and Bcc from the AutoBCC value in the XML.
        String str = sendTest(w, OUTBOX, "gmail-2", "Test successful");
        assertTrue(str.contains("Cc: cc@x.test") && str.contains("Bcc: b@x.test"), str);
        // Pairs of connector name and the prefix of the file its Send Test writes.
        String[] a = {"Microsoft Office 365", "office365-2", "Microsoft Outlook on Windows", "outlook-2", "MAPI", "mapi-2"};
        for (int i = 0; i < a.length; i += 2)
        {
            choose(w, a[i]);
            assertTrue(sendTest(w, OUTBOX, a[i + 1], "Test successful").contains("To: support@vendor.example"));
        }
        choose(w, "Microsoft Exchange");
        set(w, 6, "xcc@x.test");
        assertTrue(sendTest(w, OUTBOX, "exchange-2", "Test successful").contains("Cc: xcc@x.test"));
        choose(w, "Registered EML Application");
        // Snapshot of the newest .eml before the click, compared after it.
        String strEML = newest(new File(System.getProperty("java.io.tmpdir"), "oasis-eml"), "message-");
        click(w, "Send Test");
        reply(); // "Test successful", or "E-Mail test error" when the desktop has no application for .eml
        String s = newest(new File(System.getProperty("java.io.tmpdir"), "oasis-eml"), "message-");
        assertNotEquals(strEML, s);
        assertTrue(s.contains("Subject: Test e-mail message"), s);
        choose(w, "Mozilla Thunderbird - CLI");
        File log = new File(SCRIPTS, "thunderbird.log");
        // The program runs after the success message, so the test waits for the log to grow past
        // this length.
        long n = log.length();
        click(w, "Send Test");
        assertEquals("Test successful", reply());
        until(() -> log.length() > n, "thunderbird run");
        assertTrue(Files.readString(log.toPath()).contains("-compose to='support@vendor.example'"));
        CHSC_USERS user = UserLogin.getContext().getUser();
        String strMail = user.get("EMail");
        try
        {
            // With neither a user address nor a phone row, Send Test reports "No email address"
            // and writes no file; finally puts the user's address back.
            user.set("EMail", "");
            sql("DELETE FROM CHSC_USER_PHONE WHERE UserID = 'admin' AND Kind = 'EMail'");
            choose(w, "MAPI");
            String before = newest(OUTBOX, "mapi-2");
            click(w, "Send Test");
            assertEquals("No email address", reply());
            assertEquals(before, newest(OUTBOX, "mapi-2"));
        }
        finally
        {
            user.set("EMail", strMail);
        }
        click(w, "Cancel");
    }

    @Test
    void panelButtonsAndFields() throws Exception
    {
        Window w = open("");
        choose(w, "SMTP");
        // Alternates an encryption button with the port expected for it: after clearing the port
        // and leaving the server field, the port refills as 465, 587 or 25.
        for (String s : new String[] {"SSL", "465", "TLS", "587", "No encryption", "25"})
        {
            if (Character.isDigit(s.charAt(0)))
            {
                set(w, 2, "");
                focusLost(field(w, 1));
                assertEquals(s, field(w, 2).getText());
            }
            else
                edt(() -> { find(w, JRadioButton.class, x -> x.getText().equals(s)).doClick(); return null; });
        }
        choose(w, "Microsoft Exchange");
        set(w, 1, "mail.x.test");
        focusLost(field(w, 1));
        assertEquals("http://mail.x.test", field(w, 1).getText());
        choose(w, "Mozilla Thunderbird - CLI");
        click(w, "Locate");
        Window fc = window("Select Thunderbird EXE");
        File exe = new File("stubs/bin/thunderbird").getAbsoluteFile();
        edt(() -> {
            JFileChooser c = find(fc, JFileChooser.class, x -> true);
            c.setSelectedFile(exe);
            // Approving closes the chooser, and the panel then shows the chosen path in a label.
            c.approveSelection();
            return null;
        });
        until(() -> find(w, JLabel.class, x -> x.getText().equals(exe.getPath())) != null, "the located program");
        choose(w, "Microsoft Outlook on Windows");
        File dll = new File("ISTAD_RD.dll");
        File log = new File(SCRIPTS, "regsvr32.log");
        // Deleted first, so its presence afterwards proves the install wrote it.
        dll.delete();
        long n = log.length();
        try
        {
            click(w, "Install Redemption");
            until(() -> log.length() > n, "regsvr32 run");
            assertTrue(dll.exists());
            // The log's last line records the registration command with the DLL's absolute path.
            assertTrue(Files.readString(log.toPath()).endsWith("regsvr32.exe " + dll.getAbsolutePath() + "\n"));
        }
        finally
        {
            dll.delete();
        }
        click(w, "Cancel");
        for (String s : new String[] {"Google Mail", "Microsoft Office 365"})
        {
            // A fresh dialog for each connector, since the previous one was closed.
            Window w2 = open("");
            choose(w2, s);
            set(w2, 1, "cc@x.test");
            set(w2, 2, "bcc@x.test");
            click(w2, s.startsWith("G") ? "Login to gmail" : "Login to Office 365");
            // Under Xvfb the desktop cannot browse: the sign-in page is made, no browser opens.
            assertTrue(reply().startsWith("Error authorizing"));
            save(w2);
            String xml = result.get();
            // The saved XML carries a 36-character token of hex digits and dashes, plus the CC and
            // BCC fields, even though authorization failed.
            assertTrue(xml.contains("<Name>" + s + "</Name>") && xml.matches("(?s).*<token>[-0-9a-f]{36}</token>.*")
                    && xml.contains("<AutoCC>cc@x.test</AutoCC>") && xml.contains("<AutoBCC>bcc@x.test</AutoBCC>"), xml);
        }
    }
}
