/*
 * Lists messages in a table and carries the In Box commands: open, delete, print and refresh.
 * setData wraps loaded messages in an InboxListPanel_TableModel. Both the first fill and
 * CMDRefresh run the Refresh implementation of the registered Find feature. The table is a drag
 * source: selected rows are stored with Frame.setDrag, and a fixed text marker is the
 * transferable. The table is also a drop target that accepts only file lists.
 */
package ingen.oasis.inbox;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureRegistry;
import ingen.oasis.core.PanelListing;
import ingen.oasis.inbox.editor.MessageEditor;
import ingen.oasis.inbox.mw.XMLMessage;
import ingen.oasis.interapp.messaging.PrintMessage;

import istad.chs.Frame;
import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.messaging.MSG_MESSAGE;
import istad.sql.DBObject;
import istad.swing.Message;
import istad.swing.Question;
import istad.util.Debug;
import istad.util.StringExtras;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.List;

import norian.email.IMessage;
import norian.email.mw.XMLReader;
import norian.io.RWFile;
import norian.io.TempFile;

/**
 * This represents the in box for the application.  It lists messages and lets the user
 * work with them.
 */
public class InboxListPanel extends PanelListing implements DragGestureListener, DragSourceListener,
        DropTargetListener {

    /**
     * One drag source serves both for recognising gestures on the table and for starting the
     * drags.
     */
    DragSource ds = new DragSource();
    DragGestureRecognizer dgrTable;

    /**
     * Both the inner table and the component returned by getTable() take drops, and this panel
     * handles the events from either.
     */
    DropTarget dtTable = null, dtPanel = null;

    public InboxListPanel() {
        super("InboxListPanel_Configuration.xml");

        try {

            // find the user context using the current user.
            UserLogin.getContext(this, 8388608, 2);

            // configure the table.
            getTable().getTable().setDragEnabled(false);
            dgrTable = ds.createDefaultDragGestureRecognizer(getTable().getTable(), DnDConstants.ACTION_COPY_OR_MOVE,
                    this);

            dtTable = new DropTarget(getTable().getTable(), this);
            dtPanel = new DropTarget(getTable(), this);

        } catch (Exception ex) {
            Message.msg(this, "Error searching messages", ex);
        }
    }

    /**
     * Populate the listing.
     */
    @Override
    public void setData(DBObject[] dbos, String strContent) {
        setData(new InboxListPanel_TableModel(getContext(), dbos), strContent);
    }

    /**
     * Open a message.
     * 
     */
    public void CMDOpen() {
        // The default cursor is restored at the end even after an error, because the catch block
        // does not return.
        Frame.setWaitCursor();

        try {

            // get the items that we're showing.
            Object[] objs = getShowing();

            if (objs != null && objs.length > 0) {

                // convert the objects to messages and
                // determine the location of the selected object.
                MSG_MESSAGE[] msgs = new MSG_MESSAGE[objs.length];
                // Stays 0 when nothing is selected or the selection is not among the shown
                // objects. Matching uses object identity. For example, with five rows shown and
                // the third selected, the editor gets all five messages and index 2.
                int nSelected = 0;
                Object oSelected = getSelectedItem();
                for (int nIndex = 0; nIndex < msgs.length; nIndex++) {
                    // Every shown object must be an MSG_MESSAGE. Any other type throws, and the
                    // error is reported below.
                    msgs[nIndex] = (MSG_MESSAGE) objs[nIndex];
                    if (objs[nIndex] == oSelected) nSelected = nIndex;
                }

                MessageEditor.activate(this, msgs, nSelected);
            }

        } catch (Exception ex) {
            Message.msg(this, "Error shwing message", ex);
        }

        Frame.setDefaultCursor();
    }

    /**
     * Delete the selected messages.
     */
    public void CMDDelete() {

        try {
            DBObject[] dbos = getSelected();

            if (dbos != null && dbos.length > 0) {
                String strList = null;

                // Builds the confirmation text from the subjects, separated by commas. Two
                // messages with subjects A and B give "Message A, Message B".
                for (int nIndex = 0; nIndex < dbos.length; nIndex++) {
                    MSG_MESSAGE msg = (MSG_MESSAGE) dbos[nIndex];

                    String str = "Message " + msg.getSubject();

                    if (strList == null)
                        strList = str;
                    else strList += ", " + str;
                }

                String strRC = Question.question(this, "Delete the following message(s)?", "Ok to delete: "
                        + strList, "Cancel", "Delete");

                // The answer is compared with the Delete button label, so closing the question any
                // other way deletes nothing.
                if (strRC != null && strRC.equals("Delete")) {

                    // execute the deletion.
                    UserContext context = UserLogin.getContext(this, 8388608, 8);
                    // All deletes use one connection from this context and are committed together.
                    // If any delete throws, commit and refresh are skipped, and the error is
                    // reported.
                    for (int nIndex = 0; nIndex < dbos.length; nIndex++) {
                        MSG_MESSAGE msg = (MSG_MESSAGE) dbos[nIndex];
                        msg.delete(context.getAnyConnection());
                    }

                    // commit the delete.
                    context.commit();

                    // refresh the list.
                    CMDRefresh();
                }
            }
        } catch (Exception ex) {
            Message.msg(this, "Error deleting messages", ex);
        }
    }

    /**
     * Prints the selected messages as the message editor's Print does.
     */
    public void CMDPrint() {
        try {
            DBObject[] dbos = getSelected();
            // A null selection skips the loop, and each selected message is printed in turn.
            for (int nIndex = 0; dbos != null && nIndex < dbos.length; nIndex++) {
                MSG_MESSAGE msg = (MSG_MESSAGE) dbos[nIndex];
                IMessage xml;
                // Messages whose account or method is "norian" hold raw XML in the message. It is
                // written to a temporary file and parsed from there. Other messages are wrapped as
                // an XMLMessage.
                if (StringExtras.isEqualNULL(msg.getMSGAccount(), "norian") || StringExtras.isEqualNULL(msg.getMethod(), "norian")) {
                    File file = TempFile.createTempFile("msg.xml");
                    try {
                        RWFile.writeBytes(file, msg.getMessageRaw());
                        xml = XMLReader.getInstance().read(file);
                    } finally {
                        // The temporary file is deleted whether or not parsing succeeds.
                        file.delete();
                    }
                }
                else {
                    xml = new XMLMessage(msg);
                }
                // An exception stops the loop, so the messages after a failing one are not
                // printed.
                PrintMessage.getInstance().print(UserLogin.getContext(), this, xml);
            }
        } catch (Exception ex) {
            Message.msg(this, "Error printing message", ex);
        }
    }

    public void panelInitialize() {
        // The first fill uses the same Refresh implementation of the Find feature as CMDRefresh,
        // but passes the command name "Reset".
        FeatureAction action = new FeatureAction(null, this, this, "Reset");

        FeatureRegistry.getInstance().getFeature("ingen.oasis.inbox.feature.Find").getImplementation("Refresh")
                .action(action);
    }

    /**
     * Refresh the contents of the listing.
     */
    public void CMDRefresh() {
        FeatureAction action = new FeatureAction(null, this, this, "Refresh");
        FeatureRegistry.getInstance().getFeature("ingen.oasis.inbox.feature.Find").getImplementation("Refresh")
                .action(action);
    }

    // ------ Security Code ----- //
    protected boolean hasReportsAccess() {
        return getContext().hasAccess(8388608, 64);
    }

    protected boolean hasAdminAccess() {
        return getContext().hasAccess(8388608, 32);
    }

    // ------ DnD Code ----- //
    @Override
    public void dragEnter(DropTargetDragEvent dtde) {

        // The table darkens while a drag is over it and goes back to light grey on exit or drop.
        // Only copy is accepted.
        getTable().getTable().setBackground(Color.darkGray);
        dtde.acceptDrag(DnDConstants.ACTION_COPY);
    }

    @Override
    public void dragExit(DropTargetEvent dte) {
        getTable().getTable().setBackground(Color.lightGray);
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
        getTable().getTable().setBackground(Color.darkGray);
        dtde.acceptDrag(DnDConstants.ACTION_COPY);
    }

    @Override
    public void drop(DropTargetDropEvent dtde) {
        getTable().getTable().setBackground(Color.lightGray);

        try {
            Transferable transferable = dtde.getTransferable();
            DataFlavor[] flavors = transferable.getTransferDataFlavors();

            // Cursor ...
            Frame.setWaitCursor();

            // Only file lists are taken: the drop is accepted and the file list is read. Any other
            // flavour is rejected.
            if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                dtde.acceptDrop(DnDConstants.ACTION_COPY);

                List transferData = (List) transferable.getTransferData(DataFlavor.javaFileListFlavor);
            } else {
                dtde.rejectDrop();
            }
        } catch (Exception exception) {
            Message.msg(this, "Could not add message", exception);
            dtde.rejectDrop();
        }

        // Turn off cursor ...
        Frame.setDefaultCursor();
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent dge) {
        // A drag starts only when rows are selected.
        DBObject[] objs = getTable().getSelectedDBObjects();

        if (objs != null && objs.length > 0) {

            StringSelection text = new StringSelection("InBox Drop");

            try {
                // A failure to start the drag is only logged, and Frame.setDrag below still runs.
                ds.startDrag(dge, DragSource.DefaultMoveDrop, text, this);
            } catch (Exception ex) {
                Debug.log(ex);
            }

            // set the current drag items.
            Frame.setDrag(objs);
        }
    }

    @Override
    public void dragDropEnd(DragSourceDropEvent dsde) {
    }

    @Override
    public void dragEnter(DragSourceDragEvent dsde) {
        // The source shows the copy cursor here, on drag over and on action change, even though
        // the drag starts with the move cursor.
        DragSourceContext ctx = (DragSourceContext) dsde.getSource();

        ctx.setCursor(DragSource.DefaultCopyDrop);
    }

    @Override
    public void dragExit(DragSourceEvent dse) {
    }

    @Override
    public void dragOver(DragSourceDragEvent dsde) {
        DragSourceContext ctx = (DragSourceContext) dsde.getSource();

        ctx.setCursor(DragSource.DefaultCopyDrop);
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent dsde) {
        DragSourceContext ctx = (DragSourceContext) dsde.getSource();

        ctx.setCursor(DragSource.DefaultCopyDrop);
    }
}
