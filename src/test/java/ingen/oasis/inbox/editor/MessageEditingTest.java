/*
 * Exercises the message editor on messages made by the shared row helper. It covers saving edited
 * fields when moving on with Next, the status changes applied on the way, opening by DBID and id,
 * and printing with no printer. f reaches the editor's private fields by reflection, and text and
 * menu use it on the event thread. load rereads a message from the database, so assertions check
 * what was saved, not the editor's copy. tidy removes the inserted messages after the class.
 */
package ingen.oasis.inbox.editor;

import static ingen.oasis.inbox.InboxOpenTest.*;
import static ingen.oasis.inbox.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import istad.chs.UserLogin;
import istad.chs.messaging.MSG_MESSAGE;

import java.awt.Dialog;
import java.awt.Window;
import java.lang.reflect.Field;

import javax.print.PrintServiceLookup;
import javax.swing.*;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** Editing a message's form and its status rules, opening by keys, printing. */
public class MessageEditingTest
{
    /**
     * Reads a private MessageEditor field of the window by name. The unchecked cast lets the
     * caller choose the type, so a wrong type only fails where the value is used.
     */
    @SuppressWarnings("unchecked")
    static <T> T f(Window w, String strField) throws Exception
    {
        Field fl = MessageEditor.class.getDeclaredField(strField);
        fl.setAccessible(true);
        return (T) fl.get(w);
    }

    static void text(Window w, String strField, String str) throws Exception
    {
        edt(() -> { ((javax.swing.text.JTextComponent) f(w, strField)).setText(str); return null; });
    }

    static void menu(Window w, String strItem) throws Exception
    {
        edt(() -> { ((JMenuItem) f(w, strItem)).doClick(); return null; });
    }

    static MSG_MESSAGE load(MSG_MESSAGE m) throws Exception
    {
        // A fresh read by DBID and id, so the check doesn't rely on the instance the editor holds.
        return MSG_MESSAGE.getMessage(UserLogin.getContext(), m.getDBID(), m.getMessageID());
    }

    @AfterAll
    static void tidy() throws Exception
    {
        clean();
    }

