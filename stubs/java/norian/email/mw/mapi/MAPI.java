package norian.email.mw.mapi;

import norian.email.IMessage;
import norian.email.IMessageSender;
import norian.email.mw.StubOutbox;

/**
 * Stand-in for Windows Simple MAPI (not on this machine). Instead of handing the message to the
 * default mail client, it writes it as a .eml file ("mapi-<time>-....eml") into the stubs outbox
 * (system property stubs.outbox).
 */
public class MAPI implements IMessageSender
{
    public MAPI()
    {
    }

    public void send(IMessage msg) throws Exception
    {
        StubOutbox.deliver("mapi", null, msg, null, null);
    }
}
