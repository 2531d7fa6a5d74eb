package istad.chs.supervisor;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.sql.DBObject;
import istad.util.Debug;
import istad.util.StringExtras;

import java.sql.SQLException;

import norian.email.IAddress;

/**
 * A user of the application; as an address, the user's name and e-mail. Shown by its user id.
 */
public class CHSC_USERS extends DBObject implements IAddress
{
    static final String[] FIELDS = {"UserID", "FullName", "EMail", "Active", "SalesAccountID"};

    CHSC_USERS()
    {
        super("CHSC_USERS", FIELDS, "UserID");
    }

    public static CHSC_USERS getUser(UserContext context, String strUserID) throws SQLException
    {
        return loadOne(context.getAnyConnection(), CHSC_USERS.class, "SELECT * FROM CHSC_USERS WHERE UserID = ?", strUserID);
    }

    public static CHSC_USERS getUserBySalesAccount(UserContext context, String strAccountID) throws SQLException
    {
        return loadOne(context.getAnyConnection(), CHSC_USERS.class, "SELECT * FROM CHSC_USERS WHERE SalesAccountID = ?",
                strAccountID);
    }

    public static CHSC_USERS[] getActiveUsers(UserContext context) throws SQLException
    {
        return load(context.getAnyConnection(), CHSC_USERS.class,
                "SELECT * FROM CHSC_USERS WHERE Active ORDER BY UserID");
    }

    /** A new "phone" (number, e-mail, ...) record of this user. */
    public CHSC_USER_PHONE newPhone()
    {
        CHSC_USER_PHONE ph = new CHSC_USER_PHONE();
        ph.set("UserID", get("UserID"));
        return ph;
    }

    public String getFullName()
    {
        return get("FullName");
    }

    /** The address the user set as their "EMail" phone (the e-mail connector dialog), else the one on the user row. */
    public String getEMail()
    {
        try
        {
            CHSC_USER_PHONE ph = CHSC_USER_PHONE.getPhoneByKind(UserLogin.getContext().getAnyConnection(), get("UserID"), "EMail");
            if (ph != null && !StringExtras.isBlankNULL(ph.getPhoneNumber()))
                return ph.getPhoneNumber();
        }
        catch (SQLException ex)
        {
            Debug.log(ex);
        }
        return get("EMail");
    }

    public String toString()
    {
        return get("UserID");
    }
}
