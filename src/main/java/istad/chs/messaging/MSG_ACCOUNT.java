/*
 * Reads and edits the accounts the In Box receives messages from; each row is keyed by DBID and
 * account name and keeps its method settings as raw bytes for callers to interpret.
 */
package istad.chs.messaging;

import istad.chs.UserContext;
import istad.sql.DBObject;

import java.sql.SQLException;

/**
 * A configured messaging account: its description, receive method, the method's settings XML and
 * the user its messages are assigned to. Fields 0..4: DBID, MSGAccount, Method, Settings, ForUserID.
 */
public class MSG_ACCOUNT extends DBObject
{
    static final String[] FIELDS = {"DBID", "MSGAccount", "Method", "Settings", "ForUserID"};

    MSG_ACCOUNT()
    {
        super("MSG_ACCOUNT", FIELDS, "DBID", "MSGAccount");
    }

    public MSG_ACCOUNT(UserContext context) throws SQLException
    {
        super(context, "MSG_ACCOUNT", FIELDS, "DBID", "MSGAccount");
    }

    /**
     * Every account, sorted by account name.
     */
    public static MSG_ACCOUNT[] getAllRows(UserContext context) throws SQLException
    {
        return load(context.getAnyConnection(), MSG_ACCOUNT.class,
                "SELECT * FROM MSG_ACCOUNT ORDER BY MSGAccount");
    }

    /**
     * Matches the account name exactly; because the key also includes DBID, more than one row can
     * come back.
     */
    public static MSG_ACCOUNT[] getMatchingRows(UserContext context, String strAccount) throws SQLException
    {
        return load(context.getAnyConnection(), MSG_ACCOUNT.class,
                "SELECT * FROM MSG_ACCOUNT WHERE MSGAccount = ?", strAccount);
    }

    public String getMSGAccount()
    {
        return get("MSGAccount");
    }

    public void setMSGAccount(String str)
    {
        set("MSGAccount", str);
    }

    public String getMethod()
    {
        return get("Method");
    }

    public void setMethod(String str)
    {
        set("Method", str);
    }

    /**
     * Returned as the stored bytes; parsing them into the method's settings is left to the caller.
     */
    public byte[] getSettings()
    {
        return getBytes("Settings");
    }

    public void setSettings(byte[] bytes)
    {
        set("Settings", bytes);
    }

    /**
     * Readable only: the class has no setter for the assigned user.
     */
    public String getForUserID()
    {
        return get("ForUserID");
    }
}
