/*
 * Stores each received message with its raw bytes, the references found in it (project, PO,
 * invoice), its linked manufacturer and distributor contacts and its parent link, and finds
 * messages for the In Box lists and searches. The two filtering queries build SQL text with ?
 * placeholders alongside a parameter list, so each condition must add its values in the same order
 * it appends its placeholders. loadObjectsFromIDs differs: it splices the caller's subquery into
 * the SQL text itself.
 */
package istad.chs.messaging;

import istad.chs.UserContext;
import istad.sql.DBObject;
import istad.util.StringExtras;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * A received message kept in the In Box. STATUS: 0 new, 1 viewed, 2 processed, 3 alerted.
 * ParentType: 0 none, 1 quote, 2 purchase order.
 */
public class MSG_MESSAGE extends DBObject
{
    /**
     * The MFG and DST contact pairs each hold a CHSC_CONTACTS DBID and ContactID;
     * getMessagesForPOProject joins on them.
     */
    static final String[] FIELDS = {"DBID", "MessageID", "STATUS", "MSGAccount", "Method", "Subject", "MessageRaw",
            "ProjectName", "PONumber", "InvoiceNumber", "ManufacturerID", "DistributorID", "MFGContactDBID",
            "MFGContactID", "DSTContactDBID", "DSTContactID", "Notes", "AssignedUserID", "ParentType", "ParentDBID",
            "ParentID", "CreateDate", "CreateUserID", "UpdateDate", "UpdateUserID"};

    MSG_MESSAGE()
    {
        super("MSG_MESSAGE", FIELDS, "DBID", "MessageID");
    }

    /**
     * A new message starts as status 0 (new) with ParentType 0 and ParentID 0 (no parent), so
     * isUnviewed is true until the status is changed.
     */
    public MSG_MESSAGE(UserContext context)
    {
        super(context, "MSG_MESSAGE", FIELDS, "DBID", "MessageID");
        setStatus(0);
        setParentType(0);
        setParentID(0);
    }

    /** The messages whose DBID and MessageID the query selects, newest first. */
    public static MSG_MESSAGE[] loadObjectsFromIDs(UserContext context, String strQuery) throws SQLException
    {
        // strQuery must select exactly two columns, DBID then MessageID, to fit the row-value IN
        // test; it becomes part of the SQL text, not a parameter.
        return load(context.getAnyConnection(), MSG_MESSAGE.class,
                "SELECT * FROM MSG_MESSAGE WHERE (DBID, MessageID) IN (" + strQuery + ") ORDER BY CreateDate DESC");
    }

    public static MSG_MESSAGE getMessage(UserContext context, String strDBID, int nMessageID) throws SQLException
    {
        return loadOne(context.getAnyConnection(), MSG_MESSAGE.class,
                "SELECT * FROM MSG_MESSAGE WHERE DBID = ? AND MessageID = ?", strDBID, nMessageID);
    }

    /**
     * Messages not processed (unless bProcessed), unassigned only (when bUnassigned), assigned to
     * the user (when one is named), and created in the last nDays days counting today (when nDays
     * is not negative); newest first.
     */
    public static MSG_MESSAGE[] getMessages(UserContext context, boolean bProcessed, boolean bUnassigned,
            String strAssignedUserID, int nDays) throws SQLException
    {
        // The always-true start lets every optional condition below begin with AND.
        StringBuilder sb = new StringBuilder("SELECT * FROM MSG_MESSAGE WHERE 1 = 1");
        ArrayList<Object> params = new ArrayList<Object>();
        // Excludes only status 2, so new, viewed and alerted messages (0, 1, 3) still appear.
        if (!bProcessed)
            sb.append(" AND STATUS <> 2");
        // A null AssignedUserID and a blank one both count as unassigned.
        if (bUnassigned)
            sb.append(" AND (AssignedUserID IS NULL OR TRIM(AssignedUserID) = '')");
        if (!StringExtras.isBlankNULL(strAssignedUserID))
        {
            sb.append(" AND AssignedUserID = ?");
            params.add(strAssignedUserID);
        }
        // A negative nDays, such as -1, adds no date limit.
        if (nDays >= 0)
        {
            sb.append(" AND CreateDate >= DATEADD(DAY, ?, CURRENT_DATE)");
            // The offset is 1 - nDays days from today's midnight: nDays 1 gives 0, from the start
            // of today; nDays 7 gives -6, today plus the six days before.
            params.add(1 - nDays);
        }
        sb.append(" ORDER BY CreateDate DESC");
        return load(context.getAnyConnection(), MSG_MESSAGE.class, sb.toString(), params.toArray());
    }

