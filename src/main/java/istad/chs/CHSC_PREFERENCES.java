package istad.chs;

import istad.sql.DBObject;

import java.sql.SQLException;

import norian.util.NString;

/**
 * A system-wide preference: one value by name, the same for every user.
 */
public class CHSC_PREFERENCES extends DBObject
{
    static final String[] FIELDS = {"VarName", "VarValue"};

    CHSC_PREFERENCES()
    {
        super("CHSC_PREFERENCES", FIELDS, "VarName");
    }

    /** The named preference as a flag ("Y", "true", ...), or bDefault when it is not on file. */
    public static boolean getPreference(String strVarName, boolean bDefault) throws SQLException
    {
        CHSC_PREFERENCES p = loadOne(UserLogin.getContext().getAnyConnection(), CHSC_PREFERENCES.class,
                "SELECT * FROM CHSC_PREFERENCES WHERE VarName = ?", strVarName);
        return p == null ? bDefault : NString.convertStringToBoolean(p.getVarValue());
    }

    public String getVarValue()
    {
        return get("VarValue");
    }
}
