package norian.email.mw.Outlook;

import norian.email.IMessage;
import norian.email.IMessageSender;
import norian.email.mw.StubOutbox;

/**
 * Stand-in for Microsoft Outlook driven through COM (not on this machine). Instead of handing the
 * message to Outlook, it writes it as a .eml file ("outlook-<time>-....eml") into the stubs outbox
 * (system property stubs.outbox).
 */
public class OutlookAccount implements IMessageSender
{
    public OutlookAccount()
    {
    }

    public void send(IMessage msg) throws Exception
    {
        StubOutbox.deliver("outlook", null, msg, null, null);
    }
}
