package istad.chs.contacts;

import istad.chs.UserContext;
import istad.sql.DBObject;

import java.sql.SQLException;

/**
 * Finds contacts.
 */
public class CHSC_CONTACTS_Factory
{
    static final CHSC_CONTACTS_Factory instance = new CHSC_CONTACTS_Factory();

    public static CHSC_CONTACTS_Factory getInstance()
    {
        return instance;
    }

    /** The contacts with this e-mail address, ignoring case; an empty array when there are none. */
    public CHSC_CONTACTS[] getContactsByEMail(UserContext context, String strEMail) throws SQLException
    {
        return DBObject.load(context.getAnyConnection(), CHSC_CONTACTS.class,
                "SELECT * FROM CHSC_CONTACTS WHERE UPPER(EMail) = UPPER(?) ORDER BY DBID, ContactID", strEMail);
    }
}
