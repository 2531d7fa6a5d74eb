/*
 * Drives the In Box frame's Receive and Run Download Timer buttons against real sources: GreenMail
 * POP3 and IMAP mailboxes, a refused port and a directory of files. account writes an MSG_ACCOUNT
 * row and registers its method instance, file drops a file for DirectoryPull to take, and the
 * tests wait on the shared MessageDownloadThread.mdt until its thread clears. close re-registers
 * every account with no settings before deleting its rows.
 */
package ingen.oasis.inbox.feature.cm;

import static ingen.oasis.inbox.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import ingen.oasis.inbox.InboxListFrame;
import ingen.oasis.inbox.editor.MessageEditor;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.messaging.MSG_MESSAGE;
import istad.util.PreferencesXML;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.activation.DataHandler;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;
import javax.swing.JList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Receive and Run Download Timer from the In Box tool bar: one pass, or a pass every five minutes. */
public class ReceiveTest
{
    /**
     * A per-run suffix on every account name and file, so cleanup by LIKE '%' + T deletes only
     * this run's rows.
     */
    static final String T = "-T4R" + System.nanoTime();
    UserContext ctx = UserLogin.getContext();
    ArrayList<String> alAccounts = new ArrayList<String>();
    InboxListFrame frame;
    File dir;

    @BeforeEach
    void open() throws Exception
    {
        // mdt is static and shared; a pass left from an earlier test must end before a new frame
        // is opened.
        until(() -> MessageDownloadThread.mdt == null || MessageDownloadThread.mdt.th == null, "no download running");
        dir = Files.createTempDirectory("t4r").toFile();
        frame = edt(() -> new InboxListFrame());
    }

    @AfterEach
    void close() throws Exception
    {
        for (String str : alAccounts)
            MethodFactory.getInstance().registerInstance(str, "DirectoryPull", null); // receives nothing
        sql("DELETE FROM MSG_ACCOUNT WHERE MSGAccount LIKE ?", "%" + T);
        sql("DELETE FROM MSG_MESSAGE WHERE MSGAccount LIKE ?", "%" + T);
        edt(() -> {
            frame.dispose();
            return null;
        });
    }

    /** Stores the account row and registers its instance, as Methods does. */
    void account(String strName, String strMethod, String strFor, String... keyValues) throws Exception
    {
        PreferencesXML xml = new PreferencesXML();
        xml.set("strDescription", strName + T);
        // keyValues holds alternating keys and values; an odd count throws
        // ArrayIndexOutOfBoundsException on the missing value.
        for (int n = 0; n < keyValues.length; n += 2)
            xml.set(keyValues[n], keyValues[n + 1]);
        sql("INSERT INTO MSG_ACCOUNT (DBID, MSGAccount, Method, Settings, ForUserID) VALUES ('LOCAL', ?, ?, ?, ?)",
                strName + T, strMethod, xml.getXML().getBytes(), strFor);
        Methods.init(ctx);
        MethodFactory.getInstance().registerInstance(strName + T, strMethod, xml.getXML());
        alAccounts.add(strName + T);
    }

    File file(String strName) throws Exception
    {
        File f = new File(dir, strName + T + ".txt");
        Files.writeString(f.toPath(), "scanned " + strName);
        return f;
    }

    static String row(MSG_MESSAGE m)
    {
        return m.getMSGAccount() + " " + m.getMethod() + " " + m.getAssignedUserID() + " " + m.getDistributorID() + " "
                + m.getDSTContactID() + " " + m.getManufacturerID() + " " + m.getMFGContactID() + " " + m.getSubject();
    }

