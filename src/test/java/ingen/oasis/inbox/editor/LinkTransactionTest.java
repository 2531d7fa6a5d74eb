/*
 * Drives three message-editor actions against the test database: Locate transaction, Create
 * project and attach, and Create order and attach. It checks the links they leave on MSG_MESSAGE
 * and the quote and order rows they create. row inserts each fixture one past the table's highest
 * key. message gives every stored subject the TAG suffix, so clean can remove them all after the
 * class. Actions are started on the event thread and finish later, so results are polled with
 * expect on the LINK query, and tidy disposes every window between tests.
 */
package ingen.oasis.inbox.editor;

import static ingen.oasis.inbox.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import ingen.oasis.core.BootSequence;
import ingen.oasis.inbox.Boot;
import istad.chs.UserLogin;
import istad.swing.PrintableTextPane;

import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Base64;

import javax.swing.AbstractButton;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The message editor's Locate, Create project and Create order, and Locate's search text. */
public class LinkTransactionTest
{
    /**
     * Suffix on every stored subject; clean deletes by it after all tests.
     */
    static final String TAG = "#i7";
    /**
     * Gives status, parent type and parent id as one string. The tests expect type 1 for a quote
     * and 2 for an order: "1 2 15" is status 1 linked to order 15, and "1 0 0" is status 1 with no
     * link.
     */
    static final String LINK = "SELECT CONCAT(STATUS, ' ', ParentType, ' ', ParentID) FROM MSG_MESSAGE WHERE MessageID = ?";

    @BeforeAll
    static void boot() throws Exception
    {
        // Registers the inbox features so the editor's actions and windows are available to these
        // tests.
        new Boot().registerFeatures(new BootSequence());
        // MERGE with KEY leaves distributor D7 and manufacturer M7 as they are if an earlier run
        // already added them.
        sql("MERGE INTO CHSC_DISTRIBUTORS (DistributorID) KEY (DistributorID) VALUES ('D7')");
        sql("MERGE INTO CHSC_MANUFACTURERS (ManufacturerID) KEY (ManufacturerID) VALUES ('M7')");
    }

    @AfterEach
    void tidy() throws Exception
    {
        shut();
    }

    static void shut() throws Exception
    {
        // Disposes every window, dialogs left by a failed assertion included, so a later lookup by
        // title cannot find a stale one.
        edt(() -> { for (Window w : Window.getWindows()) w.dispose(); return null; });
    }

    @AfterAll
    static void clean() throws Exception
    {
        // A leading % matches any subject ending in TAG, so every message this class inserted is
        // removed.
        sql("DELETE FROM MSG_MESSAGE WHERE Subject LIKE ?", "%" + TAG);
    }

    static String uid()
    {
        // A new value per call keeps each test's names apart from earlier runs, since searches
        // below match names by prefix.
        return "U" + System.nanoTime();
    }

    /** Inserts a row numbered MAX + 1 and gives its id. */
    static int row(String strTable, String strKey, String strCols, Object... values) throws Exception
    {
        // The new key is COALESCE(MAX, 0) + 1 in the same statement, so an empty table starts at
        // 1. One ", ?" is appended per value, so values must match strCols in count and order;
        // with two values the SQL ends ", ?, ?". DBID is always LOCAL.
        sql("INSERT INTO " + strTable + " (DBID, " + strKey + ", " + strCols + ") SELECT 'LOCAL', COALESCE(MAX(" + strKey
                + "), 0) + 1" + ", ?".repeat(values.length) + " FROM " + strTable, values);
        // The new id is read back as MAX of the key, which matches the row just added as long as
        // nothing else inserts into that table in between.
        return ((Number) value("SELECT MAX(" + strKey + ") FROM " + strTable)).intValue();
    }

