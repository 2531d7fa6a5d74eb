package norian.email.mw.gmail;

import norian.email.IMessage;
import norian.email.IMessageSender;
import norian.email.mw.StubOutbox;

/**
 * Stand-in for the Google mail service reached with a sign-in token (no such service here). It
 * refuses a blank token and, instead of sending, writes the message with the auto-CC/BCC added as a
 * .eml file ("gmail-<time>-....eml") into the stubs outbox (system property stubs.outbox). The
 * Microsoft 365 stand-in extends it.
 */
public class Account implements IMessageSender
{
    /** The stand-in's name, starting the outbox file names. */
    protected String strService = "gmail";
    String strAutoCC;
    String strAutoBCC;

    public Account(String strToken)
    {
        if (strToken == null || strToken.trim().isEmpty())
            throw new IllegalArgumentException("No access token: sign in first");
    }

    /** Addresses (comma-separated) copied on every message. */
    public void setAutoCC(String strAutoCC)
    {
        this.strAutoCC = strAutoCC;
    }

    /** Addresses (comma-separated) blind-copied on every message. */
    public void setAutoBCC(String strAutoBCC)
    {
        this.strAutoBCC = strAutoBCC;
    }

    public void send(IMessage msg) throws Exception
    {
        StubOutbox.deliver(strService, null, msg, strAutoCC, strAutoBCC);
    }
}
