package istad.chs;

import istad.chs.supervisor.CHSC_USERS;
import istad.util.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The logged-in user and the database connection the application works on: one JDBC connection
 * (system property oasis.db, an embedded H2 database) with auto-commit off.
 */
public class UserContext
{
    Connection conn;
    String strUserID;
    CHSC_USERS user;

    UserContext(String strUserID)
    {
        this.strUserID = strUserID;
    }

    /** Opens the connection on first use and creates the schema where it is missing. */
    public Connection getAnyConnection() throws SQLException
    {
        if (conn == null || conn.isClosed())
        {
            String strURL = System.getProperty("oasis.db",
                    "jdbc:h2:" + System.getProperty("user.home") + "/oasis-inbox;AUTO_SERVER=TRUE");
            Connection c = DriverManager.getConnection(strURL, "sa", "");
            try (InputStream in = UserContext.class.getResourceAsStream("schema.sql"); Statement st = c.createStatement())
            {
                String strSchema = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "");
                for (String strSQL : strSchema.split(";"))
                    if (!strSQL.isBlank())
                        st.execute(strSQL);
            }
            catch (IOException ex)
            {
                throw new SQLException("Cannot read the schema", ex);
            }
            c.setAutoCommit(false);
            c.commit();
            conn = c;
        }
        return conn;
    }

    public void commit() throws SQLException
    {
        getAnyConnection().commit();
    }

    public String getUserID()
    {
        return strUserID;
    }

    /** The user's row, or null when the user is not on file. */
    public CHSC_USERS getUser() throws SQLException
    {
        if (user == null)
            user = CHSC_USERS.getUser(this, strUserID);
        return user;
    }

    /** True when the user holds every bit of nRight in application nApp; a right below 0 asks only for a login. */
    public boolean hasAccess(int nApp, int nRight)
    {
        try
        {
            if (getUser() == null)
                return false;
            if (nRight < 0)
                return true;
            try (PreparedStatement ps = getAnyConnection().prepareStatement(
                    "SELECT Rights FROM CHSC_USERRIGHTS WHERE UserID = ? AND ApplicationID = ?"))
            {
                ps.setString(1, strUserID);
                ps.setInt(2, nApp);
                try (ResultSet rs = ps.executeQuery())
                {
                    return rs.next() && (rs.getInt(1) & nRight) == nRight;
                }
            }
        }
        catch (SQLException ex)
        {
            Debug.log(ex);
            return false;
        }
    }

    /** Throws when the user lacks the right. */
    public void tryAccess(int nApp, int nRight) throws Exception
    {
        if (!hasAccess(nApp, nRight))
            throw new SecurityException("User " + strUserID + " has no access to this function (" + nApp + "/" + nRight + ").");
    }
}
