package ingen.oasis.swing.sm;

import istad.chs.UserContext;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.contacts.CHSC_CONTACTS_Factory;
import istad.chs.supervisor.CHSC_USERS;

import java.util.ArrayList;

import norian.email.IAddress;
import norian.email.IAddressLookup;
import norian.util.NString;

/**
 * Finds the addresses for what was typed in an address field: the contacts with that e-mail (of the
 * given distributor and manufacturer, where those are given), else the user with that id or e-mail.
 */
public class AddressLookup implements IAddressLookup
{
    UserContext context;
    String strManufacturerID;
    String strDistributorID;

    /** The representative (strRepresentativeID) does not narrow the search. */
    public AddressLookup(UserContext context, String strManufacturerID, String strDistributorID, String strRepresentativeID)
    {
        this.context = context;
        this.strManufacturerID = strManufacturerID;
        this.strDistributorID = strDistributorID;
    }

    public ArrayList<IAddress> lookup(String strText) throws Exception
    {
        ArrayList<IAddress> al = new ArrayList<IAddress>();
        for (CHSC_CONTACTS contact : CHSC_CONTACTS_Factory.getInstance().getContactsByEMail(context, strText))
        {
            if ((strDistributorID == null || NString.equals(strDistributorID, contact.getDistributorID()))
                    && (strManufacturerID == null || NString.equals(strManufacturerID, contact.getManufacturerID())))
                al.add(contact);
        }

        if (al.isEmpty())
        {
            CHSC_USERS user = CHSC_USERS.getUser(context, strText);
            if (user == null)
            {
                for (CHSC_USERS u : CHSC_USERS.getActiveUsers(context))
                    if (u.getEMail() != null && u.getEMail().equalsIgnoreCase(strText))
                        user = u;
            }
            if (user != null)
                al.add(user);
        }
        return al;
    }
}
