/*
 * Modal find dialog that wraps an InboxFindPanel with Ok and Cancel buttons. activate builds the
 * dialog on whichever dialog or frame owns the given component and shows it. Because the dialog is
 * modal, activate returns only after the dialog closes, handing back the messages found. Ok runs
 * the panel's search, stores the result in msg and disposes the dialog. Cancel, or a failed search
 * followed by Cancel, leaves msg null.
 */
package ingen.oasis.inbox;

import istad.chs.messaging.MSG_MESSAGE;
import istad.swing.GUI;
import istad.swing.Message;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * This allows a user to find messages.
 */
public class InboxFind extends JDialog {

    /**
     * Stays null unless Ok completes a search, and activate returns it as is, so null means no
     * search finished.
     */
    MSG_MESSAGE[] msg = null;

    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    InboxFindPanel pnlFind = new InboxFindPanel();
    JButton cmdCancel = new JButton();
    JButton cmdOk = new JButton();
    FlowLayout flowLayout1 = new FlowLayout();

    /**
     * Locate/activate the dialog.
     */
    public static MSG_MESSAGE[] activate(Component cmp) {
        InboxFind dlg = null;

        // A dialog owner is looked for before a frame. If neither is found, no dialog is built and
        // null is returned.
        if (GUI.locateJDialog(cmp) != null)
            dlg = new InboxFind(GUI.locateJDialog(cmp));
        else if (GUI.locateJFrame(cmp) != null) dlg = new InboxFind(GUI.locateJFrame(cmp));

        if (dlg != null) {
            dlg.pack();
            GUI.centerWindowOnWindow(dlg, cmp);
            // The call blocks here because jbInit made the dialog modal, so msg is read only after
            // Ok or Cancel has disposed it.
            dlg.setVisible(true);
            return dlg.msg;
        }

        return null;
    }

    public InboxFind(JDialog dlg) {
        super(dlg);

        // Any error while building the dialog is only printed, and the constructor still returns
        // the dialog in whatever state it reached.
        try {
            jbInit();
            // Enter presses Ok through the default button. The Cancel button is also handed to
            // GUI.addESCListener.
            getRootPane().setDefaultButton(cmdOk);
            GUI.addESCListener(this, cmdCancel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public InboxFind(JFrame dlg) {
        super(dlg);

        try {
            jbInit();
            getRootPane().setDefaultButton(cmdOk);
            GUI.addESCListener(this, cmdCancel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(borderLayout1);
        cmdCancel.setText("Cancel");
        cmdCancel.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                cmdCancel_actionPerformed(e);
            }
        });
        cmdOk.setText("Ok");
        cmdOk.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cmdOk_actionPerformed(e);
            }
        });
        jPanel1.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.LEFT);
        // Modality is what makes setVisible in activate wait for the user.
        this.setModal(true);
        this.setTitle("Find messages");
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                this_windowOpened(e);
            }
        });
        this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(cmdOk, null);
        jPanel1.add(cmdCancel, null);
        this.getContentPane().add(pnlFind, BorderLayout.CENTER);
    }

    void cmdCancel_actionPerformed(ActionEvent e) {
        dispose();
    }

    /**
     * doFind is declared to return DBObject[], so the cast works only when the array it builds is
     * really an MSG_MESSAGE[]. Otherwise the ClassCastException is reported below, and msg keeps
     * its previous value.
     */
    void cmdOk_actionPerformed(ActionEvent e) {
        try {

            // perform the search and keep the messages found.
            msg = (MSG_MESSAGE[]) pnlFind.doFind(pnlFind.getContext());

            // close the dialog.
            dispose();

        } catch (Exception ex) {
            // The dialog stays open after an error, so the user can change the criteria or cancel.
            Message.msg(this, "Error looking up messages", ex);
        }
    }

    void this_windowOpened(WindowEvent e) {
        // Focus is requested after the open event has finished, once the window is showing.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                pnlFind.requestFocus();
            }
        });

    }
}
