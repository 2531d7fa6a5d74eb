/*
 * Stores received messages. Each incoming message becomes an MSG_MESSAGE row that holds its
 * subject and serialized form, is tied to the account it came in on, and is linked to a user,
 * distributor and manufacturer where these can be found. save wraps saveMessage and turns any
 * exception into a logged false. saveMessage fills the row, links sender and recipients through
 * set, saves and commits, then broadcasts a "Received" event. MessageDownloadThread creates one of
 * these for each receive call.
 */
package ingen.oasis.inbox.feature.cm;

import istad.chs.UserContext;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.contacts.CHSC_CONTACTS_Factory;
import istad.chs.messaging.MSG_ACCOUNT;
import istad.chs.messaging.MSG_MESSAGE;
import istad.chs.specialization.event.Broadcaster;
import istad.chs.specialization.event.Event;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.util.Debug;
import istad.util.StringExtras;

import java.awt.Component;
import java.io.File;
import java.sql.Connection;

import norian.email.IAddress;
import norian.email.IMessage;
import norian.email.mw.XMLWriter;
import norian.io.RWFile;

public class MessageDataStore implements istad.mail.MessageDataStore
{
    UserContext context;
    Component   cmp;
    
    public MessageDataStore( UserContext context, Component cmp )
    {
        this.context = context;
        this.cmp     = cmp;
    }
    
    /**
     * Returns true only when saveMessage finished without an exception. Failures are logged, not
     * rethrown.
     */
    public boolean save( IMessage m, String strAccount )
    {
        try
        {
            saveMessage(m, strAccount);
            return true;
        }
        catch ( Exception ex )
        {
            Debug.log(ex);
            return false;
        }
    }
    
    public MSG_MESSAGE saveMessage( IMessage xml, String strAccount ) throws Exception
    {
        // The same connection is used for both the save and the commit.
        Connection conn = context.getAnyConnection();
        
        MSG_MESSAGE msg = new MSG_MESSAGE(context);
        // An empty assigned user is the default, replaced below only when the account names one.
        msg.setAssignedUserID("");
        msg.setSubject( xml.getSubject() );
        // The message is serialized to a temporary file, read back as bytes, and the file is
        // deleted. The bytes are what gets stored.
        File file = XMLWriter.getInstance().write(xml);
        msg.setMessageRaw( RWFile.readBytes(file) );
        file.delete();
        msg.setMethod( "norian" );
        msg.setMSGAccount(strAccount);
        MSG_ACCOUNT acts[] = MSG_ACCOUNT.getMatchingRows(context,strAccount);
        // The account's user is copied only when exactly one account row matches the name. No
        // match, or several matches, leave the default.
        if ( acts != null && acts.length == 1 )
        {
            if ( !StringExtras.isBlankNULL(acts[0].getForUserID()) )
            {
                msg.setAssignedUserID(acts[0].getForUserID());
            }
        }
        
        // see if it's from a known sender
        IAddress addr = xml.getFromAddress();
        // Links found here from the sender's contact record can be replaced below, where set
        // handles each recipient and then the sender last, so later addresses win.
        if ( addr != null )
        {
            // Only the first contact found for the e-mail is used, and it may set both the
            // distributor and the manufacturer links.
            CHSC_CONTACTS cnts[] = CHSC_CONTACTS_Factory.getInstance().getContactsByEMail(context, addr.getEMail());
            if ( cnts.length > 0 )
            {
                if ( !StringExtras.isBlankNULL( cnts[0].getDistributorID() ) )
                {
                    msg.setDistributorID( cnts[0].getDistributorID() );
                    msg.setDSTContactDBID( cnts[0].getDBID() );
                    msg.setDSTContactID( cnts[0].getContactID() );
                }
                if ( !StringExtras.isBlankNULL( cnts[0].getManufacturerID() ) )
                {
                    msg.setManufacturerID( cnts[0].getManufacturerID() );
                    msg.setMFGContactDBID( cnts[0].getDBID() );
                    msg.setMFGContactID( cnts[0].getContactID() );
                }
            }
        }
        
        // link the message to the recipients and the sender
        for ( IAddress addrTo: xml.getToList() )
        {
            set( msg, addrTo );
        }
        set( msg, xml.getFromAddress() );
        
        msg.save(conn);
        // The event is built before the commit and broadcast only once the commit has succeeded,
        // so listeners see a stored message.
        Event ev = new Event( msg, cmp, "Received" );
        conn.commit();
        Broadcaster.broadcast( ev );
        return msg;
    }
    
    void set( MSG_MESSAGE m, IAddress addr )
    {
        // A contact with a distributor ID sets the distributor links; else one with a manufacturer
        // ID sets the manufacturer links. A null address matches no branch, and one address may
        // match several branches.
        if ( addr instanceof CHSC_CONTACTS )
        {
            CHSC_CONTACTS c = (CHSC_CONTACTS)addr;
            if ( !StringExtras.isBlankNULL( c.getDistributorID() ) )
            {
                m.setDistributorID( c.getDistributorID() );
                m.setDSTContactDBID( c.getDBID() );
                m.setDSTContactID( c.getContactID() );
            }
            else if ( !StringExtras.isBlankNULL( c.getManufacturerID() ) )
            {
                m.setManufacturerID( c.getManufacturerID() );
                m.setMFGContactDBID( c.getDBID() );
                m.setMFGContactID( c.getContactID() );
            }
        }
        if ( addr instanceof CHSC_MANUFACTURERS )
        {
            CHSC_MANUFACTURERS c = (CHSC_MANUFACTURERS)addr;
            m.setManufacturerID( c.getManufacturerID() );
        }
        if ( addr instanceof CHSC_DISTRIBUTORS )
        {
            CHSC_DISTRIBUTORS c = (CHSC_DISTRIBUTORS)addr;
            m.setDistributorID( c.getDistributorID() );
        }
    }

    @Override
    public void  saveMethodSettings( String strOldDescription, String strNewDescription, String strMethod, String strXML )
    {
    }
    
    public String getMethodSettings(String strDescription)
    {
        return "";
    }
    
    @Override
    public boolean save( istad.mail.IMessage m )
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
