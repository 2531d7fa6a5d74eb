/*
 * JUnit tests that drive the In Box window against a database. They insert rows with DBID T2L
 * through row, and clean removes those rows before every test. show loads just those rows into a
 * frame, so each test sees only its own data. Tests that change a user's rights save the old value
 * first and restore it in finally, so a failed assertion does not leave the rights altered. Every
 * test disposes or closes its frame before it ends.
 */
package ingen.oasis.inbox;

import static ingen.oasis.inbox.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import istad.chs.UserLogin;
import istad.chs.messaging.MSG_MESSAGE;
import istad.sql.DBObject;
import istad.swing.jtable.ColorableEditorWarning;
import istad.swing.jtable.DateTimeEditor;
import istad.util.Preferences;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.print.PrintServiceLookup;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The In Box window from its start: the first load, the columns, delete, drag and drop. */
public class InboxListPanelTest
{
    @BeforeEach
    void clean() throws Exception
    {
        // Only T2L rows are deleted, so other data in the table survives and each test starts with
        // none of its own.
        sql("DELETE FROM MSG_MESSAGE WHERE DBID = 'T2L'");
    }

    static void row(int nID, int nStatus, String strUser, int nParentType) throws Exception
    {
        // The id is used as the subject suffix and as a day offset: row 11 gets subject s11 and a
        // create date 11 days before the fixed timestamp, so higher ids are older.
        sql("INSERT INTO MSG_MESSAGE (DBID, MessageID, STATUS, AssignedUserID, ParentType, Subject, CreateDate) VALUES"
                + " ('T2L', ?, ?, ?, ?, ?, DATEADD(DAY, -?, TIMESTAMP '2026-01-20 03:04:05'))", nID, nStatus, strUser,
                nParentType, "s" + nID, nID);
    }

    static InboxListPanel pnl(InboxListFrame f)
    {
        return (InboxListPanel) f.pnl;
    }

