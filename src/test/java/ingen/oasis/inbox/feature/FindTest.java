/*
 * Tests the Find feature's taskbar links, text fields and advanced dialog on six messages under
 * DBID T2F. It checks the list panel's status label and which of those messages are listed. Each
 * search is started on the event thread and runs in find.th. search waits for any earlier thread,
 * starts the action, then waits for a new thread to end, so listed sees a finished result. The
 * rows are recreated and a fresh frame is opened before each test, and the frame is disposed
 * after. Check boxes and the day count are kept in Preferences across frames.
 */
package ingen.oasis.inbox.feature;

import static ingen.oasis.inbox.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import ingen.oasis.core.FeatureRegistry;
import ingen.oasis.core.taskbar.Button;
import ingen.oasis.core.taskbar.Link;
import ingen.oasis.inbox.InboxListFrame;
import ingen.oasis.inbox.InboxListPanel;

import istad.chs.messaging.MSG_MESSAGE;
import istad.util.Preferences;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The taskbar searches of feature Find (through Find_Thread) and the advanced find dialog. */
public class FindTest
{
    /**
     * The registered Find instance; its fields and search thread are read directly and outlive
     * each frame.
     */
    Find find = (Find) FeatureRegistry.getInstance().getFeature("ingen.oasis.inbox.feature.Find");
    InboxListFrame frame;
    InboxListPanel panel;
    JLabel status;

