/*
 * Prints an e-mail message as plain text on the default printer. print builds the header lines and
 * body into one string and gives a TextPages to a PrinterJob. The print system then calls
 * TextPages.print with rising page indexes, possibly more than once for the same page, until it
 * returns NO_SUCH_PAGE. Lines are wrapped once, on the first call, using that page's font metrics,
 * and reused for every later page.
 */
package ingen.oasis.interapp.messaging;

import istad.chs.UserContext;
import istad.util.Internet;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Date;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import norian.email.IAddress;
import norian.email.IMessage;
import norian.email.Util;

/**
 * Prints an e-mail message (its header lines, then its text) on the default printer.
 */
public class PrintMessage
{
    static PrintMessage instance;

    public static synchronized PrintMessage getInstance()
    {
        if (instance == null)
            instance = new PrintMessage();
        return instance;
    }

    /** Prints From, To, CC, Date, Subject and the body (HTML as plain text); throws when there is no printer. */
    public void print(UserContext context, Component cmp, IMessage msg) throws Exception
    {
        PrintService service = PrintServiceLookup.lookupDefaultPrintService();
        // Failing here gives the user a clear message before any job is set up.
        if (service == null)
            throw new Exception("There is no default printer to print the message on.");

        ArrayList<IAddress> alFrom = new ArrayList<IAddress>();
        if (msg.getFromAddress() != null)
            alFrom.add(msg.getFromAddress());
        // If both dates are null, the Date line is left empty.
        Date date = msg.getDateSent() != null ? msg.getDateSent() : msg.getDateReceived();
        Object content = msg.getContent(false);
        // Only String content is printed; any other content object leaves the body empty.
        String strBody = content instanceof String ? (String) content : "";
        if (msg.getContentType() != null && msg.getContentType().toLowerCase().contains("html"))
            strBody = Internet.killTags(strBody);

        StringBuilder sb = new StringBuilder();
        sb.append("From: ").append(Util.getAddressList(alFrom)).append('\n');
        sb.append("To: ").append(Util.getAddressList(msg.getToList())).append('\n');
        sb.append("CC: ").append(Util.getAddressList(msg.getCCList())).append('\n');
        sb.append("Date: ").append(date == null ? "" : date.toString()).append('\n');
        sb.append("Subject: ").append(msg.getSubject() == null ? "" : msg.getSubject()).append("\n\n");
        sb.append(strBody);

        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintService(service);
        job.setJobName(msg.getSubject() == null ? "Message" : msg.getSubject());
        job.setPrintable(new TextPages(sb.toString()));
        job.print();
    }

    /** Lines of text, wrapped to the page width and laid out page after page. */
    static class TextPages implements Printable
    {
        static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 10);

        String strText;
        ArrayList<String> lines;

        TextPages(String strText)
        {
            // Turns "\r\n" and lone "\r" into "\n", so wrap's split sees each line break once.
            this.strText = strText.replace("\r\n", "\n").replace('\r', '\n');
        }

        public int print(Graphics g, PageFormat pf, int nPage)
        {
            Graphics2D g2 = (Graphics2D) g;
            g2.setFont(FONT);
            FontMetrics fm = g2.getFontMetrics();
            // Wrapping waits for the first call because the width and metrics come from the page;
            // caching keeps the page split the same on repeated calls.
            if (lines == null)
                lines = wrap(fm, (int) pf.getImageableWidth());

            int nLineHeight = fm.getHeight();
            // Allows at least one line per page, or a page shorter than a line would never
            // advance. For example, height 648 with 13-point lines gives 49 lines per page.
            int nPerPage = Math.max(1, (int) (pf.getImageableHeight() / nLineHeight));
            // With 100 lines at 49 per page, pages 0 to 2 exist; page 3 starts at 147, so printing
            // stops.
            if (nPage * nPerPage >= lines.size())
                return NO_SUCH_PAGE;

            // Adding the ascent places the first baseline so the tops of the glyphs stay inside
            // the imageable area.
            int nY = (int) pf.getImageableY() + fm.getAscent();
            for (int n = nPage * nPerPage; n < Math.min(lines.size(), (nPage + 1) * nPerPage); n++)
            {
                g2.drawString(lines.get(n), (int) pf.getImageableX(), nY);
                nY += nLineHeight;
            }
            return PAGE_EXISTS;
        }

        /** The text's lines, each long one broken (at a space where there is one) to fit nWidth. */
        ArrayList<String> wrap(FontMetrics fm, int nWidth)
        {
            ArrayList<String> al = new ArrayList<String>();
            // A limit of -1 keeps trailing empty strings, so blank lines survive, such as the one
            // after Subject.
            for (String strLine : strText.split("\n", -1))
            {
                strLine = strLine.replace("\t", "    ");
                while (fm.stringWidth(strLine) > nWidth)
                {
                    // Shrinks from one character short of the whole line until the prefix fits.
                    // The floor of 1 makes each pass consume a character, so a glyph wider than
                    // the page still ends the loop.
                    int nEnd = Math.max(1, strLine.length() - 1);
                    while (nEnd > 1 && fm.stringWidth(strLine.substring(0, nEnd)) > nWidth)
                        nEnd--;
                    // Breaks after the last space at or before nEnd. For "hello world" fitting to
                    // nEnd=8, the space at 5 gives "hello " then "world".
                    int nSpace = strLine.lastIndexOf(' ', nEnd);
                    if (nSpace > 0)
                        nEnd = nSpace + 1;
                    al.add(strLine.substring(0, nEnd));
                    strLine = strLine.substring(nEnd);
                }
                // The rest, which now fits, is added even when it is empty.
                al.add(strLine);
            }
            return al;
        }
    }
}
