package istad.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import norian.swing.Locate;

/**
 * Window helpers: find a component's dialog or frame, centre a window, close on ESC.
 */
public class GUI
{
    /** The component itself when a JDialog, else its nearest JDialog ancestor, else null. */
    public static JDialog locateJDialog(Component cmp)
    {
        if (cmp instanceof JDialog)
            return (JDialog) cmp;
        return cmp == null ? null : (JDialog) SwingUtilities.getAncestorOfClass(JDialog.class, cmp);
    }

    /** The component itself when a JFrame, else its nearest JFrame ancestor, else null. */
    public static JFrame locateJFrame(Component cmp)
    {
        if (cmp instanceof JFrame)
            return (JFrame) cmp;
        return cmp == null ? null : (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, cmp);
    }

    /** Centres the window on the component's window, or on the screen when there is none. */
    public static void centerWindowOnWindow(Window win, Component cmp)
    {
        Window winOwner = cmp == null ? null
                : cmp instanceof Window ? (Window) cmp : SwingUtilities.getWindowAncestor(cmp);
        Rectangle r;
        if (winOwner != null && winOwner.isShowing())
            r = winOwner.getBounds();
        else
        {
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            r = new Rectangle(0, 0, d.width, d.height);
        }
        Dimension dWin = win.getSize();
        Point p = new Point(r.x + (r.width - dWin.width) / 2, r.y + (r.height - dWin.height) / 2);
        win.setLocation(Math.max(p.x, 0), Math.max(p.y, 0));
    }

    /** Makes the ESC key click the button while the dialog has focus. */
    public static void addESCListener(JDialog dlg, final JButton cmd)
    {
        JComponent root = dlg.getRootPane();
        root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "istad.swing.GUI.ESC");
        root.getActionMap().put("istad.swing.GUI.ESC", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                cmd.doClick();
            }
        });
    }

    /**
     * A modal dialog with the labelled fields and the buttons Save and Close; true when it was left
     * by Save, false by Close or by closing the window.
     */
    public static boolean editFields(Component cmp, String strTitle, String[] astrLabels, JTextField[] atf)
    {
        final JDialog dlg = new JDialog(Locate.locateWindow(cmp), strTitle,
                Dialog.ModalityType.APPLICATION_MODAL);
        dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        JPanel pnlFields = new JPanel(new GridLayout(0, 2, 4, 4));
        pnlFields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        for (int n = 0; n < atf.length; n++)
        {
            pnlFields.add(new JLabel(astrLabels[n]));
            pnlFields.add(atf[n]);
        }

        final boolean[] abSaved = { false };
        JButton cmdSave = new JButton("Save");
        cmdSave.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                abSaved[0] = true;
                dlg.dispose();
            }
        });
        JButton cmdClose = new JButton("Close");
        cmdClose.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dlg.dispose();
            }
        });
        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlButtons.add(cmdSave);
        pnlButtons.add(cmdClose);

        dlg.getContentPane().add(pnlFields, BorderLayout.CENTER);
        dlg.getContentPane().add(pnlButtons, BorderLayout.PAGE_END);
        dlg.pack();
        dlg.setLocationRelativeTo(cmp);
        dlg.setVisible(true);
        return abSaved[0];
    }
}
