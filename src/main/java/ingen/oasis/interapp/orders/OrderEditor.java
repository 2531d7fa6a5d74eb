package ingen.oasis.interapp.orders;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.swing.GUI;
import istad.swing.Message;
import istad.util.StringExtras;

import java.awt.Component;
import java.sql.SQLException;

import javax.swing.JTextField;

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

        JTextField tfPO = new JTextField(po.getPONumber(), 20);
        JTextField tfProject = new JTextField(po.getProject(), 20);
        JTextField tfCustomer = new JTextField(po.getDistributorID(), 20);
        JTextField tfManufacturer = new JTextField(po.getManufacturerID(), 20);
        if (!GUI.editFields(cmp, "Order " + StringExtras.blankNULL(po.getPONumber()),
                new String[] { "PO number:", "Project:", "Customer:", "Manufacturer:" },
                new JTextField[] { tfPO, tfProject, tfCustomer, tfManufacturer }))
            return;
        try
        {
            po.setPONumber(tfPO.getText());
            po.setProject(tfProject.getText());
            po.setDistributorID(tfCustomer.getText());
            po.setManufacturerID(tfManufacturer.getText());
            po.save(context.getAnyConnection());
            context.commit();
        }
        catch (SQLException ex)
        {
            Message.msg(cmp, "Error saving order", ex);
        }
    }
}
