/*
 * Registers the built-in method types and the stored accounts with MethodFactory once, on first
 * use, and offers lookups that make sure this has happened. bInit is cleared before any work is
 * done, so a failed load is not retried later.
 */
package ingen.oasis.inbox.feature.cm;

import istad.chs.UserContext;
import istad.chs.messaging.MSG_ACCOUNT;
import istad.mail.IMethod;
import istad.util.Debug;

public class Methods
{
   static boolean bInit = true;
    
   public static void init( UserContext context )
    {
        if ( bInit )
        {
            bInit = false;
             MethodFactory.getInstance().register("E-Mail","ingen.oasis.inbox.feature.cm.method.MethodEMail");
            MethodFactory.getInstance().register("DirectoryPull","ingen.oasis.inbox.feature.cm.method.DirectoryPull");
            try
            {
                // read the stored accounts and register them as instances
                MSG_ACCOUNT accts[] = MSG_ACCOUNT.getAllRows(context);
                int nIndex;
                // Each account is registered on its own, so one with an unknown type or bad
                // settings is logged and skipped while the rest still load.
                for ( nIndex = 0; nIndex < accts.length; nIndex++ )
                {
                    try
                    {
                        MethodFactory.getInstance().registerInstance(
                            accts[nIndex].getMSGAccount(),
                            accts[nIndex].getMethod(),
                            new String(accts[nIndex].getSettings())
                        );
                    }
                    catch ( Exception ex )
                    {
                        Debug.log(ex);
                    }
                }
                context.commit();
            }
            catch ( Exception ex )
            {
                Debug.log(ex);
            }
        }
    }
    
    public static IMethod[] getMethodInstances( UserContext context )
    {
        // Calling init here means callers need not call it first. After the first time it does
        // nothing.
        init(context);
        return MethodFactory.getInstance().getMethodInstances();
    }
    
    public static  String[]    getMethodNames( UserContext context )
    {
        init(context);
        return MethodFactory.getInstance().getMethodNames();
    }
}
