package ingen.oasis.core.preferences;

import istad.chs.CHSC_USERPREFERENCES;
import istad.chs.UserContext;

import norian.pref.IArea;
import norian.util.NString;

/**
 * One user's preferences kept in the database (CHSC_USERPREFERENCES). Changes are saved on the
 * context's connection; the caller commits them.
 */
public class OldUserArea implements IArea
{
    UserContext context;
    String strUserID;

    public OldUserArea(UserContext context, String strUserID)
    {
        this.context = context;
        this.strUserID = strUserID;
    }

    /** The stored value, or strDefault when none is on file. */
    public String get(String strKey, String strDefault) throws Exception
    {
        CHSC_USERPREFERENCES p = CHSC_USERPREFERENCES.getPreference(context.getAnyConnection(), strUserID, strKey);
        return (p == null || p.getVarValue() == null) ? strDefault : p.getVarValue();
    }

    /** The stored value as a flag ("Y", "true", ...), or bDefault when none is on file. */
    public boolean get(String strKey, boolean bDefault) throws Exception
    {
        String str = get(strKey, null);
        return str == null ? bDefault : NString.convertStringToBoolean(str);
    }

    /** Stores the value, adding the row when it is new; a null value removes the row. */
    public void set(String strKey, String strValue) throws Exception
    {
        CHSC_USERPREFERENCES p = CHSC_USERPREFERENCES.getPreference(context.getAnyConnection(), strUserID, strKey);
        if (strValue == null)
        {
            if (p != null)
                p.delete(context.getAnyConnection());
            return;
        }
        if (p == null)
            p = new CHSC_USERPREFERENCES(context, strUserID, strKey);
        p.setVarValue(strValue);
        p.save(context.getAnyConnection());
    }
}
