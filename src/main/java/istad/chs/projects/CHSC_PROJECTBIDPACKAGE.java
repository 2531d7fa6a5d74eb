package istad.chs.projects;

import istad.chs.UserContext;
import istad.chs.quotes.CHSC_QUOTE;
import istad.sql.DBObject;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A bid package of a project. It takes the project's DBID and id when it is saved, saving the
 * project first when that has no id yet.
 */
public class CHSC_PROJECTBIDPACKAGE extends DBObject
{
    static final String[] FIELDS = {"DBID", "BidPackageID", "ProjectDBID", "ProjectID"};

    CHSC_PROJECT project;

    CHSC_PROJECTBIDPACKAGE(UserContext context, CHSC_PROJECT project)
    {
        super(context, "CHSC_PROJECTBIDPACKAGE", FIELDS, "DBID", "BidPackageID");
        this.project = project;
    }

    @Override
    public void save(Connection conn) throws SQLException
    {
        if (project.getProjectID() == 0)
            project.save(conn);
        set("ProjectDBID", project.getDBID());
        set("ProjectID", project.getProjectID());
        super.save(conn);
    }

    /** A new quote of this bid package, its job name the project's name, numbered with its id when made. */
    public CHSC_QUOTE addQuote(UserContext context) throws SQLException
    {
        CHSC_QUOTE quote = new CHSC_QUOTE(context);
        quote.setBidPackage(this);
        quote.setJobName(project.getProjectName());
        quote.numberRow(context.getAnyConnection());
        quote.setQuoteNumber(String.valueOf(quote.getQuoteID()));
        return quote;
    }

    public String getDBID()
    {
        return get("DBID");
    }

    public int getBidPackageID()
    {
        return getInt("BidPackageID");
    }
}
