package istad.chs.contacts;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.sql.DBObject;
import istad.util.StringExtras;

import java.sql.SQLException;

import norian.email.IAddress;

/**
 * A person at a customer (distributor) or manufacturer; as an address, the person's name and
 * e-mail.
 */
public class CHSC_CONTACTS extends DBObject implements IAddress
{
    static final String[] FIELDS = {"DBID", "ContactID", "FullName", "EMail", "DistributorID", "ManufacturerID",
            "SalesUserID"};

    CHSC_CONTACTS()
    {
        super("CHSC_CONTACTS", FIELDS, "DBID", "ContactID");
    }

    /** The contact's distributor, or null when it has none or it is not on file. */
    public CHSC_DISTRIBUTORS getDistributor(UserContext context) throws SQLException
    {
        if (StringExtras.isBlankNULL(getDistributorID()))
            return null;
        return CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, getDistributorID());
    }

    public String getDBID()
    {
        return get("DBID");
    }

    public int getContactID()
    {
        return getInt("ContactID");
    }

    public String getFullName()
    {
        return get("FullName");
    }

    public String getEMail()
    {
        return get("EMail");
    }

    public String getDistributorID()
    {
        return get("DistributorID");
    }

    public String getManufacturerID()
    {
        return get("ManufacturerID");
    }

    public String getSalesUserID()
    {
        return get("SalesUserID");
    }
}
