/*
 * Drives the Connection Manager dialog of the inbox frame through a full edit cycle on
 * MSG_ACCOUNT. The cycle covers inserting accounts with bad and good descriptions, editing from
 * the toolbar and by double-click, deleting, and setting the For user in the table. Every account
 * name ends in T, unique per run, so the finally block removes them all with one LIKE. press
 * clicks toolbar buttons by tooltip, row selects table rows by the name in column 0, and edit
 * retypes the Edit Connection dialog's description. Results are checked in the database rather
 * than in the table.
 */
package ingen.oasis.inbox.feature.cm;

import static ingen.oasis.inbox.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import ingen.oasis.inbox.InboxListFrame;
import istad.chs.UserLogin;
import istad.util.PreferencesXML;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** The tool bar's Connection Manager: the accounts table, insert, open, double-click, delete, For, Close. */
public class AccountsTest
{
    /**
     * New per run, so account names never clash with an earlier run's leftovers.
     */
    static final String T = "-T4A" + System.nanoTime();

    static void press(Component root, String strTip) throws Exception
    {
        // Found on the event thread and clicked through later, since the click may open a modal
        // dialog.
        AbstractButton b = edt(() -> find(root, AbstractButton.class, x -> strTip.equals(x.getToolTipText())));
        later(b::doClick);
    }

    /** Selects the row of the account and gives its index, or -1 (on the event thread). */
    static int row(JTable t, String str)
    {
        // Column 0 is compared with equals, so the name must match exactly.
        for (int n = 0; n < t.getRowCount(); n++)
            if (str.equals(t.getValueAt(n, 0)))
            {
                t.setRowSelectionInterval(n, n);
                return n;
            }
        return -1;
    }

    /** Waits for the "Edit Connection" dialog and types the description into it. */
    static Window edit(String strOld, String strNew) throws Exception
    {
        Window w = window("Edit Connection");
        JTextField tf = edt(() -> find(w, JTextField.class, x -> true));
        // Checks the description the dialog was loaded with before replacing it.
        assertEquals(strOld, edt(() -> tf.getText()));
        edt(() -> {
            tf.setText(strNew);
            return null;
        });
        return w;
    }

    /** Inserts a line and picks DirectoryPull; the methods offered. */
    static String insert(Accounts dlg) throws Exception
    {
        press(dlg, "Insert new line");
        Window wm = window("Select messaging method");
        JList<?> l = edt(() -> find(wm, JList.class, x -> true));
        // The list model's toString gives the methods in brackets, e.g. "[DirectoryPull, E-Mail]".
        String strMethods = edt(() -> "" + ((javax.swing.DefaultListModel<?>) l.getModel()));
        edt(() -> {
            l.setSelectedValue("DirectoryPull", false);
            return null;
        });
        click(wm, "Ok");
        return strMethods;
    }

    static String forUser(String strAccount) throws Exception
    {
        return (String) value("SELECT ForUserID FROM MSG_ACCOUNT WHERE MSGAccount = ?", strAccount);
    }

