/*
 * Maps a manufacturer row keyed by ManufacturerID and lets it act as an IAddress, by company name
 * and e-mail.
 */
package istad.chs.supervisor;

import istad.sql.DBObject;

import norian.email.IAddress;

/**
 * A manufacturer; as an address, the company name and e-mail.
 */
public class CHSC_MANUFACTURERS extends DBObject implements IAddress
{
    static final String[] FIELDS = {"ManufacturerID", "CompanyName", "EMail"};

    CHSC_MANUFACTURERS()
    {
        super("CHSC_MANUFACTURERS", FIELDS, "ManufacturerID");
    }

    public String getManufacturerID()
    {
        return get("ManufacturerID");
    }

    public String getFullName()
    {
        // The address's full name is the company name, since this row holds no person's name.
        return get("CompanyName");
    }

    public String getEMail()
    {
        return get("EMail");
    }
}
