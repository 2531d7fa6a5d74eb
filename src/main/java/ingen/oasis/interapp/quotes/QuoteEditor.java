package ingen.oasis.interapp.quotes;

import istad.chs.UserContext;
import istad.chs.quotes.CHSC_QUOTE;
import istad.swing.GUI;
import istad.swing.Message;
import istad.util.StringExtras;

import java.awt.Component;
import java.sql.SQLException;

import javax.swing.JTextField;

/**
 * Opens a quote in a modal dialog: its number, job name, bid name and customer (distributor id).
 * Save stores the changes, commits and closes; Close closes without saving.
 */
public class QuoteEditor
{
    static final QuoteEditor instance = new QuoteEditor();

    public static QuoteEditor getInstance()
    {
        return instance;
    }

    /** Shows the quote; false (and no dialog) when it is not on file. */
    public boolean editQuote(Component cmp, UserContext context, String strDBID, int nQuoteID) throws SQLException
    {
        CHSC_QUOTE quote = CHSC_QUOTE.getQuote(context, strDBID, nQuoteID);
        if (quote == null)
            return false;

        JTextField tfNumber = new JTextField(quote.getQuoteNumber(), 20);
        JTextField tfJobName = new JTextField(quote.getJobName(), 20);
        JTextField tfBidName = new JTextField(quote.getBidName(), 20);
        JTextField tfCustomer = new JTextField(quote.getDistributorID(), 20);
        if (GUI.editFields(cmp, "Quote " + StringExtras.blankNULL(quote.getQuoteNumber()),
                new String[] { "Quote number:", "Job name:", "Bid name:", "Customer:" },
                new JTextField[] { tfNumber, tfJobName, tfBidName, tfCustomer }))
        {
            try
            {
                quote.setQuoteNumber(tfNumber.getText());
                quote.setJobName(tfJobName.getText());
                quote.setBidName(tfBidName.getText());
                quote.setDistributorID(tfCustomer.getText());
                quote.save(context.getAnyConnection());
                context.commit();
            }
            catch (SQLException ex)
            {
                Message.msg(cmp, "Error saving quote", ex);
            }
        }
        return true;
    }
}