    /** How many connections to the port this machine holds open (Linux). */
    static long connections(int nPort)
    {
        // Each line of /proc/net/tcp and tcp6 splits into slot, local address, remote address and
        // state; a line counts when the remote address ends with the port as four hex digits and
        // the state is 01, established. For port 3110 the suffix is :0C26. The header line's third
        // column is a title, so it never counts.
        long n = 0;
        for (String str : new String[] {"/proc/net/tcp", "/proc/net/tcp6"})
        {
            try
            {
                for (String strLine : Files.readAllLines(new File(str).toPath()))
                {
                    String[] a = strLine.trim().split("\\s+");
                    n += a[2].endsWith(String.format(":%04X", nPort)) && a[3].equals("01") ? 1 : 0;
                }
            }
            catch (java.io.IOException ex)
            {
                // A machine without these files fails the test here rather than reporting zero
                // connections.
                throw new java.io.UncheckedIOException(ex);
            }
        }
        return n;
    }

    @Test
    void receiveMakesOnePassOverTheAccounts() throws Exception
    {
        sql("MERGE INTO CHSC_CONTACTS (DBID, ContactID, EMail, DistributorID, ManufacturerID) KEY (DBID, ContactID)"
                + " VALUES ('T4R', 1, 'buyer@t4r.example', 'T4RD', NULL), ('T4R', 2, 'maker@t4r.example', NULL, 'T4RM')");
        GreenMail gm = new GreenMail(new com.icegreen.greenmail.util.ServerSetup[] {
                ServerSetupTest.POP3.dynamicPort(), ServerSetupTest.IMAP.dynamicPort() });
        PrintStream err = System.err;
        ByteArrayOutputStream baErr = new ByteArrayOutputStream();
        // Binds a free port only to learn its number; it is closed before the pass, so the BAD
        // account's connection is refused and its error goes to stderr.
        try (ServerSocket ss = new ServerSocket(0))
        {
            gm.start();
            MimeMessage mm = GreenMailUtil.createTextEmail("p@t4p.example", "Buyer <buyer@t4r.example>", "Pop" + T, "",
                    gm.getPop3().getServerSetup());
            // The POP message becomes multipart: a text part plus an attachment named
            // mailorder.o2o, checked below for its stored content type.
            MimeBodyPart text = new MimeBodyPart(), order = new MimeBodyPart();
            text.setText("quote please");
            order.setDataHandler(new DataHandler(new ByteArrayDataSource("<NewOrder/>".getBytes(), "application/octet-stream")));
            order.setFileName("mailorder.o2o");
            mm.setContent(new MimeMultipart(text, order));
            mm.saveChanges();
            gm.setUser("p@t4p.example", "p", "pw").deliver(mm);
            gm.setUser("i@t4i.example", "i", "pw").deliver(GreenMailUtil.createTextEmail("i@t4i.example",
                    "maker@t4r.example", "Imap" + T, "shipped", gm.getImap().getServerSetup()));
            File f = file("scan");
            account("POP", "E-Mail", "admin", "strClientMethod", "pop3", "strClientHost",
                    "localhost:" + gm.getPop3().getPort(), "strClientUser", "p", "strClientPass", "pw");
            account("BAD", "E-Mail", null, "strClientHost", "localhost:" + ss.getLocalPort(), "strClientUser", "x",
                    "strClientPass", "x");
            // bRemoveMessages false keeps the IMAP message on the server, where the count below
            // expects it; the POP mailbox is expected empty.
            account("IMAP", "E-Mail", null, "strClientMethod", "imap", "strClientHost",
                    "localhost:" + gm.getImap().getPort(), "strClientUser", "i", "strClientPass", "pw",
                    "bRemoveMessages", "false");
            account("DP", "DirectoryPull", "admin", "strReceiveDirectory", dir.getPath());
            ss.close();
            // stderr is captured for the pass only, to find the BAD account's error; the finally
            // block restores it if the test fails early.
            System.setErr(new PrintStream(baErr, true));
            click(frame, "Receive");
            // The pass is over when the scanned file has been taken and the download thread has
            // cleared.
            until(() -> !f.exists() && MessageDownloadThread.mdt.th == null, "one pass");
            System.setErr(err);

            // Messages assigned to admin and unassigned ones together hold every account's result;
            // the suffix filter drops rows from other runs.
            MSG_MESSAGE[] mine = MSG_MESSAGE.getMessages(ctx, false, false, "admin", -1);
            MSG_MESSAGE[] unassigned = MSG_MESSAGE.getMessages(ctx, false, true, null, -1);
            MSG_MESSAGE[] all = Stream.concat(Arrays.stream(mine), Arrays.stream(unassigned))
                    .filter(m -> String.valueOf(m.getMSGAccount()).endsWith(T)).toArray(MSG_MESSAGE[]::new);
            // Rows sort by account name: DP and POP carry their For user admin, while IMAP has
            // none and so an empty field. POP links to the buyer contact's distributor and IMAP to
            // the maker contact's manufacturer. The pulled file's name is the DP subject.
            assertEquals("DP" + T + " norian admin null 0 null 0 " + f.getName() + "\nIMAP" + T
                    + " norian  null 0 T4RM 2 Imap" + T + "\nPOP" + T + " norian admin T4RD 1 null 0 Pop" + T,
                    Arrays.stream(all).map(ReceiveTest::row).sorted().collect(Collectors.joining("\n")));
            assertEquals(0, gm.getReceivedMessagesForDomain("t4p.example").length);
            // a file sent as "application/octet-stream" is typed by its name, as a pulled file is
            assertTrue(new String((byte[]) value("SELECT MessageRaw FROM MSG_MESSAGE WHERE MSGAccount = ?", "POP" + T))
                    .contains("<ContentType>o2o</ContentType>"));
            assertEquals(1, gm.getReceivedMessagesForDomain("t4i.example").length);
            assertTrue(baErr.toString().contains("localhost, " + ss.getLocalPort()), baErr.toString());
            // Zero established connections to either GreenMail port shows each mailbox connection
            // was closed after the pass.
            assertEquals(0, connections(gm.getPop3().getPort()) + connections(gm.getImap().getPort()), "connections left open");

            MSG_MESSAGE dp = Arrays.stream(all).filter(m -> m.getMSGAccount().startsWith("DP")).findFirst().get();
            edt(() -> {
                MessageEditor.activate(frame, dp.getDBID(), dp.getMessageID());
                return null;
            });
            java.awt.Window w = window("Message - " + f.getName());
            // The editor window for the pulled message must hold a list whose only entry is the
            // file's name.
            assertNotNull(edt(() -> find(w, JList.class, l -> l.getModel().getSize() == 1
                    && f.getName().equals(l.getModel().getElementAt(0)))));
            edt(() -> {
                w.dispose();
                return null;
            });
        }
        finally
        {
            System.setErr(err);
            gm.stop();
        }
    }