    @Test
    void editsAreSavedWithTheStatusRules() throws Exception
    {
        // a is status 0 and admin's, b status 1 and admin's, c status 3 and bob's; the status
        // rules below depend on these starting values.
        MSG_MESSAGE a = row("Ed1", null, 0, "admin"), b = row("Ed2", "Method", 1, "admin"), c = row("Ed3", null, 3, "bob");
        // Links a to order 7 and commits, so Unlink has a stored link to clear.
        a.setParentType(2);
        a.setParentDBID("LOCAL");
        a.setParentID(7);
        a.save(UserLogin.getContext().getAnyConnection());
        UserLogin.getContext().commit();

        // The array is opened at index 0, so Next and Previous walk a, b, c in that order.
        edt(() -> { MessageEditor.activate(null, new MSG_MESSAGE[] {a, b, c}, 0); return null; });
        Window w = window("Message - Ed1" + TAG);
        edt(() -> {
            // The customer and manufacturer fields are containers, so the first text field inside
            // each is typed into.
            find(f(w, "tfCustomer"), JTextField.class, x -> true).setText("CUST1");
            find(f(w, "tfManufacturer"), JTextField.class, x -> true).setText("MFG1");
            ((JMenuItem) f(w, "miUnlink")).doClick();
            return null;
        });
        text(w, "tfSubject", "Ed1x" + TAG);
        text(w, "tfProject", "Pr1");
        text(w, "tfPO", "PO1");
        text(w, "tfInvoice", "IN1");
        text(w, "taNotes", "note1");
        // Next saves a before b is shown.
        go(w, "Next");
        MSG_MESSAGE r = load(a);
        // The Unlink clears a's parent to 0, null and 0. Status 0 has become 1 after admin opened
        // it, and UpdateUserID is admin.
        assertEquals("[CUST1, MFG1, Ed1x#i3, Pr1, PO1, IN1, note1, admin, 1, 0, null, 0, admin]",
                java.util.Arrays.toString(new Object[] {r.getDistributorID(), r.getManufacturerID(), r.getSubject(),
                    r.getProjectName(), r.getPONumber(), r.getInvoiceNumber(), r.getNotes(), r.getAssignedUserID(),
                    r.getStatus(), r.getParentType(), r.getParentDBID(), r.getParentID(), r.get("UpdateUserID")}));
        assertNotNull(r.getUpdateDate());

        // a viewed message given to someone else is unviewed again
        edt(() -> { ((istad.chs.supervisor.LabeledUserSelector) f(w, "cmbUser")).setValue("bob"); return null; });
        // Leaving b saves it as bob's, and a status of 1 goes back to 0 for the new assignee.
        menu(w, "miNext"); // File -> Next, as the tool bar's
        assertEquals(0, load(b).getStatus());
        assertEquals("bob", load(b).getAssignedUserID());

        // an alerted message left Unviewed stays alerted, and unchanged (its blank fields NULL) it is untouched
        menu(w, "miPrevious");
        // Previous from c saves nothing new: c keeps status 3, no UpdateDate, and NULL notes.
        assertEquals(3, load(c).getStatus());
        assertNull(load(c).getUpdateDate());
        assertNull(load(c).getNotes());

        // unviewed but not assigned to me: stays unviewed until Processed is chosen; Close saves
        assertTrue(edt(() -> ((JRadioButton) f(w, "rbUnviewed")).isSelected()));
        // Picking Processed by hand on b, now bob's and unviewed, is what moves it.
        edt(() -> { ((JRadioButton) f(w, "rbProcessed")).doClick(); return null; });
        // Close saves the Processed choice as status 2.
        menu(w, "miClose");
        until(() -> !w.isShowing(), "closed");
        assertEquals(2, load(b).getStatus());
    }

    @Test
    void activateByKeysOpensOneOrNothing() throws Exception
    {
        MSG_MESSAGE m = row("Key", "MSGAccount", 1, "admin");
        // An id with no row: the check below counts showing dialogs and message frames, so an
        // error dialog for it would also fail.
        later(() -> MessageEditor.activate(null, m.getDBID(), 987654));
        later(() -> MessageEditor.activate(null, m.getDBID(), m.getMessageID()));
        Window w = window("Message - Key" + TAG);
        assertTrue(edt(() -> {
            int n = 0;
            for (Window x : Window.getWindows())
                n += x.isShowing() && (x instanceof Dialog || x instanceof JFrame && ((JFrame) x).getTitle().startsWith("Message")) ? 1 : 0;
            // Exactly one such window, with Next and Prev hidden since only one message was
            // opened.
            return n == 1 && !((JButton) f(w, "cmdNext")).isVisible() && !((JButton) f(w, "cmdPrev")).isVisible();
        }));
        go(w, "Close");
    }

    @Test
    void printWithoutPrinterShowsAnError() throws Exception
    {
        // Skipped when a default printer exists, because then no error dialog appears.
        assumeTrue(PrintServiceLookup.lookupDefaultPrintService() == null);
        MSG_MESSAGE m = row("Prn", null, 1, "admin");
        edt(() -> { MessageEditor.activate(null, new MSG_MESSAGE[] {m}, 0); return null; });
        Window w = window("Message - Prn" + TAG);
        try
        {
            // The toolbar button and the menu item each give the same error; each dialog is closed
            // before the next press.
            for (String str : new String[] {"cmdPrint", "miPrint"})
            {
                AbstractButton b = f(w, str);
                later(b::doClick);
                Dialog d = (Dialog) window("Error printing message");
                click(d, "OK");
                until(() -> !d.isShowing(), "error closed");
            }
        }
        finally
        {
            go(w, "Close");
        }
    }
}
