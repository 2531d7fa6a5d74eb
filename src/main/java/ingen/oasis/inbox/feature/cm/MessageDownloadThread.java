/*
 * Runs the receive pass for every configured messaging account on a background thread, either once
 * or repeatedly with a pause between passes. A single shared instance is kept in mdt. start
 * creates the thread only when none is running, and run clears th on exit so start can launch it
 * again. Each pass asks Methods for the current instances, so accounts added or removed in between
 * take effect on the next pass.
 */
package ingen.oasis.inbox.feature.cm;

import istad.chs.UserContext;
import istad.chs.oasis.OASISTray;
import istad.mail.IMethod;
import istad.util.Debug;

import java.awt.Component;

public class MessageDownloadThread implements Runnable
{
    static  MessageDownloadThread mdt = null;
    long        nLoopDelay = 0;
    UserContext context;
    Component   cmp        = null;
    Thread      th;
    
    public static MessageDownloadThread getInstance( UserContext context, Component cmp )
    {
        // Only the first call's context and component are kept; later arguments are ignored.
        if ( mdt == null )
        {
            mdt = new MessageDownloadThread(context,cmp);
        }
        return mdt;
    }
    
    public static boolean start( UserContext context, Component cmp, long nLoopDelay )
    {
        boolean bStarted = false;
        MessageDownloadThread mdt = getInstance(context,cmp);
        if ( mdt.th == null )
        {
            Thread th = new Thread( mdt );
            th.setName("Message Download Timer");
            mdt.th = th;
            // The delay is set before th.start, so the new thread sees it from its first pass.
            mdt.setLoopDelay( nLoopDelay );
            th.start();
            bStarted = true;
        }
        return bStarted;
    }
    
    public MessageDownloadThread( UserContext context, Component cmp )
    {
        this.context = context;
        this.cmp     = cmp;
    }
    
    public void setLoopDelay( long n )
    {
        nLoopDelay = n;
    }
    
    @Override
    public void run()
    {
        OASISTray.showInformation("InBox","Download timer started.");
        while ( true )
        {
            IMethod methods[] = Methods.getMethodInstances(context);
            int nIndex;
            for ( nIndex = 0; nIndex < methods.length; nIndex++ )
            {
                if ( methods[nIndex].canReceive() )
                {
                    OASISTray.showInformation("InBox","Receiving: " + methods[nIndex].toString());
                    try
                    {
                        // Each method gets a new store. One method's failure is shown and logged
                        // without stopping the rest of the pass.
                        methods[nIndex].doReceive(cmp, new MessageDataStore(context,cmp) );
                    }
                    catch ( Exception ex )
                    {
                        OASISTray.showError("InBox","Error: " + ex.toString());
                        Debug.log(ex);
                    }
                    OASISTray.showInformation("InBox","Finished: " + methods[nIndex].toString());
                }
            }
            // a delay of zero or less means a single pass
            if ( nLoopDelay <= 0 )
            {
                break;
            }
            try
            {
                // An interrupted sleep is ignored and the loop goes on.
                Thread.sleep(nLoopDelay);
            }
            catch ( Exception ex )
            {
            }
        }
        OASISTray.showError("InBox","Download timer ENDED.");
        th = null;
    }
}
