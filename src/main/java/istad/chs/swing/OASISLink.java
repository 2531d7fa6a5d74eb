package istad.chs.swing;

import ingen.oasis.interapp.orders.OrderEditor;
import ingen.oasis.interapp.quotes.QuoteEditor;
import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.dba.HeaderRecord;
import istad.chs.orders.CHSC_PO;
import istad.chs.quotes.CHSC_QUOTE;
import istad.sql.DBObject;
import istad.swing.Message;
import istad.util.Debug;

import java.awt.Component;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens the record behind a clicked link of an HTMLDocument: "oasis:quote:&lt;DBID&gt;:&lt;QuoteID&gt;"
 * or "oasis:po:&lt;DBID&gt;:&lt;POID&gt;". Subclasses may do otherwise in launchI and didLaunch.
 */
public class OASISLink implements HyperlinkListener
{
    Component cmp;

    public OASISLink(Component cmp)
    {
        this.cmp = cmp;
    }

    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
            didLaunch(launchI(cmp, e.getDescription()));
    }

    /** Opens the linked record; true when one was found. Errors are shown. */
    public boolean launchI(Component cmp, String strLink)
    {
        try
        {
            DBObject dbo = getObject(UserLogin.getContext(), strLink);
            if (dbo instanceof HeaderRecord)
            {
                HeaderRecord hdr = (HeaderRecord) dbo;
                return launch(cmp, hdr.getMyType(), hdr.getDBID(), hdr.getMyID());
            }
        }
        catch (Exception ex)
        {
            Message.msg(cmp, "Error opening link", ex);
        }
        return false;
    }

    /** Called after a link was followed; does nothing here. */
    public void didLaunch(boolean bSuccess)
    {
    }

    /** The quote or order the link names, or null when the link or the record is unknown. */
    public DBObject getObject(UserContext context, String strLink)
    {
        try
        {
            if (strLink == null || !strLink.startsWith("oasis:"))
                return null;
            String[] astr = strLink.split(":");
            String strDBID = strLink.substring(astr[0].length() + astr[1].length() + 2, strLink.lastIndexOf(':'));
            int nID = Integer.parseInt(astr[astr.length - 1]);
            if (astr[1].equals("quote"))
                return CHSC_QUOTE.getQuote(context, strDBID, nID);
            if (astr[1].equals("po"))
                return CHSC_PO.getPO(context, strDBID, nID);
        }
        catch (Exception ex)
        {
            Debug.log(ex);
        }
        return null;
    }

    /**
     * Opens the quote (type 1) or order (type 2) in its editor; false when the type is neither or
     * the record is not on file.
     */
    public static boolean launch(Component cmp, int nParentType, String strDBID, int nID) throws Exception
    {
        UserContext context = UserLogin.getContext();
        if (nParentType == 1)
            return QuoteEditor.getInstance().editQuote(cmp, context, strDBID, nID);
        if (nParentType == 2)
        {
            CHSC_PO po = CHSC_PO.getPO(context, strDBID, nID);
            if (po == null)
                return false;
            OrderEditor.getInstance().editPO(cmp, context, po);
            return true;
        }
        return false;
    }
}