    static JLabel status(InboxListFrame f)
    {
        // The status label is the panel's south component; text starting with "My Open Messages ("
        // marks a finished load.
        return (JLabel) ((BorderLayout) f.pnl.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
    }

    /** The ids of the T2L rows listed. */
    static String listed(InboxListPanel p) throws Exception
    {
        // Ids are sorted as strings and joined with commas, giving for example 21,23; rows with
        // other DBIDs are ignored.
        return edt(() -> Arrays.stream(p.getShowing()).map(o -> (MSG_MESSAGE) o).filter(m -> "T2L".equals(m.getDBID()))
                .map(m -> "" + m.getMessageID()).sorted().collect(Collectors.joining(",")));
    }

    /** A frame not shown (so nothing is listed by itself) listing the T2L rows, the lowest id first. */
    static InboxListFrame frame() throws Exception
    {
        // The frame is built without being shown; its rows come from show.
        InboxListFrame f = edt(() -> new InboxListFrame());
        show(f);
        return f;
    }

    static void show(InboxListFrame f) throws Exception
    {
        // Sets the panel's rows directly to every T2L message instead of the panel's own query.
        pnl(f).setData(MSG_MESSAGE.loadObjectsFromIDs(UserLogin.getContext(),
                "SELECT DBID, MessageID FROM MSG_MESSAGE WHERE DBID = 'T2L'"), "x");
    }

    @Test
    void start() throws Exception
    {
        // Only id 1 should be listed on the first load: row 2 differs from it only in status, and
        // row 3 only in assigned user.
        row(1, 0, "admin", 0);
        row(2, 2, "admin", 0);
        row(3, 1, "bob", 0);
        // Boot.main opens the In Box window itself, and the test then finds it by its title.
        Boot.main(new String[0]);
        InboxListFrame f = (InboxListFrame) window("OASIS In Box");
        try
        {
            // Waits for the load Boot starts before reading the list.
            until(() -> status(f).getText().startsWith("My Open Messages ("), "first load");
            assertEquals("1", listed(pnl(f)));
            edt(() -> {
                assertEquals("File", f.getJMenuBar().getMenu(0).getText());
                assertEquals("Tools", f.getJMenuBar().getMenu(1).getText());
                // The first tool bar found must hold seven components.
                assertEquals(7, find(f, JToolBar.class, x -> true).getComponentCount());
                assertNotNull(find(f, ingen.oasis.core.taskbar.Link.class, x -> x.getText().equals("Open Unassigned")));
                TableModel m = pnl(f).getTable().getTable().getModel();
                String str = "";
                for (int n = 0; n < m.getColumnCount(); n++)
                    str += m.getColumnName(n) + ",";
                // Nineteen columns in this order. The columns test reads cells by index, so a
                // change here shifts those indexes.
                assertEquals("MSGAccount,Subject,PO,Project,Invoice,MFG,Customer,Linked,Notes,Assigned User,Create Date,"
                        + "Update Date,Create User ID,Update User ID,From,To,CC,BCC,Status,", str);
                return null;
            });
        }
        finally
        {
            // the test JVM must not exit: drop the listener Boot.main adds, then close; the frame goes
            // and its bounds are kept
            for (Frame fr : Frame.getFrames())
                for (WindowListener l : fr.getWindowListeners())
                    if (l.getClass().getName().startsWith(Boot.class.getName()))
                        fr.removeWindowListener(l);
            // Clearing the stored bounds first lets the wait below tell that closing the frame
            // saved them again.
            Preferences.set("istad.chs.messaging.InBoxFrame.frame", (String) null);
            edt(() -> {
                // A WINDOW_CLOSING event goes through the frame's own close handling, which
                // dispose would bypass.
                f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
                return null;
            });
            until(() -> !f.isDisplayable() && Preferences.get("istad.chs.messaging.InBoxFrame.frame") != null, "closed");
        }
    }

    @Test
    void columns() throws Exception
    {
        int[] anStatus = { 0, 1, 2, 3, 9 };
        // Ids 11 to 15 get statuses 0, 1, 2, 3 and 9, and only id 11 gets ParentType 1.
        for (int n = 0; n < 5; n++)
            row(11 + n, anStatus[n], "admin", n == 0 ? 1 : 0);
        // Fills every other column for id 11 only, so row 0 can be checked cell by cell.
        sql("UPDATE MSG_MESSAGE SET MSGAccount = 'acct', PONumber = 'po', ProjectName = 'pr', InvoiceNumber = 'inv',"
                + " ManufacturerID = 'mfg', DistributorID = 'dst', Notes = 'note', CreateUserID = 'cu', UpdateUserID = 'uu',"
                + " UpdateDate = TIMESTAMP '2026-02-03 04:05:06' WHERE DBID = 'T2L' AND MessageID = 11");
        InboxListFrame f = frame();
        JTable t = pnl(f).getTable().getTable();
        edt(() -> {
            TableModel m = t.getModel();
            String str = "";
            // Status 0 wraps each of the first fourteen cells with a gray background and the
            // tooltip New. Column 7, Linked, is the one cell with no tooltip.
            for (int n = 0; n < 14; n++)
            {
                ColorableEditorWarning cew = (ColorableEditorWarning) m.getValueAt(0, n);
                assertEquals(Color.lightGray, cew.getRendererBG());
                assertEquals(n == 7 ? null : "New", cew.getToolTipText());
                str += cew + "|";
            }
            // Linked shows Y because ParentType is 1; the create date is 11 days before the fixed
            // timestamp.
            assertEquals("acct|s11|po|pr|inv|mfg|dst|Y|note|admin|2026-01-09 03:04:05.0|2026-02-03 04:05:06.0|cu|uu|", str);
            // Rows that are not status 0 hold plain values: the subject here and N for Linked.
            assertEquals("s12", m.getValueAt(1, 1));
            assertEquals("N", m.getValueAt(1, 7));
            str = "";
            for (int n = 0; n < 5; n++)
                str += m.getValueAt(n, 18) + ",";
            // Column 18 is Status, and 9 is outside the known codes, so it shows unknown.
            assertEquals("New,Viewed,Processed,Alterted,unknown,", str);
            // shown: gray for new rows only, dates as date and time
            assertEquals(Color.lightGray, t.prepareRenderer(t.getCellRenderer(0, 1), 0, 1).getBackground());
            // Only new rows are rendered gray.
            assertNotEquals(Color.lightGray, t.prepareRenderer(t.getCellRenderer(1, 1), 1, 1).getBackground());
            assertEquals(DateTimeEditor.class, m.getColumnClass(11));
            // The date is rendered to the minute although the value holds seconds.
            assertEquals("2026-02-03 04:05", ((JLabel) t.prepareRenderer(t.getCellRenderer(0, 11), 0, 11)).getText());
            f.dispose();
            return null;
        });
    }

    /**
     * A separate connection to the oasis.db URL sees only committed changes, so deleted rows count
     * as gone only once the application has committed.
     */
    static int count(Integer... anIDs) throws Exception
    {
        // another connection sees only what was committed
        try (Connection c = DriverManager.getConnection(System.getProperty("oasis.db"), "sa", "");
                PreparedStatement ps = c.prepareStatement("SELECT COUNT(*) FROM MSG_MESSAGE WHERE DBID = 'T2L' AND MessageID = ANY(?)"))
        {
            // The Integer array is bound as an SQL array for ANY(?).
            ps.setObject(1, anIDs);
            try (ResultSet rs = ps.executeQuery())
            {
                rs.next();
                return rs.getInt(1);
            }
        }
    }

    /** Selects the table rows and presses Delete; gives the question. */
    static Window delete(InboxListFrame f, int nFirst, int nLast) throws Exception
    {
        edt(() -> {
            // Selects rows nFirst to nLast inclusive.
            pnl(f).getTable().getTable().setRowSelectionInterval(nFirst, nLast);
            return null;
        });
        click(f, "Delete");
        return window("Delete the following message(s)?");
    }

    @Test
    void delete() throws Exception
    {
        for (int n = 21; n <= 23; n++)
            row(n, 0, "admin", 0);
        InboxListFrame f = frame();
        JLabel lbl = status(f);
        // Rows 0 and 1 are ids 21 and 22, because the frame lists the lowest id first.
        Window q = delete(f, 0, 1);
        // The question lists every selected message by its subject.
        assertNotNull(find(q, JLabel.class, x -> "Ok to delete: Message s21, Message s22".equals(x.getText())));
        click(q, "Cancel");
        until(() -> !q.isShowing(), "cancel");
        // Cancel must leave both rows in the database.
        assertEquals(2, count(21, 22));

        pnl(f).panelInitialize();
        click(delete(f, 0, 1), "Delete");
        // A confirmed delete refreshes the list, after which only id 23 is left.
        until(() -> lbl.getText().startsWith("My Open Messages ("), "refresh");
        assertEquals(0, count(21, 22));
        assertEquals("23", listed(pnl(f)));

        // The current rights are saved so that finally can restore them whatever happens.
        Object nRights = value("SELECT Rights FROM CHSC_USERRIGHTS WHERE UserID = 'admin' AND ApplicationID = 8388608");
        try
        {
            // With bit 8 cleared, the delete ends in an error window and id 23 stays.
            sql("UPDATE CHSC_USERRIGHTS SET Rights = ? WHERE UserID = 'admin' AND ApplicationID = 8388608",
                    (Integer) nRights & ~8);
            // Reloads the frame so id 23 is back as row 0.
            show(f);
            click(delete(f, 0, 0), "Delete");
            click(window("Error deleting messages"), "OK");
            assertEquals(1, count(23));
        }
        finally
        {
            sql("UPDATE CHSC_USERRIGHTS SET Rights = ? WHERE UserID = 'admin' AND ApplicationID = 8388608", nRights);
            edt(() -> {
                f.dispose();
                return null;
            });
        }
    }

    /** Whether Print and Connection Manager are enabled in the menus and tool bar, and Open in the tool bar. */
    static String enabled(InboxListFrame f) throws Exception
    {
        // The order is File menu item 1, the Print button, Tools menu item 2, the Connection
        // Manager button, then the Open button.
        return edt(() -> Arrays.toString(new boolean[] {f.getJMenuBar().getMenu(0).getItem(1).isEnabled(),
            find(f, AbstractButton.class, x -> "Print".equals(x.getText())).isEnabled(),
            f.getJMenuBar().getMenu(1).getItem(2).isEnabled(),
            find(f, AbstractButton.class, x -> "Connection Manager".equals(x.getText())).isEnabled(),
            find(f, AbstractButton.class, x -> "Open".equals(x.getText())).isEnabled()}));
    }

    @Test
    void printSelectedWithTheirRights() throws Exception
    {
        // Runs only without a default printer, so printing a message reaches the error window
        // instead of a printer.
        assumeTrue(PrintServiceLookup.lookupDefaultPrintService() == null);
        row(41, 1, "admin", 0);
        InboxListFrame f = frame();
        assertEquals("[true, true, true, true, true]", enabled(f));
        // nothing selected prints nothing; a selected message is printed as the editor prints it (no printer here)
        click(f, "Print");
        // Print with nothing selected must open no dialog.
        assertFalse(edt(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof Dialog)));
        edt(() -> {
            pnl(f).getTable().getTable().setRowSelectionInterval(0, 0);
            return null;
        });
        click(f, "Print");
        click(window("Error printing message"), "OK");

        Object nRights = value("SELECT Rights FROM CHSC_USERRIGHTS WHERE UserID = 'admin' AND ApplicationID = 8388608");
        try
        {
            // With bits 64 and 32 cleared, the first four controls turn off while Open stays
            // enabled.
            sql("UPDATE CHSC_USERRIGHTS SET Rights = ? WHERE UserID = 'admin' AND ApplicationID = 8388608",
                    (Integer) nRights & ~(64 | 32));
            // A new frame is built after the change, so it reads the reduced rights.
            InboxListFrame g = edt(() -> new InboxListFrame());
            assertEquals("[false, false, false, false, true]", enabled(g));
        }
        finally
        {
            sql("UPDATE CHSC_USERRIGHTS SET Rights = ? WHERE UserID = 'admin' AND ApplicationID = 8388608", nRights);
            edt(() -> {
                f.dispose();
                return null;
            });
        }
    }