    /**
     * Messages matching every criterion given: project and PO as LIKE patterns, the subject
     * anywhere in it, and the contact as the name or e-mail of a linked contact.
     */
    public static MSG_MESSAGE[] getMessagesForPOProject(UserContext context, String strProject, String strPO,
            String strSubject, String strContact) throws SQLException
    {
        StringBuilder sb = new StringBuilder("SELECT * FROM MSG_MESSAGE m WHERE 1 = 1");
        ArrayList<Object> params = new ArrayList<Object>();
        if (!StringExtras.isBlankNULL(strProject))
        {
            // The project text is used as given, so callers supply their own % or _ wildcards;
            // without them this is an exact match ignoring case.
            sb.append(" AND UPPER(m.ProjectName) LIKE UPPER(?)");
            params.add(strProject);
        }
        if (!StringExtras.isBlankNULL(strPO))
        {
            sb.append(" AND UPPER(m.PONumber) LIKE UPPER(?)");
            params.add(strPO);
        }
        if (!StringExtras.isBlankNULL(strSubject))
        {
            sb.append(" AND UPPER(m.Subject) LIKE UPPER(?)");
            // Unlike project and PO, the subject is wrapped in %, so it matches anywhere in the
            // subject.
            params.add("%" + strSubject + "%");
        }
        if (!StringExtras.isBlankNULL(strContact))
        {
            // A message matches when either its distributor contact or its manufacturer contact
            // has the text in its name or e-mail; the two ? marks take the same pattern.
            sb.append(" AND EXISTS (SELECT 1 FROM CHSC_CONTACTS c WHERE ((c.DBID = m.DSTContactDBID AND c.ContactID = m.DSTContactID)"
                    + " OR (c.DBID = m.MFGContactDBID AND c.ContactID = m.MFGContactID))"
                    + " AND (UPPER(c.FullName) LIKE UPPER(?) OR UPPER(c.EMail) LIKE UPPER(?)))");
            String str = "%" + strContact + "%";
            params.add(str);
            params.add(str);
        }
        sb.append(" ORDER BY m.CreateDate DESC");
        return load(context.getAnyConnection(), MSG_MESSAGE.class, sb.toString(), params.toArray());
    }

    public static Timestamp getDBTime(Connection conn) throws SQLException
    {
        // Reads the database server's clock rather than the JVM's; assumes the query returns one
        // row.
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT CURRENT_TIMESTAMP"))
        {
            rs.next();
            return rs.getTimestamp(1);
        }
    }

    public boolean isUnviewed()
    {
        // Only status 0 counts; viewed, processed and alerted messages are all not unviewed.
        return getStatus() == 0;
    }

    public String getDBID()
    {
        return get("DBID");
    }

    public int getMessageID()
    {
        return getInt("MessageID");
    }

    public int getStatus()
    {
        return getInt("STATUS");
    }

    public void setStatus(int n)
    {
        set("STATUS", n);
    }

    public String getSubject()
    {
        return get("Subject");
    }

    public void setSubject(String str)
    {
        set("Subject", str);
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

    public byte[] getMessageRaw()
    {
        // The message as received, kept as bytes.
        return getBytes("MessageRaw");
    }

    public void setMessageRaw(byte[] bytes)
    {
        set("MessageRaw", bytes);
    }

    public int getParentType()
    {
        // DBObjectNavigator.getParent turns 1 into a quote and 2 into a purchase order; 0 and any
        // other value give no parent.
        return getInt("ParentType");
    }

    public void setParentType(int n)
    {
        set("ParentType", n);
    }

    public String getParentDBID()
    {
        return get("ParentDBID");
    }

    public void setParentDBID(String str)
    {
        set("ParentDBID", str);
    }

    public int getParentID()
    {
        // Together with ParentDBID it names the parent row; 0 with ParentType 0 means no link.
        return getInt("ParentID");
    }

    public void setParentID(int n)
    {
        set("ParentID", n);
    }

    public Timestamp getCreateDate()
    {
        // Has no setter here; getMessages filters on it and both searches sort newest first by it.
        return getTimestamp("CreateDate");
    }

    public Timestamp getUpdateDate()
    {
        return getTimestamp("UpdateDate");
    }

    public void setUpdateDate(Timestamp ts)
    {
        set("UpdateDate", ts);
    }

    public void setUpdateUserID(String str)
    {
        set("UpdateUserID", str);
    }

    public String getAssignedUserID()
    {
        return get("AssignedUserID");
    }

    public void setAssignedUserID(String str)
    {
        set("AssignedUserID", str);
    }

    public String getManufacturerID()
    {
        return get("ManufacturerID");
    }

    public void setManufacturerID(String str)
    {
        set("ManufacturerID", str);
    }

    public String getDistributorID()
    {
        return get("DistributorID");
    }

    public void setDistributorID(String str)
    {
        set("DistributorID", str);
    }

    public String getMFGContactDBID()
    {
        return get("MFGContactDBID");
    }

    public void setMFGContactDBID(String str)
    {
        set("MFGContactDBID", str);
    }

    public int getMFGContactID()
    {
        return getInt("MFGContactID");
    }

    public void setMFGContactID(int n)
    {
        set("MFGContactID", n);
    }

    public String getDSTContactDBID()
    {
        return get("DSTContactDBID");
    }

    public void setDSTContactDBID(String str)
    {
        set("DSTContactDBID", str);
    }

    public int getDSTContactID()
    {
        return getInt("DSTContactID");
    }

    public void setDSTContactID(int n)
    {
        set("DSTContactID", n);
    }

    public String getProjectName()
    {
        return get("ProjectName");
    }

    public void setProjectName(String str)
    {
        set("ProjectName", str);
    }

    public String getPONumber()
    {
        return get("PONumber");
    }

    public void setPONumber(String str)
    {
        set("PONumber", str);
    }

    public String getNotes()
    {
        return get("Notes");
    }

    public void setNotes(String str)
    {
        set("Notes", str);
    }

    public String getInvoiceNumber()
    {
        return get("InvoiceNumber");
    }

    public void setInvoiceNumber(String str)
    {
        set("InvoiceNumber", str);
    }
}
