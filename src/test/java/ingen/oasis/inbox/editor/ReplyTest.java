/*
 * Checks Reply in the message editor against the GreenMail server returned by mail(). A reply to a
 * message linked to a quote goes to the original sender and leaves a copy as a quote attachment
 * named [MSG]. A reply to an unlinked message is still sent but first warns that nothing was
 * saved. reply inserts the source message under DBID T6, opens it, and presses Reply and then
 * Send.
 */
package ingen.oasis.inbox.editor;

import static ingen.oasis.inbox.TestSupport.*;
import static ingen.oasis.inbox.interapp.SendMessageTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.util.GreenMail;

import istad.chs.UserLogin;
import istad.chs.quotes.CHSC_QUOTE;

import java.awt.Window;

import org.junit.jupiter.api.Test;

/** Reply in the message editor: sent through the default sender, a copy kept on the linked quote. */
public class ReplyTest
{
    static Window reply(int nID, String strSubject, int nParentID) throws Exception
    {
        // ParentType is 1 (a quote) when a parent id is given, otherwise 0. The From address in
        // the raw XML is where the reply should go.
        sql("INSERT INTO MSG_MESSAGE (DBID, MessageID, Subject, MessageRaw, ParentType, ParentDBID, ParentID) VALUES ('T6', ?, ?, ?, ?,"
                + " 'LOCAL', ?)", nID, strSubject, ("<IngenMessage><From><EMail>cust@t6.test</EMail></From><Subject>" + strSubject
                + "</Subject></IngenMessage>").getBytes("UTF-8"), nParentID == 0 ? 0 : 1, nParentID);
        later(() -> MessageEditor.activate(null, "T6", nID));
        click(window("Message - " + strSubject), "Reply");
        Window w = window("Send E-Mail");
        click(w, "Send");
        return w;
    }

    @Test
    void replySendsAndKeepsCopy() throws Exception
    {
        GreenMail gm = mail();
        try
        {
            CHSC_QUOTE q = new CHSC_QUOTE(UserLogin.getContext());
            q.save(UserLogin.getContext().getAnyConnection());
            Window w = reply(1, "t6 linked", q.getQuoteID());
            // The Send E-Mail window closes once sending is done.
            until(() -> !w.isShowing(), "sent");
            // The only recipient is the original sender from the stored XML; the subject gets an
            // "RE: " prefix.
            assertEquals("[cust@t6.test]", java.util.Arrays.toString(got(gm, "RE: t6 linked").getAllRecipients()));
            // COUNT gives a long, hence 1L; exactly one copy was attached to the quote.
            assertEquals(1L, value("SELECT COUNT(*) FROM CHSC_QUOTE_ATTACHMENTS WHERE QuoteID = ? AND FileName = '[MSG]'", q.getQuoteID()));

            reply(2, "t6 alone", 0);
            // No link, so a warning is shown, and the mail is still expected to arrive.
            click(window("Message not save in OASIS."), "OK");
            got(gm, "RE: t6 alone");
        }
        finally
        {
            // Disposes only editor windows left open by a failure.
            edt(() -> {
                for (Window w : Window.getWindows())
                    if (w instanceof MessageEditor)
                        w.dispose();
                return null;
            });
            // Resets the configured connector to null before the server stops.
            em().setConfiguredConnector(null);
            gm.stop();
        }
    }
}
