package ingen.oasis.core;

import istad.chs.UserContext;
import istad.sql.DBObject;

/**
 * A panel that lists rows: features ask it for the user's context and hand it the rows they found.
 */
public interface IPanelListing
{
    public UserContext getContext();

    public void setData(DBObject[] dbos, String strContent);
}