    @Test
    void timerPassesEveryFiveMinutesAndStartsOnce() throws Exception
    {
        File f = file("first");
        account("TIMER", "DirectoryPull", null, "strReceiveDirectory", dir.getPath());
        click(frame, "Run Download Timer");
        until(() -> !f.exists(), "first pass");
        MessageDownloadThread mdt = MessageDownloadThread.mdt;
        Thread th = mdt.th;
        try
        {
            // The timer's loop delay is 5 * 60 * 1000 = 300000 ms.
            assertEquals(5 * 60 * 1000, mdt.nLoopDelay);
            File f2 = file("second");
            // A second timer click and a Receive while the timer runs must neither start another
            // thread nor make a pass: after a second the new file is still there and th is
            // unchanged.
            click(frame, "Run Download Timer");
            click(frame, "Receive");
            Thread.sleep(1000);
            assertTrue(f2.exists());
            assertSame(th, mdt.th);
            assertEquals(5 * 60 * 1000, mdt.nLoopDelay);
            // the next pass, then the end
            mdt.setLoopDelay(0);
            th.interrupt();
            until(() -> !f2.exists() && mdt.th == null, "second pass");
            assertEquals(2L, value("SELECT COUNT(*) FROM MSG_MESSAGE WHERE MSGAccount = ?", "TIMER" + T));
        }
        finally
        {
            // Repeated here so the timer thread is stopped even when an assertion fails, instead
            // of lingering into other tests.
            mdt.setLoopDelay(0);
            th.interrupt();
        }
    }
}
