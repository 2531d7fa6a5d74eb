package istad.sql;

import istad.chs.UserContext;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One row of a table: its fields by name (in table order), a dirty flag, and save/delete through
 * parameterised SQL. The first key is DBID, the database that made the row; a second integer key
 * left at 0 is numbered on the first save.
 */
public class DBObject
{
    /** DBID that new rows get: the database that made them. */
    public static final String DBID = System.getProperty("oasis.dbid", "LOCAL");

    final String strTable;
    final String[] astrFields;
    final String[] astrKeys;
    final Object[] aoValues;
    Object[] aoKeys = null;
    boolean bDirty = false;

    protected DBObject(String strTable, String[] astrFields, String... astrKeys)
    {
        this.strTable = strTable;
        this.astrFields = astrFields;
        this.astrKeys = astrKeys;
        this.aoValues = new Object[astrFields.length];
    }

    /** A new row: DBID and the creation stamp are filled in, the rest is null. */
    protected DBObject(UserContext context, String strTable, String[] astrFields, String... astrKeys)
    {
        this(strTable, astrFields, astrKeys);
        if (index("DBID") >= 0)
            set("DBID", DBID);
        if (index("CreateDate") >= 0)
            set("CreateDate", new Timestamp(System.currentTimeMillis()));
        if (index("CreateUserID") >= 0 && context != null)
            set("CreateUserID", context.getUserID());
    }

    int index(String strField)
    {
        for (int n = 0; n < astrFields.length; n++)
            if (astrFields[n].equalsIgnoreCase(strField))
                return n;
        return -1;
    }

    int field(String strField)
    {
        int n = index(strField);
        if (n < 0)
            throw new IllegalArgumentException(strTable + " has no field " + strField);
        return n;
    }

    public Object getValue(int nField)
    {
        return aoValues[nField];
    }

    public void setValue(int nField, Object o)
    {
        set(astrFields[nField], o);
    }

    /** The field's value as text (bytes decoded), or null; the name ignores case. */
    public String get(String strField)
    {
        Object o = getObject(strField);
        if (o == null)
            return null;
        if (o instanceof byte[])
            return new String((byte[]) o);
        return o.toString();
    }

    public Object getObject(String strField)
    {
        int n = index(strField);
        return n < 0 ? null : aoValues[n];
    }

    /** Sets a field; the row becomes dirty when the value changes. A stored row keeps its NULL or "" when set to the other. */
    public void set(String strField, Object o)
    {
        int n = field(strField);
        Object old = aoValues[n];
        boolean bSame = (aoKeys != null && (old == null || "".equals(old))) ? o == null || "".equals(o)
                : (old == null) ? o == null
                : (old instanceof byte[] && o instanceof byte[]) ? Arrays.equals((byte[]) old, (byte[]) o)
                : old.equals(o);
        if (!bSame)
        {
            aoValues[n] = o;
            bDirty = true;
        }
    }

    protected int getInt(String strField)
    {
        Object o = getObject(strField);
        return o == null ? 0 : ((Number) o).intValue();
    }

    protected boolean getBoolean(String strField)
    {
        Object o = getObject(strField);
        return o != null && (o instanceof Boolean ? (Boolean) o : "Y".equalsIgnoreCase(o.toString()));
    }

    protected byte[] getBytes(String strField)
    {
        Object o = getObject(strField);
        return o instanceof String ? ((String) o).getBytes() : (byte[]) o;
    }

    protected Timestamp getTimestamp(String strField)
    {
        return (Timestamp) getObject(strField);
    }

    public boolean isDirty()
    {
        return bDirty;
    }

    /** INSERT for a row not yet stored, else UPDATE of the row found by the keys it was read with. */
    public void save(Connection conn) throws SQLException
    {
        StringBuilder sb = new StringBuilder();
        if (aoKeys == null)
        {
            numberRow(conn);
            sb.append("INSERT INTO ").append(strTable).append(" (").append(String.join(", ", astrFields))
                    .append(") VALUES (").append("?, ".repeat(astrFields.length - 1)).append("?)");
            execute(conn, sb.toString(), aoValues);
        }
        else
        {
            sb.append("UPDATE ").append(strTable).append(" SET ").append(String.join(" = ?, ", astrFields))
                    .append(" = ? WHERE ").append(String.join(" = ? AND ", astrKeys)).append(" = ?");
            Object[] params = Arrays.copyOf(aoValues, aoValues.length + aoKeys.length);
            System.arraycopy(aoKeys, 0, params, aoValues.length, aoKeys.length);
            execute(conn, sb.toString(), params);
        }
        aoKeys = new Object[astrKeys.length];
        for (int n = 0; n < astrKeys.length; n++)
            aoKeys[n] = aoValues[field(astrKeys[n])];
        bDirty = false;
    }