    /** A viewed message of admin's, stored in the XMLWriter form with these XML items. */
    static int message(String strSubject, String strProject, String strPO, String strDist, String strMfg, String strItems)
            throws Exception
    {
        // strItems is spliced inside the root element, so it must be well-formed item XML or
        // empty; the XML subject lacks TAG while the stored Subject column has it.
        byte[] raw = ("<NorianMessage><Subject>" + strSubject + "</Subject><ContentType>text/plain</ContentType><Body>b</Body>"
                + strItems + "</NorianMessage>").getBytes("UTF-8");
        // Status 1 and method norian, assigned to admin; null distributor or manufacturer
        // arguments are stored as NULL.
        return row("MSG_MESSAGE", "MessageID", "STATUS, Method, Subject, MessageRaw, ProjectName, PONumber, DistributorID, "
                + "ManufacturerID, AssignedUserID", 1, "norian", strSubject + TAG, raw, strProject, strPO, strDist, strMfg, "admin");
    }

    /** Opens the message in the editor and presses the toolbar button with this tooltip. */
    static void press(int nMessage, String strTip) throws Exception
    {
        edt(() -> { MessageEditor.activate(null, "LOCAL", nMessage); return null; });
        // The title carries the stored subject, TAG included, so it is read from the row rather
        // than rebuilt.
        Window w = window("Message - " + value("SELECT Subject FROM MSG_MESSAGE WHERE MessageID = ?", nMessage));
        // The button is found on the event thread by its tooltip, and its click goes through
        // later. Callers then wait for whatever window the click opens.
        later(edt(() -> find(w, AbstractButton.class, b -> strTip.equals(b.getToolTipText())))::doClick);
    }

    /** Waits until the query gives this text. */
    static void expect(String strWant, String strSQL, Object... params) throws Exception
    {
        // Polls until the query's value, as text, equals strWant; a null result becomes "null".
        // The wanted text doubles as the wait's description.
        until(() -> {
            try
            {
                return strWant.equals(String.valueOf(value(strSQL, params)));
            }
            catch (Exception ex)
            {
                // A failing query counts as "not yet", so the poll keeps trying instead of failing
                // the test at once.
                return false;
            }
        }, strWant);
    }

    static PrintableTextPane pane(Window w) throws Exception
    {
        // The first PrintableTextPane found in the window; in the Locate dialog it holds the
        // results as HTML.
        return edt(() -> find(w, PrintableTextPane.class, x -> true));
    }

    @Test
    void locateListsLinksAndOpensTheLinked() throws Exception
    {
        String u = uid();
        // The quote's job name and the order's project both start with u, so a message whose
        // project is u should list both.
        int q = row("CHSC_QUOTE", "QuoteID", "QuoteNumber, JobName", "Q" + u, u + " Clinic");
        int p = row("CHSC_PO", "POID", "PONumber, Project", "P" + u, u + " Clinic");
        // Project u, no PO, distributor or manufacturer, and no items.
        int m = message("Loc" + u, u, "", null, null, "");
        edt(() -> { MessageEditor.activate(null, "LOCAL", m); return null; }); // Edit -> Locate
        // Goes through the Edit menu's miLocate item, reached with MessageEditingTest's reflective
        // field reader.
        later(((AbstractButton) MessageEditingTest.f(window("Message - Loc" + u + TAG), "miLocate"))::doClick);
        Window dlg = window("Locate Transaction");
        PrintableTextPane ta = pane(dlg);
        String strHTML = edt(ta::getText);
        // Each result is a link to oasis:type:DBID:id; the closing quote in the check keeps id 1
        // from also matching 12.
        assertTrue(strHTML.contains("oasis:po:LOCAL:" + p + "\""), strHTML);
        String strLink = "oasis:quote:LOCAL:" + q;
        assertTrue(strHTML.contains(strLink + "\""), strHTML);
        // Activating the quote's link picks it: the dialog closes, and the message becomes status
        // 2 linked to the quote (type 1).
        later(() -> ta.fireHyperlinkUpdate(new HyperlinkEvent(ta, HyperlinkEvent.EventType.ACTIVATED, null, strLink)));
        until(() -> !dlg.isShowing(), "locate closed");
        expect("2 1 " + q, LINK, m);
        // Closes the editor so the toolbar press below opens it afresh with the new link.
        shut();

        // a linked message opens its quote, or its order
        press(m, "Locate transaction");
        // A linked message's Locate opens its quote window instead of the dialog.
        click(window("Quote Q" + u), "Close");
        int m2 = message("Lnk" + u, "", "", null, null, "");
        // Links m2 to the order straight in SQL with ParentType 2, so Locate must open an order
        // window.
        sql("UPDATE MSG_MESSAGE SET ParentType = 2, ParentDBID = 'LOCAL', ParentID = ? WHERE MessageID = ?", p, m2);
        press(m2, "Locate transaction");
        click(window("Order P" + u), "Close");
    }

