package istad.chs.oasis;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.quotes.CHSC_QUOTE;
import istad.util.StringExtras;

import java.awt.Component;

/**
 * Builds an HTML page listing quotes and orders as links that istad.chs.swing.OASISLink opens:
 * "oasis:quote:&lt;DBID&gt;:&lt;QuoteID&gt;" and "oasis:po:&lt;DBID&gt;:&lt;POID&gt;".
 */
public class HTMLDocument
{
    StringBuilder sb = new StringBuilder();

    /** The component and context are not used: the page is built from the records given. */
    public HTMLDocument(Component cmp, UserContext context)
    {
    }

    public void startHTML()
    {
        sb.append("<html><body>\n");
    }

    /** Adds HTML as it is. */
    public void append(String str)
    {
        sb.append(str);
    }

    /** A heading, then one link per quote (its number and job name), or "none found". */
    public void addQuotes(String strTitle, CHSC_QUOTE[] quotes)
    {
        sb.append("<h3>").append(escape(strTitle)).append("</h3>\n");
        if (quotes == null || quotes.length == 0)
            sb.append("<i>none found</i><br>\n");
        else
            for (CHSC_QUOTE quote : quotes)
                addLink("oasis:quote:" + quote.getDBID() + ":" + quote.getQuoteID(), quote.getQuoteNumber(), quote.getJobName());
    }

    /**
     * A heading, then one link per order (its PO number and project), or "none found".
     *
     * @param strUnused not used (the In Box passes null)
     */
    public void addPOs(String strTitle, CHSC_PO[] pos, String strUnused)
    {
        sb.append("<h3>").append(escape(strTitle)).append("</h3>\n");
        if (pos == null || pos.length == 0)
            sb.append("<i>none found</i><br>\n");
        else
            for (CHSC_PO po : pos)
                addLink("oasis:po:" + po.getDBID() + ":" + po.getPOID(), po.getPONumber(), po.getProject());
    }

    void addLink(String strHRef, String strNumber, String strName)
    {
        sb.append("<a href=\"").append(escape(strHRef)).append("\">").append(escape(strNumber)).append(" - ")
                .append(escape(strName)).append("</a><br>\n");
    }

    static String escape(String str)
    {
        return StringExtras.blankNULL(str).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    public void endHTML()
    {
        sb.append("</body></html>\n");
    }

    /** The HTML built so far. */
    public String toString()
    {
        return sb.toString();
    }
}
