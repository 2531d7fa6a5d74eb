/*
 * Top-level In Box window. activate builds one, gives it a 500 by 500 default size, calls
 * Preferences.get with the frame's key, and shows it. The constructor places an InboxListPanel in
 * the centre, with that panel's menu bar and toolbar. Closing the window writes its state back
 * under the same key.
 */
package ingen.oasis.inbox;

import ingen.oasis.images.Icon;

import istad.chs.Frame;
import istad.util.Preferences;

import java.awt.BorderLayout;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The frame that shows the InboxListPanel.
 */
public class InboxListFrame extends Frame {

    /**
     * Replaced by the InboxListPanel in the constructor. If anything there throws, jbInit is
     * skipped, and the frame has neither this content nor its close handling.
     */
    JPanel pnl = new JPanel();

    public static void activate() {
        InboxListFrame ibf = new InboxListFrame();
        // The default size is set before Preferences.get runs with the key that this_windowClosed
        // writes.
        ibf.setSize(500, 500);
        Preferences.get("istad.chs.messaging.InBoxFrame.frame", ibf);
        ibf.setVisible(true);
    }

    public InboxListFrame() {
        try {
            InboxListPanel ibp = new InboxListPanel();
            pnl = ibp;

            setJMenuBar(ibp.getNewMenuBar());
            getContentPane().add(ibp.getNewToolBar(), BorderLayout.NORTH);

            setIconImage(Icon.getIcon(32, "InBoxAppEmpth").getImage());
            this.setTitle("OASIS In Box");
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Closing disposes, so windowClosed fires and the frame preferences are saved.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.addWindowListener(new java.awt.event.WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent e) {
                this_windowClosed(e);
            }
        });
        getContentPane().add(pnl, BorderLayout.CENTER);
    }

    void this_windowClosed(WindowEvent e) {
        Preferences.set("istad.chs.messaging.InBoxFrame.frame", this);
    }
}