    @Test
    void connectionManagerEditsTheAccounts() throws Exception
    {
        // Only the E-Mail account carries settings, including server user u, which the Ok check
        // below must find kept.
        PreferencesXML settings = new PreferencesXML();
        settings.set("strDescription", "mail" + T);
        settings.set("strServerHost", "h");
        settings.set("strServerUser", "u");
        sql("INSERT INTO MSG_ACCOUNT (DBID, MSGAccount, Method, Settings) VALUES ('LOCAL', ?, 'DirectoryPull', X''),"
                + " ('LOCAL', ?, 'DirectoryPull', X''), ('LOCAL', ?, 'E-Mail', ?)", "keep" + T, "drop" + T, "mail" + T,
                settings.getXML().getBytes());
        // One active and one inactive user, to check which users the For list offers.
        sql("MERGE INTO CHSC_USERS (UserID, Active) KEY (UserID) VALUES ('T4Aon', TRUE), ('T4Aoff', FALSE)");
        InboxListFrame frame = edt(() -> new InboxListFrame());
        try
        {
            click(frame, "Connection Manager");
            Accounts dlg = (Accounts) window("Configured messaging accounts");
            JTable t = dlg.table.getTable();

            assertEquals("[DirectoryPull, E-Mail]", insert(dlg));
            // A 101-character description fails to save and shows an error dialog.
            click(edit("", "x".repeat(101)), "Ok");
            click(window("Error saving account"), "OK");
            insert(dlg);
            Window w = edit("", "");
            // An empty description: Ok leaves the dialog open, and the sleep gives it time to
            // close if it were going to.
            click(w, "Ok");
            Thread.sleep(300);
            assertTrue(edt(() -> w.isShowing()));
            edit("", "new" + T);
            click(w, "Ok");
            until(() -> !w.isShowing(), "Ok");
            // The new line was saved with the method picked in the method list.
            assertEquals("DirectoryPull", value("SELECT Method FROM MSG_ACCOUNT WHERE MSGAccount = ?", "new" + T));

            assertTrue(edt(() -> row(t, "new" + T)) >= 0);
            press(dlg, "Edit selected");
            // Cancel after Edit selected changes nothing.
            click(edit("new" + T, "new" + T), "Cancel");
            // Ok on a stored SMTP login keeps it
            edt(() -> row(t, "mail" + T));
            press(dlg, "Edit selected");
            Window we = edit("mail" + T, "mail" + T);
            click(we, "Ok");
            until(() -> !we.isShowing(), "Ok");
            // Ok with the description unchanged rewrites Settings but keeps the stored server
            // user.
            assertTrue(((String) value("SELECT UTF8TOSTRING(Settings) FROM MSG_ACCOUNT WHERE MSGAccount = ?", "mail" + T))
                    .contains("<entry key=\"strServerUser\">u</entry>"));

            int n = edt(() -> row(t, "new" + T));
            java.awt.Rectangle r = edt(() -> t.getCellRect(n, 0, true));
            // A two-click event at the cell's corner opens the same editor as Edit selected.
            later(() -> t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 2, false)));
            Window w2 = edit("new" + T, "open" + T);
            click(w2, "Ok");
            until(() -> !w2.isShowing(), "Ok");
            Thread.sleep(300);
            // The double-click opened exactly one editor, none is left showing, and the account
            // was renamed, not copied.
            assertFalse(edt(() -> Arrays.stream(Window.getWindows()).anyMatch(x -> x.isShowing()
                    && x instanceof Dialog && "Edit Connection".equals(((Dialog) x).getTitle()))));
            assertEquals(1L, value("SELECT COUNT(*) FROM MSG_ACCOUNT WHERE MSGAccount = ?", "open" + T));
            assertEquals(0L, value("SELECT COUNT(*) FROM MSG_ACCOUNT WHERE MSGAccount = ?", "new" + T));

            Methods.init(UserLogin.getContext());
            // The account is registered with MethodFactory so the delete below can be seen to
            // unregister it.
            MethodFactory.getInstance().registerInstance("drop" + T, "DirectoryPull", null); // as Methods.init does at start
            edt(() -> row(t, "drop" + T));
            press(dlg, "Delete line");
            click(window("Delete account 'drop" + T + "'?"), "Yes");
            // The delete runs after the Yes click, so the table is polled until the row is gone.
            until(() -> row(t, "drop" + T) < 0, "delete");
            assertEquals(0L, value("SELECT COUNT(*) FROM MSG_ACCOUNT WHERE MSGAccount = ?", "drop" + T));
            assertNull(MethodFactory.getInstance().getMethodInstance("drop" + T)); // Receive no longer runs it

            JComboBox<?> cb = edt(() -> {
                // Column 2's editor is a combo of users.
                t.editCellAt(row(t, "open" + T), 2);
                return (JComboBox<?>) t.getEditorComponent();
            });
            String strUsers = edt(() -> {
                String str = "";
                for (int i = 0; i < cb.getItemCount(); i++)
                    str += "," + cb.getItemAt(i);
                return str;
            });
            // The list starts with an empty entry (the leading ",,"), includes active users, and
            // leaves out the inactive T4Aoff.
            assertTrue(strUsers.startsWith(",,") && strUsers.contains(",admin") && strUsers.contains(",T4Aon"), strUsers);
            assertFalse(strUsers.contains("T4Aoff"), strUsers);
            edt(() -> {
                // a choice ends the edit; leaving an untouched cell writes nothing
                cb.setSelectedIndex(Arrays.asList(strUsers.substring(1).split(",", -1)).indexOf("T4Aon"));
                // Dropping the leading comma and splitting with limit -1 above keeps the empty
                // first entry, so the index matches the combo's. Starting an edit on keep's row
                // ends open's edit, and stopping keep's untouched edit writes nothing.
                t.editCellAt(row(t, "keep" + T), 2);
                return t.getCellEditor().stopCellEditing();
            });
            click(dlg, "Close");
            until(() -> !dlg.isShowing(), "Close");
            // Close leaves open assigned to T4Aon and keep still NULL.
            assertEquals("T4Aon", forUser("open" + T));
            assertNull(forUser("keep" + T));
        }
        finally
        {
            // Removes this run's accounts and users even when an assertion failed.
            sql("DELETE FROM MSG_ACCOUNT WHERE MSGAccount LIKE ?", "%" + T);
            sql("DELETE FROM CHSC_USERS WHERE UserID LIKE 'T4A%'");
            edt(() -> {
                for (Window w : Window.getWindows())
                    w.dispose();
                return null;
            });
        }
    }
}