    /** Drops the transferable on the table; gives what the drop answered. */
    static String drop(InboxListPanel p, Transferable tr)
    {
        StringBuilder sb = new StringBuilder();
        // This subclass records acceptDrop and rejectDrop calls instead of acting on a real drag.
        // Action 1 is DnDConstants.ACTION_COPY.
        p.drop(new DropTargetDropEvent(p.dtTable.getDropTargetContext(), new Point(), 1, 1)
        {
            public Transferable getTransferable()
            {
                return tr;
            }

            public void acceptDrop(int nAction)
            {
                sb.append("accept " + nAction);
            }

            public void rejectDrop()
            {
                sb.append("reject");
            }
        });
        // Empty when the panel neither accepted nor rejected the drop.
        return sb.toString();
    }

    @Test
    void dragAndDrop() throws Exception
    {
        row(31, 1, "admin", 0);
        row(32, 1, "admin", 0);
        InboxListFrame f = frame();
        InboxListPanel p = pnl(f);
        JTable t = p.getTable().getTable();
        // dboDrag is a static field of istad.chs.Frame; clearing it means the value read below can
        // only come from this drag.
        Field fd = istad.chs.Frame.class.getDeclaredField("dboDrag");
        fd.setAccessible(true);
        fd.set(null, null);
        edt(() -> {
            // press on the second row and drag it out of the table
            Rectangle r = t.getCellRect(1, 1, true);
            // One press, then three drags 20 pixels apart, starting 5 pixels inside the second
            // row's cell.
            for (int n = 0; n < 4; n++)
                t.dispatchEvent(new MouseEvent(t, n == 0 ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_DRAGGED, 0,
                        InputEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + 5 + n * 20, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        // Only the pressed row, id 32, should be held as the dragged object.
        DBObject[] dbos = (DBObject[]) fd.get(null);
        assertEquals("s32", ((MSG_MESSAGE) dbos[0]).getSubject());
        assertEquals(1, dbos.length);

        // Plain text is rejected; a list of files is accepted as a copy.
        assertEquals("reject", drop(p, new StringSelection("text")));
        assertEquals("accept 1", drop(p, new Transferable()
        {
            public DataFlavor[] getTransferDataFlavors()
            {
                return new DataFlavor[] { DataFlavor.javaFileListFlavor };
            }

            public boolean isDataFlavorSupported(DataFlavor flavor)
            {
                return flavor.equals(DataFlavor.javaFileListFlavor);
            }

            public Object getTransferData(DataFlavor flavor)
            {
                return List.of(new File("a.txt"));
            }
        }));
        edt(() -> {
            f.dispose();
            return null;
        });
    }
}