    /** Gives a new row its number: the highest of its DBID plus one. */
    public void numberRow(Connection conn) throws SQLException
    {
        if (astrKeys.length == 2 && astrKeys[0].equalsIgnoreCase("DBID"))
        {
            int n = field(astrKeys[1]);
            if (aoValues[n] == null || (aoValues[n] instanceof Integer && (Integer) aoValues[n] == 0))
            {
                try (PreparedStatement ps = conn.prepareStatement("SELECT COALESCE(MAX(" + astrKeys[1] + "), 0) + 1 FROM "
                        + strTable + " WHERE DBID = ?"))
                {
                    ps.setObject(1, aoValues[field("DBID")]);
                    try (ResultSet rs = ps.executeQuery())
                    {
                        rs.next();
                        aoValues[n] = rs.getInt(1);
                    }
                }
            }
        }
    }

    public void delete(Connection conn) throws SQLException
    {
        if (aoKeys != null)
            execute(conn, "DELETE FROM " + strTable + " WHERE " + String.join(" = ? AND ", astrKeys) + " = ?", aoKeys);
        aoKeys = null;
    }

    static void execute(Connection conn, String strSQL, Object[] params) throws SQLException
    {
        try (PreparedStatement ps = conn.prepareStatement(strSQL))
        {
            for (int n = 0; n < params.length; n++)
                ps.setObject(n + 1, params[n]);
            ps.executeUpdate();
        }
    }

    /** Fills the fields from the current row of a result set; the row counts as stored and clean. */
    protected void load(ResultSet rs) throws SQLException
    {
        for (int n = 0; n < astrFields.length; n++)
        {
            Object o = rs.getObject(astrFields[n]);
            if (o instanceof Blob)
                o = ((Blob) o).getBytes(1, (int) ((Blob) o).length());
            else if (o instanceof Clob)
                o = ((Clob) o).getSubString(1, (int) ((Clob) o).length());
            aoValues[n] = o;
        }
        aoKeys = new Object[astrKeys.length];
        for (int n = 0; n < astrKeys.length; n++)
            aoKeys[n] = aoValues[field(astrKeys[n])];
        bDirty = false;
    }

    /** Runs a query with parameters and makes one object of the class per row. */
    public static <T extends DBObject> T[] load(Connection conn, Class<T> cls, String strSQL, Object... params)
            throws SQLException
    {
        ArrayList<T> al = list(conn, cls, strSQL, params);
        @SuppressWarnings("unchecked")
        T[] array = (T[]) Array.newInstance(cls, al.size());
        return al.toArray(array);
    }

    /** One object of the class per row, each made by the class's constructor without parameters. */
    static <T extends DBObject> ArrayList<T> list(Connection conn, Class<T> cls, String strSQL, Object... params)
            throws SQLException
    {
        ArrayList<T> al = new ArrayList<T>();
        try (PreparedStatement ps = conn.prepareStatement(strSQL))
        {
            Constructor<T> maker = cls.getDeclaredConstructor();
            maker.setAccessible(true);
            for (int n = 0; n < params.length; n++)
                ps.setObject(n + 1, params[n]);
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    T dbo = maker.newInstance();
                    dbo.load(rs);
                    al.add(dbo);
                }
            }
        }
        catch (ReflectiveOperationException ex)
        {
            throw new IllegalStateException("Cannot make a " + cls.getName(), ex);
        }
        return al;
    }

    /** The first object a query finds, or null. */
    public static <T extends DBObject> T loadOne(Connection conn, Class<T> cls, String strSQL, Object... params)
            throws SQLException
    {
        ArrayList<T> al = list(conn, cls, strSQL, params);
        return al.isEmpty() ? null : al.get(0);
    }
}
