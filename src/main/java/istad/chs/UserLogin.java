package istad.chs;

import istad.chs.supervisor.CHSC_USERS;

import java.awt.Component;

/**
 * The current login: the CHSC_USERS row named by system property oasis.user (default admin).
 */
public class UserLogin
{
    static UserContext context;

    public static UserContext getContext()
    {
        if (context == null)
            context = new UserContext(System.getProperty("oasis.user", "admin"));
        return context;
    }

    /** The context, once the user is found to hold the rights asked for; else an exception. */
    public static UserContext getContext(Component cmp, int nApp, int nRights) throws Exception
    {
        UserContext c = getContext();
        c.tryAccess(nApp, nRights);
        return c;
    }

    public static CHSC_USERS getUser(Component cmp) throws Exception
    {
        return getContext().getUser();
    }

    public static String getUserName(Component cmp) throws Exception
    {
        CHSC_USERS user = getUser(cmp);
        return user == null ? getContext().getUserID() : user.getFullName();
    }
}