    /** Rows T2F 1..6: status, assigned user, seconds from today 00:00, project, PO, subject, maker. */
    @BeforeEach
    void open() throws Exception
    {
        // Rows are dated from today's midnight, so they are recreated for every test to stay
        // relative to today.
        sql("DELETE FROM MSG_MESSAGE WHERE DBID = 'T2F'");
        // Contact T2F/3, Carla, exists only for row 3, since each row points at contact id equal
        // to its own id.
        sql("MERGE INTO CHSC_CONTACTS (DBID, ContactID, FullName) KEY (DBID, ContactID) VALUES ('T2F', 3, 'Carla')");
        // Row 4 is 86401 seconds before midnight, the last second of the day before yesterday, and
        // row 6 is one second before six days back. This puts them just outside the 2-day and
        // 7-day windows. Row 4's empty user counts as unassigned like row 3's null.
        Object[][] rows = { { 0, "admin", 0, "Tower One", "PX-1", "Hi O'Brien", "M1" },
                { 2, "admin", 3600, "Tower Two", "PX-2", "b", "M2" }, { 1, null, -86400, "Bridge", "QX-3", "c", "M2" },
                { 3, "", -86401, "o", "o", "d", null }, { 0, "bob", -6 * 86400, "o", "o", "e", null },
                { 1, "admin", -6 * 86400 - 1, "o", "o", "f", null } };
        for (int n = 0; n < rows.length; n++)
            addRow(n + 1, rows[n]);
        frame = edt(() -> new InboxListFrame());
        panel = find(frame, InboxListPanel.class, x -> true);
        // The status label is the panel's south component.
        status = (JLabel) ((BorderLayout) panel.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
    }

    static void addRow(int nID, Object[] a) throws Exception
    {
        sql("INSERT INTO MSG_MESSAGE (DBID, MessageID, STATUS, AssignedUserID, CreateDate, ProjectName, PONumber, Subject,"
                + " ManufacturerID, DSTContactDBID, DSTContactID) VALUES ('T2F', ?, ?, ?, DATEADD(SECOND, ?,"
                + " CAST(CURRENT_DATE AS TIMESTAMP)), ?, ?, ?, ?, 'T2F', ?)", nID, a[0], a[1], a[2], a[3], a[4], a[5], a[6], nID);
    }

    @AfterEach
    void close() throws Exception
    {
        edt(() -> {
            frame.dispose();
            return null;
        });
    }

    /** Runs a search on the event thread and waits for its thread to end. */
    void search(Runnable r) throws Exception
    {
        // Waits for any earlier search so its thread cannot be mistaken for this one's.
        until(() -> find.th == null || !find.th.isAlive(), "idle");
        Thread th = find.th;
        edt(() -> {
            r.run();
            return null;
        });
        // A different thread object shows a new search started, and !isAlive that it finished.
        until(() -> find.th != th && !find.th.isAlive(), "search");
    }

    void link(String str) throws Exception
    {
        search(() -> {
            Link l = find(panel, Link.class, x -> str.equals(x.getText()));
            // A synthetic single click on the link, as the taskbar's mouse listener would receive
            // it.
            l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        });
    }

    /** Enter in the field with the text; the other text fields are cleared. */
    void enter(Component field, String str) throws Exception
    {
        // Only one text criterion is set per search, so earlier text doesn't narrow the next.
        for (Component c : new Component[] { find.tfProject, find.tfPONumber, find.tfContact, find.tfSubject })
            find(c, JTextField.class, x -> true).setText("");
        JTextField tf = find(field, JTextField.class, x -> true);
        search(() -> {
            tf.setText(str);
            tf.postActionEvent();
        });
    }

    /** The status and the ids of this test's rows listed; the status count is that of all rows listed. */
    void listed(String strStatus, String strIDs) throws Exception
    {
        edt(() -> {
            Object[] objs = panel.getShowing();
            // Error shows no count. Otherwise the count is of every row listed, other tests'
            // messages included, while the ids compared are only T2F rows, sorted as text.
            assertEquals(strStatus + (strStatus.equals("Error") ? "" : " (" + objs.length + ")"), status.getText());
            assertEquals(strIDs, Arrays.stream(objs).map(o -> (MSG_MESSAGE) o).filter(m -> "T2F".equals(m.getDBID()))
                    .map(m -> "" + m.getMessageID()).sorted().collect(Collectors.joining(",")));
            return null;
        });
    }

    @Test
    void taskbarSearches() throws Exception
    {
        edt(() -> {
            // With Processed checked, Today lists row 2 (status 2).
            find.chProcessed.getCheckBox().setSelected(true);
            return null;
        });
        link("My Open Messages");
        // Rows 1 and 6 are admin's; row 2 is admin's too but processed, and is left out even with
        // Processed checked.
        listed("My Open Messages", "1,6");
        link("Open Unassigned");
        listed("Open Unassigned Messages", "3,4");
        link("Today");
        listed("Showing today's messages", "1,2");
        find.chProcessed.getCheckBox().setSelected(false);
        link("Today");
        listed("Showing today's messages", "1");
        link("2 days");
        // Row 3 sits at yesterday's midnight; row 4, one second earlier, is outside 2 days.
        listed("2 day's messages", "1,3");
        link("7 days");
        listed("7 day's messages", "1,3,4,5");
        // Unassigned narrows 7 days to rows 3 and 4, null and empty user alike.
        find.chUnassigned.getCheckBox().setSelected(true);
        link("7 days");
        listed("7 day's messages", "3,4");
        find.chUnassigned.getCheckBox().setSelected(false);
        find.chMyAssignmentsOnly.getCheckBox().setSelected(true);
        link("7 days");
        // My assignments only leaves row 1, since row 6 is outside 7 days.
        listed("7 day's messages", "1");
        find.chMyAssignmentsOnly.getCheckBox().setSelected(false);
        // Enter in the day field searches 8 days, which reaches row 6.
        enter(find.tfNDays, "8");
        listed("8 day's messages", "1,3,4,5,6");

        // Refresh repeats the last search
        addRow(7, new Object[] { 0, "admin", 60, "o", "o", "g", null });
        // Refresh repeats the 8-day search and now finds row 7, added after the last listing.
        search(() -> find(frame, AbstractButton.class, x -> "Refresh".equals(x.getText())).doClick());
        listed("8 day's messages", "1,3,4,5,6,7");

        // A negative day count gives Error and no listing.
        enter(find.tfNDays, "-1");
        listed("Error", "");

        // the check boxes are kept for the next listing
        find.chUnassigned.getCheckBox().setSelected(true);
        link("Today");
        // The -1 was stored even though its search failed.
        assertEquals("-1", Preferences.get("InBox.Find.tfNDays"));
        close();
        // A new frame restores the check boxes from what was saved: Unassigned on, Processed off.
        open();
        assertTrue(find.chUnassigned.isSelected());
        assertFalse(find.chProcessed.isSelected());
        find.chUnassigned.getCheckBox().setSelected(false);
        // Leaves Unassigned off and a stored day count of 30.
        enter(find.tfNDays, "30");
    }

    @Test
    void textSearches() throws Exception
    {
        // Project search ignores case and matches from the start: tower finds rows 1 and 2.
        enter(find.tfProject, "tower");
        listed("Showing search results", "1,2");
        // A leading * matches anything before, so *two finds only Tower Two.
        enter(find.tfProject, "*two");
        listed("Showing search results", "2");
        enter(find.tfPONumber, "*-3");
        listed("Showing search results", "3");
        enter(find.tfContact, "carla");
        listed("Showing search results", "3");
        // The apostrophe in the subject is matched as text, not ending the SQL string.
        enter(find.tfSubject, "o'brien");
        listed("Showing search results", "1");
        // An empty subject is refused with Error.
        enter(find.tfSubject, "");
        listed("Error", "");
        find(find.tfPONumber, JTextField.class, x -> true).setText("px");
        // The taskbar's button searches with the field's text without Enter; px matches the start
        // of PX-1 and PX-2 but not QX-3.
        search(() -> find(panel, Button.class, x -> true).doClick());
        listed("Showing search results", "1,2");
    }

    /** Opens the dialog from the taskbar's Find, fills its fields in order, then presses the button. */
    void dialog(String strButton, String... astrFields) throws Exception
    {
        later(() -> {
            Link l = find(panel, Link.class, x -> "Find".equals(x.getText()));
            l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        });
        Window dlg = window("Find messages");
        edt(() -> {
            // Clearing the label lets the wait below tell this listing's "Showing selection" from
            // the last one.
            status.setText("");
            List<JTextField> al = new ArrayList<JTextField>();
            // The predicate adds each field it sees and returns false, so nothing matches and
            // every text field is collected in visiting order. astrFields fills them by position.
            find(dlg, JTextField.class, x -> !al.add(x));
            for (int n = 0; n < astrFields.length; n++)
                al.get(n).setText(astrFields[n]);
            return null;
        });
        click(dlg, strButton);
        // Waits for the dialog to close and the new status to appear.
        until(() -> !dlg.isShowing() && status.getText().startsWith("Showing selection"), "find");
    }

    @Test
    void advancedFind() throws Exception
    {
        // Today is taken from the database so the dates typed match CURRENT_DATE.
        LocalDate today = ((java.sql.Date) value("SELECT CURRENT_DATE")).toLocalDate();
        // *O'Brien matches anywhere in the subject, and the manufacturer list keeps it to M1 or
        // M2: row 1 only.
        dialog("Ok", "", "", "", "*O'Brien", "", "", "M1, M2");
        listed("Showing selection", "1");
        // Dates are typed as yyyy-MM-dd text from LocalDate.toString.
        dialog("Ok", "Tower*", "", "", "", "", today.toString(), "", "", "admin");
        listed("Showing selection", "1,2");
        String strYesterday = today.minusDays(1).toString();
        // Yesterday to yesterday lists only row 3, created at yesterday's midnight.
        dialog("Ok", "", "", "", "", strYesterday, strYesterday);
        listed("Showing selection", "3");
        // Cancel still sets the selection status, but with no T2F rows listed.
        dialog("Cancel", "Tower*");
        listed("Showing selection", "");
    }
}