    @Test
    void createProjectMakesAndOpensTheQuote() throws Exception
    {
        String u = uid();
        int m = message("Prj" + u, u, "", "D7", null, "");
        press(m, "Create project and attach");
        // Quote to bid package to project; the joins match on both DBID and id columns. Only
        // quotes named From MSG with job u under project u are counted.
        String strJoin = " FROM CHSC_QUOTE q JOIN CHSC_PROJECTBIDPACKAGE b ON b.DBID = q.BidPackageDBID AND "
                + "b.BidPackageID = q.BidPackageID JOIN CHSC_PROJECT p ON p.DBID = b.ProjectDBID AND p.ProjectID = b.ProjectID "
                + "WHERE p.ProjectName = ? AND q.JobName = ? AND q.BidName = 'From MSG'";
        // Waits until exactly one such quote exists; a second press would make the count 2.
        expect("1", "SELECT COUNT(*)" + strJoin, u, u);
        Object q = value("SELECT q.QuoteID" + strJoin, u, u);
        // The quote window is found first, and the link is checked while that window is open.
        Window wq = window("Quote " + q);
        // committed linked to the quote before the quote opens
        try (Connection c = DriverManager.getConnection(System.getProperty("oasis.db"), "sa", "");
                PreparedStatement ps = c.prepareStatement("SELECT ParentID FROM MSG_MESSAGE WHERE MessageID = ?"))
        {
            // Read on a separate connection, which sees only committed rows, so this shows the
            // link was committed by the time the quote window showed.
            ps.setInt(1, m);
            try (ResultSet rs = ps.executeQuery())
            {
                assertTrue(rs.next() && q.equals(rs.getInt(1)));
            }
        }
        click(wq, "Close");
        // After Close the message keeps status 1 and its link to the quote.
        expect("1 1 " + q, LINK, m);
        shut();

        int m2 = message("NoPrj" + u, "", "", "D7", null, "");
        // A blank project makes Create project ask for one; after OK the message stays status 1
        // and unlinked.
        press(m2, "Create project and attach");
        click(window("Please identify project"), "OK");
        expect("1 0 0", LINK, m2);
    }

    /** Presses Create order and gives the order made (project, customer, manufacturer, direct, quote number). */
    static String order(int nMessage, String strPO) throws Exception
    {
        press(nMessage, "Create order and attach");
        // The order window's title is built from the PO number, so this also checks the order got
        // that number.
        click(window("Order " + strPO), "Close");
        Object nPO = value("SELECT POID FROM CHSC_PO WHERE PONumber = ?", strPO);
        // Status 1 and parent type 2: the message is linked to the new order.
        expect("1 2 " + nPO, LINK, nMessage);
        shut();
        // CONCAT_WS skips NULLs, so an order with no manufacturer or quote number gives fewer
        // words, e.g. "Job D7 TRUE".
        return String.valueOf(value("SELECT CONCAT_WS(' ', Project, DistributorID, ManufacturerID, DirectOrder, QuoteNumber) "
                + "FROM CHSC_PO WHERE POID = ?", nPO));
    }

