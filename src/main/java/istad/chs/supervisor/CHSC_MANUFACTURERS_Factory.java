/*
 * Looks up one manufacturer by id through a shared, stateless instance; LabeledBusinessSelector
 * uses it to turn the id in its field into a record.
 */
package istad.chs.supervisor;

import istad.chs.UserContext;
import istad.sql.DBObject;

import java.sql.SQLException;

/**
 * Finds manufacturers.
 */
public class CHSC_MANUFACTURERS_Factory
{
    static final CHSC_MANUFACTURERS_Factory instance = new CHSC_MANUFACTURERS_Factory();

    public static CHSC_MANUFACTURERS_Factory getInstance()
    {
        return instance;
    }

    /** The manufacturer with this id, or null. */
    public CHSC_MANUFACTURERS getManufacturer(UserContext context, String strManufacturerID) throws SQLException
    {
        // Exact match on the key, bound as a parameter; the selector screens out a blank id before
        // calling.
        return DBObject.loadOne(context.getAnyConnection(), CHSC_MANUFACTURERS.class,
                "SELECT * FROM CHSC_MANUFACTURERS WHERE ManufacturerID = ?", strManufacturerID);
    }
}
