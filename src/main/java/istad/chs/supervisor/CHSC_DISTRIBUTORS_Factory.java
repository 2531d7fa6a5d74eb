/*
 * Looks up distributor rows: one by its id, or the branches that name a given parent company. The
 * shared instance holds no state, and each query runs on the context's connection.
 */
package istad.chs.supervisor;

import istad.chs.UserContext;
import istad.sql.DBObject;

import java.sql.SQLException;

/**
 * Finds customers (distributors).
 */
public class CHSC_DISTRIBUTORS_Factory
{
    static final CHSC_DISTRIBUTORS_Factory instance = new CHSC_DISTRIBUTORS_Factory();

    public static CHSC_DISTRIBUTORS_Factory getInstance()
    {
        return instance;
    }

    /** The distributor with this id, or null. */
    public CHSC_DISTRIBUTORS getDistributor(UserContext context, String strDistributorID) throws SQLException
    {
        // The id is bound as a parameter for an exact match on the key; LabeledBusinessSelector
        // calls this only with a non-blank id.
        return DBObject.loadOne(context.getAnyConnection(), CHSC_DISTRIBUTORS.class,
                "SELECT * FROM CHSC_DISTRIBUTORS WHERE DistributorID = ?", strDistributorID);
    }

    /** The distributors whose parent company is this one. */
    public CHSC_DISTRIBUTORS[] getChildDistributors(UserContext context, String strParentID) throws SQLException
    {
        // Matches the branches' ParentCompany column exactly, sorted by id; the parent's own row
        // comes back only if it names itself as parent.
        return DBObject.load(context.getAnyConnection(), CHSC_DISTRIBUTORS.class,
                "SELECT * FROM CHSC_DISTRIBUTORS WHERE ParentCompany = ? ORDER BY DistributorID", strParentID);
    }
}
