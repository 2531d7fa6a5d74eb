/*
 * Maps a user's contact entries, each keyed by DBID and PhoneID and tagged with a kind.
 * CHSC_USERS.newPhone makes new ones with the UserID filled in, and CHSC_USERS.getEMail asks
 * getPhoneByKind for the "EMail" entry, preferring its number over the user row's address.
 */
package istad.chs.supervisor;

import istad.sql.DBObject;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * One phone number, e-mail address or the like of a user, by kind ("EMail", ...).
 */
public class CHSC_USER_PHONE extends DBObject
{
    static final String[] FIELDS = {"DBID", "PhoneID", "UserID", "Kind", "Sequence", "PhoneNumber", "Extension"};

    CHSC_USER_PHONE()
    {
        super("CHSC_USER_PHONE", FIELDS, "DBID", "PhoneID");
        set("DBID", DBID);
    }

    public static CHSC_USER_PHONE getPhoneByKind(Connection conn, String strUserID, String strKind) throws SQLException
    {
        // Rows are ordered by Sequence, so the values given to setSequence decide which entry of a
        // kind comes first.
        return loadOne(conn, CHSC_USER_PHONE.class,
                "SELECT * FROM CHSC_USER_PHONE WHERE UserID = ? AND Kind = ? ORDER BY Sequence", strUserID, strKind);
    }

    public String getPhoneNumber()
    {
        return get("PhoneNumber");
    }

    public void setPhoneNumber(String str)
    {
        set("PhoneNumber", str);
    }

    public void setSequence(int n)
    {
        set("Sequence", n);
    }

    public void setKind(String str)
    {
        set("Kind", str);
    }

    public void setExtension(String str)
    {
        set("Extension", str);
    }
}
