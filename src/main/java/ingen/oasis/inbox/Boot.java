package ingen.oasis.inbox;

import ingen.oasis.core.BootSequence;
import ingen.oasis.core.IBoot;
import ingen.oasis.inbox.editor.DefaultEditorAction_createOrder;
import ingen.oasis.inbox.editor.DefaultEditorAction_createProject;
import ingen.oasis.inbox.editor.DefaultEditorAction_locate;
import ingen.oasis.inbox.interapp.EMail;
import ingen.oasis.inbox.interapp.SendMessage;
import ingen.oasis.interapp.messaging.EditorActionRegistry;

/**
 * Registers the inbox factories and editor actions at startup.
 */
public class Boot implements IBoot {

    /**
     * Installs the inbox implementations as the factories behind both mail classes, then registers
     * the three editor actions.
     */
    public void registerFeatures(BootSequence bs) {

        // From here on, anything these two factories create comes from this package.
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
        BootSequence bs = new BootSequence();
        new Boot().registerFeatures(bs);
        new ingen.oasis.inbox.awi.Boot().registerFeatures(bs);
        java.awt.EventQueue.invokeLater(() -> {
            InboxListFrame.activate();
            for (java.awt.Frame f : java.awt.Frame.getFrames())
                if (f instanceof InboxListFrame)
                    f.addWindowListener(new java.awt.event.WindowAdapter() {
                        @Override
                        public void windowClosing(java.awt.event.WindowEvent e) {
                            f.dispose();
                        }

                        @Override
                        public void windowClosed(java.awt.event.WindowEvent e) {
                            System.exit(0);
                        }
                    });
        });
    }

}
