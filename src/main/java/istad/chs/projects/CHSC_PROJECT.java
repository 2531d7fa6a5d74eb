package istad.chs.projects;

import istad.chs.UserContext;
import istad.sql.DBObject;

/**
 * A project: the job that bid packages and their quotes belong to.
 */
public class CHSC_PROJECT extends DBObject
{
    static final String[] FIELDS = {"DBID", "ProjectID", "ProjectName", "CreateDate"};

    public CHSC_PROJECT(UserContext context)
    {
        super(context, "CHSC_PROJECT", FIELDS, "DBID", "ProjectID");
    }

    /** A new bid package of this project; it takes the project's DBID and id when it is saved. */
    public CHSC_PROJECTBIDPACKAGE addBid(UserContext context)
    {
        return new CHSC_PROJECTBIDPACKAGE(context, this);
    }

    public String getDBID()
    {
        return get("DBID");
    }

    public int getProjectID()
    {
        return getInt("ProjectID");
    }

    public String getProjectName()
    {
        return get("ProjectName");
    }

    public void setProjectName(String str)
    {
        set("ProjectName", str);
    }
}
