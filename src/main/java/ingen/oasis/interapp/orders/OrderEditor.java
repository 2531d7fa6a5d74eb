package ingen.oasis.interapp.orders;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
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
 * Opens a purchase order in a modal dialog: PO number, project, customer (distributor id) and
 * manufacturer id. The order is saved and committed before the dialog opens, so it has its POID
 * however the dialog is left. Save stores the changes, commits and closes; Close closes.
 */
public class OrderEditor
{
    static final OrderEditor instance = new OrderEditor();

    public static OrderEditor getInstance()
    {
        return instance;
    }

    public void editPO(Component cmp, UserContext context, CHSC_PO po) throws SQLException
    {
        po.save(context.getAnyConnection());
        context.commit();

        JDialog dlg = new JDialog(norian.swing.Locate.locateWindow(cmp), "Order " + StringExtras.blankNULL(po.getPONumber()),
                Dialog.ModalityType.APPLICATION_MODAL);
        dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        JTextField tfPO = new JTextField(po.getPONumber(), 20);
        JTextField tfProject = new JTextField(po.getProject(), 20);
        JTextField tfCustomer = new JTextField(po.getDistributorID(), 20);
        JTextField tfManufacturer = new JTextField(po.getManufacturerID(), 20);
        JPanel pnlFields = new JPanel(new GridLayout(0, 2, 4, 4));
        pnlFields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        pnlFields.add(new JLabel("PO number:"));
        pnlFields.add(tfPO);
        pnlFields.add(new JLabel("Project:"));
        pnlFields.add(tfProject);
        pnlFields.add(new JLabel("Customer:"));
        pnlFields.add(tfCustomer);
        pnlFields.add(new JLabel("Manufacturer:"));
        pnlFields.add(tfManufacturer);

        JButton cmdSave = new JButton("Save");
        cmdSave.addActionListener(e -> {
            try
            {
                po.setPONumber(tfPO.getText());
                po.setProject(tfProject.getText());
                po.setDistributorID(tfCustomer.getText());
                po.setManufacturerID(tfManufacturer.getText());
                po.save(context.getAnyConnection());
                context.commit();
                dlg.dispose();
            }
            catch (SQLException ex)
            {
                istad.swing.Message.msg(dlg, "Error saving order", ex);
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
    }
}
