package istad.chs.supervisor;

import istad.chs.UserLogin;
import istad.util.Debug;
import istad.util.StringExtras;

import java.awt.BorderLayout;
import java.sql.SQLException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A caption and a drop-down of the active users, shown by user id; with setAllowBlank(true) the
 * first entry is a blank one, meaning no user.
 */
public class LabeledUserSelector extends JPanel
{
    JLabel lblCaption = new JLabel("User: ");
    DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>();
    JComboBox<String> cmb = new JComboBox<String>(model);

    public LabeledUserSelector()
    {
        super(new BorderLayout());
        add(lblCaption, BorderLayout.WEST);
        add(cmb, BorderLayout.CENTER);
        try
        {
            for (CHSC_USERS user : CHSC_USERS.getActiveUsers(UserLogin.getContext()))
                model.addElement(user.toString());
        }
        catch (SQLException ex)
        {
            Debug.log(ex);
        }
    }

    /** The chosen user's id, "" for the blank entry or when none is chosen. */
    public String getUserID()
    {
        return StringExtras.blankNULL((String) cmb.getSelectedItem());
    }

    public void setSelectedIndex(int n)
    {
        cmb.setSelectedIndex(n);
    }

    /** Chooses the user; an id not in the list is added to it, so nothing is lost. */
    public void setValue(String strUserID)
    {
        String str = StringExtras.blankNULL(strUserID);
        if (model.getIndexOf(str) < 0)
            model.addElement(str);
        cmb.setSelectedItem(str);
    }

    /** Adds (or removes) the blank first entry. */
    public void setAllowBlank(boolean b)
    {
        if (b && model.getIndexOf("") < 0)
            model.insertElementAt("", 0);
        else if (!b)
            model.removeElement("");
    }

    public void setCaption(String str)
    {
        lblCaption.setText(str);
    }
}
