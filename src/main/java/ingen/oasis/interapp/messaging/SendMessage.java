package ingen.oasis.interapp.messaging;

import ingen.oasis.interapp.IAnyTransactionSet;
import ingen.oasis.swing.attachments.IAttachmentFactory;

import istad.chs.UserContext;

import java.awt.Component;
import java.util.ArrayList;

import norian.email.IMessage;

/**
 * The application's way to send e-mail. A module installs its implementation at start-up with
 * setFactory; the rest of the application reaches it through getInstance.
 */
public abstract class SendMessage
{
    static SendMessage factory;

    public SendMessage()
    {
    }

    public static void setFactory(SendMessage sm)
    {
        factory = sm;
    }

    /** The installed implementation, or null when none is installed. */
    public static SendMessage getInstance()
    {
        return factory;
    }

    /** Lets the user set up how e-mail is sent. */
    public abstract void configureEmail(Component c);

    /** Sends at once, without a window; the sent message is kept as an attachment of factory when one is given. */
    public abstract void sendMessage(UserContext context, IAnyTransactionSet ats, IAttachmentFactory factory,
            String strSource, IMessage msg) throws Exception;

    /** Opens the message in a compose window. */
    public abstract void sendMessage(Component parent, boolean isModal, UserContext context, IAnyTransactionSet ats,
            IAttachmentFactory factory, String strSource, IMessage msg) throws Exception;

    /** Opens the messages in compose windows, one each. */
    public abstract void sendMessage(Component parent, boolean isModal, UserContext context, IAnyTransactionSet ats,
            IAttachmentFactory factory, String strSource, ArrayList<IMessage> msgs) throws Exception;

    /** Opens a stored message (its text form) in a compose window. */
    public abstract void showMessage(Component parent, boolean isModal, UserContext context, IAnyTransactionSet ats,
            IAttachmentFactory factory, String strSource, String str) throws Exception;
}
