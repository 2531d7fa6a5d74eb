package ingen.oasis.interapp.quotes;

import istad.chs.UserContext;
import istad.chs.quotes.CHSC_QUOTE;
import istad.util.StringExtras;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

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

        JDialog dlg = new JDialog(norian.swing.Locate.locateWindow(cmp), "Quote " + StringExtras.blankNULL(quote.getQuoteNumber()),
                Dialog.ModalityType.APPLICATION_MODAL);
        dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        JTextField tfNumber = new JTextField(quote.getQuoteNumber(), 20);
        JTextField tfJobName = new JTextField(quote.getJobName(), 20);
        JTextField tfBidName = new JTextField(quote.getBidName(), 20);
        JTextField tfCustomer = new JTextField(quote.getDistributorID(), 20);
        JPanel pnlFields = new JPanel(new GridLayout(0, 2, 4, 4));
        pnlFields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        pnlFields.add(new JLabel("Quote number:"));
        pnlFields.add(tfNumber);
        pnlFields.add(new JLabel("Job name:"));
        pnlFields.add(tfJobName);
        pnlFields.add(new JLabel("Bid name:"));
        pnlFields.add(tfBidName);
        pnlFields.add(new JLabel("Customer:"));
        pnlFields.add(tfCustomer);

        JButton cmdSave = new JButton("Save");
        cmdSave.addActionListener(e -> {
            try
            {
                quote.setQuoteNumber(tfNumber.getText());
                quote.setJobName(tfJobName.getText());
                quote.setBidName(tfBidName.getText());
                quote.setDistributorID(tfCustomer.getText());
                quote.save(context.getAnyConnection());
                context.commit();
                dlg.dispose();
            }
            catch (SQLException ex)
            {
                istad.swing.Message.msg(dlg, "Error saving quote", ex);
            }
        });
        JButton cmdClose = new JButton("Close");
        cmdClose.addActionListener(e -> dlg.dispose());
        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlButtons.add(cmdSave);
        pnlButtons.add(cmdClose);

        dlg.getContentPane().add(pnlFields, BorderLayout.CENTER);
        dlg.getContentPane().add(pnlButtons, BorderLayout.PAGE_END);
        dlg.pack();
        dlg.setLocationRelativeTo(cmp);
        dlg.setVisible(true);
        return true;
    }
}
