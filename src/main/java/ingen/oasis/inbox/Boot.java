/*
 * Registers this module's e-mail and send-message factories and three default editor actions. It
 * can also run the In Box as a program of its own. main runs this boot and the awi module's boot,
 * then queues the opening of the In Box window on the Swing event thread. It attaches a close
 * listener to that window that sends SHUTDOWN through a database connection and then exits the
 * JVM.
 */
package ingen.oasis.inbox;

import ingen.oasis.core.BootSequence;
import ingen.oasis.core.IBoot;
import ingen.oasis.inbox.editor.DefaultEditorAction_createOrder;
import ingen.oasis.inbox.editor.DefaultEditorAction_createProject;
import ingen.oasis.inbox.editor.DefaultEditorAction_locate;
import ingen.oasis.inbox.interapp.EMail;
import ingen.oasis.inbox.interapp.SendMessage;
import ingen.oasis.interapp.messaging.EditorActionRegistry;

import istad.chs.UserLogin;
import istad.util.Debug;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * Registers the inbox factories and editor actions at startup.
 */
public class Boot implements IBoot {

    /**
     * Installs this module's EMail and SendMessage as the factories behind the shared entry
     * points, then adds the three default editor actions to the shared registry.
     */
    public void registerFeatures(BootSequence bs) {

        norian.email.EMail.setFactory(new EMail());
        ingen.oasis.interapp.messaging.SendMessage.setFactory(new SendMessage());

        // register editor actions.
        EditorActionRegistry.getInstance().addAction(new DefaultEditorAction_locate());
        EditorActionRegistry.getInstance().addAction(new DefaultEditorAction_createProject());
        EditorActionRegistry.getInstance().addAction(new DefaultEditorAction_createOrder());
    }

    /**
     * Starts the In Box on its own: runs the module's boots, then opens the In Box window, whose
     * closing ends the program.
     */
    public static void main(String[] args) {
        // Both boots run on the main thread before invokeLater, so their registrations are already
        // in place when the queued window code runs.
        BootSequence bs = new BootSequence();
        new Boot().registerFeatures(bs);
        new ingen.oasis.inbox.awi.Boot().registerFeatures(bs);
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                InboxListFrame.activate();
                // activate returns nothing, so the new window is found by scanning every frame,
                // and each InboxListFrame present gets the close listener.
                for (Frame f : Frame.getFrames()) {
                    if (f instanceof InboxListFrame) {
                        f.addWindowListener(new WindowAdapter() {

                            @Override
                            public void windowClosed(WindowEvent e) {
                                // The database is closed here, not left to the JVM's shutdown hooks.
                                try {
                                    Statement st = UserLogin.getContext().getAnyConnection().createStatement();
                                    // If SHUTDOWN fails, the SQLException is only logged, and the
                                    // exit below still runs.
                                    st.execute("SHUTDOWN");
                                } catch (SQLException ex) {
                                    Debug.log(ex);
                                }
                                // Exits even if other windows are still open, so closing the In
                                // Box ends the whole program.
                                System.exit(0);
                            }
                        });
                    }
                }
            }
        });
    }

}
