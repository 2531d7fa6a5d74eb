package istad.chs.swing;

import istad.chs.UserLogin;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.util.StringExtras;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A caption and a text field holding the id of a business in its role: the distributor id for
 * "Customer" (the default), the manufacturer id for "Manufacturer". The id of the other role is
 * kept as it was set.
 */
public class LabeledBusinessSelector extends JPanel
{
    JLabel lblCaption = new JLabel("Customer: ");
    JTextField tf = new JTextField(10);
    String strRole = "Customer";
    String strDistributorID;
    String strManufacturerID;

    public LabeledBusinessSelector()
    {
        super(new BorderLayout());
        add(lblCaption, BorderLayout.WEST);
        add(tf, BorderLayout.CENTER);
    }

    boolean isManufacturer()
    {
        return "Manufacturer".equalsIgnoreCase(strRole);
    }

    /** The field's text, null when blank. */
    String getText()
    {
        return StringExtras.isBlankNULL(tf.getText()) ? null : tf.getText().trim();
    }

    /** "Customer" or "Manufacturer": sets the caption, and the field shows that role's id. */
    public void setRole(String str)
    {
        if (isManufacturer())
            strManufacturerID = getText();
        else
            strDistributorID = getText();
        strRole = str;
        lblCaption.setText(str + ": ");
        tf.setText(StringExtras.blankNULL(isManufacturer() ? strManufacturerID : strDistributorID));
    }

    public String getDistributorID()
    {
        return isManufacturer() ? strDistributorID : getText();
    }

    public void setDistributorID(String str)
    {
        strDistributorID = str;
        if (!isManufacturer())
            tf.setText(StringExtras.blankNULL(str));
    }

    public String getManufacturerID()
    {
        return isManufacturer() ? getText() : strManufacturerID;
    }

    public void setManufacturerID(String str)
    {
        strManufacturerID = str;
        if (isManufacturer())
            tf.setText(StringExtras.blankNULL(str));
    }

    /** Not kept: this plain selector shows no contact, and nothing reads it back. */
    public void setContact(String strDBID, int nID)
    {
    }

    /** Not kept: this plain selector offers no contact to choose. */
    public void setAllowContact(boolean b)
    {
    }

    public void setColumns(int n)
    {
        tf.setColumns(n);
    }

    /** Called when Enter is pressed in the field. */
    public void addActionListener(ActionListener l)
    {
        tf.addActionListener(l);
    }

    /** The distributor whose id the selector holds, or null when blank or not on file. */
    public CHSC_DISTRIBUTORS getDistributor() throws SQLException
    {
        String str = getDistributorID();
        return StringExtras.isBlankNULL(str) ? null
                : CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(UserLogin.getContext(), str);
    }

    /** The manufacturer whose id the selector holds, or null when blank or not on file. */
    public CHSC_MANUFACTURERS getManufacturer() throws SQLException
    {
        String str = getManufacturerID();
        return StringExtras.isBlankNULL(str) ? null
                : CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(UserLogin.getContext(), str);
    }
}