    @Test
    void createOrderMakesTheOrderAndLinksIt() throws Exception
    {
        String u = uid();
        // The o2o item's Base64 data holds a NewOrder document. Its PONumber, Project,
        // ManufacturerID and QuoteNumber take the place of the message's, while the distributor D7
        // still comes from the message.
        String strDoc = "<NewOrder><PONumber>X" + u + "</PONumber><Project>Doc job</Project><ManufacturerID>M7</ManufacturerID>"
                + "<QuoteNumber>Q9</QuoteNumber></NewOrder>";
        String strItem = "<Item><Name>order.o2o</Name><ContentType>o2o</ContentType><Data>"
                + Base64.getEncoder().encodeToString(strDoc.getBytes()) + "</Data></Item>";
        assertEquals("Doc job D7 M7 FALSE Q9", order(message("O2o" + u, "", "A" + u, "D7", null, strItem), "X" + u));
        // A message with both distributor and manufacturer gives a direct order whose
        // ManufacturerID is NULL.
        assertEquals("Job D7 TRUE", order(message("Cust" + u, "Job", "B" + u, "D7", "M7", ""), "B" + u));
        // With the oasis.rep property set, the same kind of message gives a non-direct order that
        // keeps M7.
        System.setProperty("oasis.rep", "true");
        try
        {
            assertEquals("Job D7 M7 FALSE", order(message("Rep" + u, "Job", "C" + u, "D7", "M7", ""), "C" + u));
        }
        finally
        {
            // Cleared in finally so a failed assertion cannot leave it set for later orders.
            System.clearProperty("oasis.rep");
        }

        // No distributor here; Create order shows a prompt, leaves the message unlinked, and
        // creates no order with PO "E" + u.
        int m = message("NoCust" + u, "Job", "E" + u, null, "M7", "");
        press(m, "Create order and attach");
        click(window("Please identify ..."), "OK");
        expect("1 0 0", LINK, m);
        assertNull(value("SELECT POID FROM CHSC_PO WHERE PONumber = ?", "E" + u));
    }

    /** The links Locate_dialog lists for these search values. */
    static String links(String strSubject, String strProject, String strPO) throws Exception
    {
        // The dialog is built with a null owner and filled directly, without opening the editor.
        Locate_dialog dlg = edt(() -> new Locate_dialog(null));
        edt(() -> { dlg.setValues(UserLogin.getContext(), null, null, strSubject, null, null, strProject, strPO); return null; });
        // Runs of whitespace are collapsed so the checks don't depend on how the HTML is wrapped.
        return edt(pane(dlg)::getText).replaceAll("\\s+", " ");
    }

    @Test
    void locateSearchTextRules() throws Exception
    {
        String u = uid();
        // Digits only, for the "#n" quote-number search.
        String n = "" + System.nanoTime();
        // Exactly 32 characters, starting with u so the match is unique to this run.
        String s32 = (u + " subject of thirty-two characters").substring(0, 32);
        // The job name is those 32 characters plus more, so only a prefix search on the shortened
        // subject can find it.
        int qSubject = row("CHSC_QUOTE", "QuoteID", "QuoteNumber, JobName", "S" + u, s32 + "tail");
        int qMall = row("CHSC_QUOTE", "QuoteID", "QuoteNumber, JobName", "M" + u, u + " Hilltop Mall");
        int qNumber = row("CHSC_QUOTE", "QuoteID", "QuoteNumber, JobName", "Q" + n + "A", u + " job");
        // The order shares the quote number but has project "other", so only the "#n" search links
        // it.
        int pNumber = row("CHSC_PO", "POID", "PONumber, Project, QuoteNumber", "N" + u, "other", "Q" + n + "A");
        int pPO = row("CHSC_PO", "POID", "PONumber, Project", "P" + u + "-7", "other");

        // the subject's first 32 characters when project and PO are blank
        assertTrue(links(s32 + " and more after", "", "").contains("oasis:quote:LOCAL:" + qSubject + "\""));
        // '*' is the SQL wildcard, and the project is matched as a prefix
        assertTrue(links("x", u + "*Mall", "").contains("oasis:quote:LOCAL:" + qMall + "\""));
        // "#n": quotes and orders whose quote number holds n, whatever their project
        String str = links("x", "#" + n, "");
        assertTrue(str.contains("oasis:quote:LOCAL:" + qNumber + "\"") && str.contains("oasis:po:LOCAL:" + pNumber + "\""), str);
        // the PO alone, as a prefix, finds orders and searches no quotes
        str = links("x", "", " P" + u + " ");
        // The PO "P" + u was passed with spaces around it, so the search trims it. No "Quotes"
        // heading appears when only a PO is given.
        assertTrue(str.contains("oasis:po:LOCAL:" + pPO + "\"") && !str.contains("Quotes"), str);
    }
}
