package ingen.oasis.interapp.messaging;

import istad.chs.UserContext;

import norian.email.IMessageSender;
import norian.pref.IArea;

/**
 * Builds e-mail senders from the connector settings kept in a preference area. A module installs
 * its implementation at start-up with setFactory; the rest of the application reaches it through
 * getInstance.
 */
public abstract class EmailSenderFactory
{
    static EmailSenderFactory factory;

    public EmailSenderFactory()
    {
    }

    public static void setFactory(EmailSenderFactory esf)
    {
        factory = esf;
    }

    /** The installed implementation, or null when none is installed. */
    public static EmailSenderFactory getInstance()
    {
        return factory;
    }

    /** The sender the area's settings describe, or null when there is none. */
    public abstract IMessageSender getConfiguredSender(IArea area) throws Exception;

    /** Stores the connector settings (XML) in the area. */
    public abstract void setConfiguredConnector(IArea area, String strXML) throws Exception;

    /** The connector settings (XML) the area holds, or null. */
    public abstract String getConfiguredConnector(IArea area) throws Exception;

    /** Nothing to store: the senders here never renew their access token. */
    public void saveNewAccessToken(UserContext context, IMessageSender sender, IArea area, boolean bForce) throws Exception
    {
    }
}
