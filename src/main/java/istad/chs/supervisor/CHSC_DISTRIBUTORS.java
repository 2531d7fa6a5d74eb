package istad.chs.supervisor;

import istad.sql.DBObject;

import norian.email.IAddress;

/**
 * A customer (distributor); as an address, the company name and e-mail. A branch names its parent
 * company; a parent company has IsParent set.
 */
public class CHSC_DISTRIBUTORS extends DBObject implements IAddress
{
    static final String[] FIELDS = {"DistributorID", "CompanyName", "EMail", "SalesUserID", "ParentCompany", "IsParent"};

    CHSC_DISTRIBUTORS()
    {
        super("CHSC_DISTRIBUTORS", FIELDS, "DistributorID");
    }

    public String getDistributorID()
    {
        return get("DistributorID");
    }

    public String getFullName()
    {
        return get("CompanyName");
    }

    public String getEMail()
    {
        return get("EMail");
    }

    public String getSalesUserID()
    {
        return get("SalesUserID");
    }

    public String getParentCompany()
    {
        return get("ParentCompany");
    }

    public boolean isParent()
    {
        return getBoolean("IsParent");
    }
}
