package istad.chs;

import istad.sql.DBObject;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * One stored preference of a user: a value by name.
 */
public class CHSC_USERPREFERENCES extends DBObject
{
    static final String[] FIELDS = {"UserID", "VarName", "VarValue"};

    CHSC_USERPREFERENCES()
    {
        super("CHSC_USERPREFERENCES", FIELDS, "UserID", "VarName");
    }

    /** A new preference of the user, not yet saved. */
    public CHSC_USERPREFERENCES(UserContext context, String strUserID, String strVarName)
    {
        super(context, "CHSC_USERPREFERENCES", FIELDS, "UserID", "VarName");
        set("UserID", strUserID);
        set("VarName", strVarName);
    }

    /** The user's preference of that name, or null when it is not on file. */
    public static CHSC_USERPREFERENCES getPreference(Connection conn, String strUserID, String strVarName) throws SQLException
    {
        return loadOne(conn, CHSC_USERPREFERENCES.class,
                "SELECT * FROM CHSC_USERPREFERENCES WHERE UserID = ? AND VarName = ?", strUserID, strVarName);
    }

    public String getVarValue()
    {
        return get("VarValue");
    }

    public void setVarValue(String str)
    {
        set("VarValue", str);
    }
}
