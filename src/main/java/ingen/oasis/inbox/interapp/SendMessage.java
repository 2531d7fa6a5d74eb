/*
 * Sends outgoing email for the application and adds sales users as CC recipients according to what
 * kind of business record the message comes from. Every send path ends by saving the sender's
 * current access token into the user's preference area through EmailSenderFactory. The dialog
 * paths hand messages to the library EMail.send with application, address lookup and attachment
 * helpers. The direct path sends through EMail's default sender and can store the sent message as
 * an attachment on its source record. configureEmail and showMessage are the entry points for
 * editing the connector and for reopening a stored message.
 */
package ingen.oasis.inbox.interapp;

import ingen.oasis.core.exceptions.HardStop;
import ingen.oasis.core.preferences.OldUserArea;
import ingen.oasis.inbox.connector.Configure;
import ingen.oasis.interapp.IAnyTransactionSet;
import ingen.oasis.interapp.attachments.Saver;
import ingen.oasis.interapp.quotes.IQuoteTransactionSet;
import ingen.oasis.interapp.supervisor.ISalesAccountCredit;
import ingen.oasis.swing.attachments.IAttachmentFactory;
import ingen.oasis.swing.sm.AddAttachment;
import ingen.oasis.swing.sm.AddressLookup;
import ingen.oasis.swing.sm.ApplicationContext;

import istad.chs.CHSC_PREFERENCES;
import istad.chs.UserContext;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.data._CHSC_QUOTE;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POSPLIT;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_USERS;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import norian.email.IMessage;
import norian.email.mw.XMLWriter;
import norian.io.RWFile;
import norian.pref.IArea;
import norian.swing.Message;
import norian.util.NString;

public class SendMessage extends ingen.oasis.interapp.messaging.SendMessage
{
    /**
     * Passes the current descriptor, possibly null, to Configure.activate and saves the result
     * only when it is non-blank, so a blank result leaves the setting unchanged. Saving also
     * clears EMail's cached sender.
     */
    public void configureEmail(Component c)
    {
        try
        {
            EMail em = (EMail) EMail.getInstance();

            String strXML = em.getConfiguredConnector();
            strXML = Configure.activate(c, strXML);
            if (!NString.isBlank(strXML))
            {
                em.setConfiguredConnector(strXML);
            }
        }
        catch (Exception ex)
        {
            Message.msg(c,"Error configuring email",ex);
        }
    }

    /**
     * Sends without a dialog. From is set to the current user whenever that user has an email
     * address, whatever the message's editable flag. Sending is refused with HardStop when no
     * default sender can be built.
     */
    public void sendMessage(UserContext context,IAnyTransactionSet ats,IAttachmentFactory factory,String strSource,IMessage msg) throws Exception
    {
        if ((context.getUser() != null) && !NString.isBlank(context.getUser().getEMail()))
            msg.setFrom(context.getUser());

        if (EMail.getInstance().getDefaultSender() == null)
            throw new HardStop("EMAIL NOT SETUP - please setup email first.");

        EMail.getInstance().getDefaultSender().send(msg);
        IArea area = new OldUserArea(context,context.getUserID());
        // The access token is saved with the flag false after every successful send, using the
        // user's area from OldUserArea.
        EmailSenderFactory.getInstance().saveNewAccessToken(context,EMail.getInstance().getDefaultSender(),area, false);

        if (factory != null)
        {
            // the sent message is kept as an attachment of the source
            File file = XMLWriter.getInstance().write(msg);
            // The bytes are read before the attachment is created, and the temporary file is
            // deleted only after the commit.
            byte[] bytes = RWFile.readBytes(file);

            Saver.getInstance().createAttachment(null,context, factory, strSource, msg.getSubject(), "[MSG]", bytes);
            context.commit();
            file.delete();
        }
    }

    /**
     * Dialog send for one message. From is replaced only when the message is editable and the user
     * has an email address.
     */
    @Override
    public void sendMessage(java.awt.Component parent,boolean isModal,UserContext context,IAnyTransactionSet ats,IAttachmentFactory factory,String strSource,IMessage msg) throws Exception
    {
        String strManufacturerID = null;
        String strDistributorID = null;
        String strRepresentativeID = null;

        if (msg.isEditable() && (context.getUser() != null) && !NString.isBlank(context.getUser().getEMail()))
            msg.setFrom(context.getUser());

        // Holds the account IDs already copied, so a salesperson credited on several quote sales
        // accounts is added as CC once.
        HashSet<String> users = new HashSet<String>();

        if (factory instanceof IQuoteTransactionSet)
        {
            // Quote sales CC is on unless the quotes2.CCsales preference turns it off. An account
            // is recorded in users only when it resolved to a user with an email address.
            if (CHSC_PREFERENCES.getPreference("quotes2.CCsales",true))
            {
                IQuoteTransactionSet o = (IQuoteTransactionSet) factory;
                ISalesAccountCredit[] sales = o.getSalesAccounts(o.getQuote());
                for (ISalesAccountCredit sac : sales)
                {
                    if (!users.contains(sac.getAccountID()))
                    {
                        CHSC_USERS user = CHSC_USERS.getUser(context,sac.getAccountID());
                        if (user != null && !NString.isBlank(user.getEMail()))
                        {
                            msg.addCC(user);
                            users.add(sac.getAccountID());
                        }
                    }
                }
            }
        }

        // The customer's salesperson is taken from the first To recipient only. A contact supplies
        // both its distributor and its own sales user ID, which is used even if already in users.
        // The distributor's sales user ID is used only when the contact gave none and that ID is
        // not already in users. Example: a contact with sales ID blank whose distributor has sales
        // ID S1, with S1 not yet copied, gives a CC for S1.
        if (!msg.getToList().isEmpty() && CHSC_PREFERENCES.getPreference("quotes2.CCsales_customer",true))
        {
            CHSC_DISTRIBUTORS dist = null;
            String strSalesUserID = null;
            if (msg.getToList().get(0) instanceof CHSC_CONTACTS)
            {
                CHSC_CONTACTS cnt = (CHSC_CONTACTS) msg.getToList().get(0);
                dist = cnt.getDistributor(context);
                strSalesUserID = cnt.getSalesUserID();
            }

            if (dist == null && msg.getToList().get(0) instanceof CHSC_DISTRIBUTORS)
                dist = (CHSC_DISTRIBUTORS) msg.getToList().get(0);

            if (dist != null && !users.contains(dist.getSalesUserID()))
            {
                if (NString.isBlank(strSalesUserID))
                strSalesUserID = dist.getSalesUserID();
            }

            if (!NString.isBlank(strSalesUserID))
            {
                CHSC_USERS user = CHSC_USERS.getUser(context,strSalesUserID);
                if (user != null && !NString.isBlank(user.getEMail()))
                {
                    msg.addCC(user);
                }
            }
        }


        // The three lookup IDs are always null here, so AddressLookup gets no manufacturer,
        // distributor or representative filter.
        norian.email.EMail.getInstance().send(
        parent,
        isModal,
        new ApplicationContext(context,strSource,factory,ats),
        new AddressLookup(context,strManufacturerID,strDistributorID,strRepresentativeID),
        new AddAttachment(context,factory),
        msg
        );

        IArea area = new OldUserArea(context,context.getUserID());
        EmailSenderFactory.getInstance().saveNewAccessToken(context,EMail.getInstance().getDefaultSender(),area, false);
    }

    /**
     * Dialog send for several messages. Each non-null message gets the same From and quote sales
     * CCs. The customer salesperson CC is then worked out per message from its own first To
     * recipient, and unlike the single-message path it runs only for quote factories.
     */
    public void sendMessage(java.awt.Component parent,boolean isModal,UserContext context,IAnyTransactionSet ats,IAttachmentFactory factory,String strSource,ArrayList<IMessage> msgs) throws Exception
    {
        String strManufacturerID = null;
        String strDistributorID = null;
        String strRepresentativeID = null;

        if ((context.getUser() != null) && !NString.isBlank(context.getUser().getEMail()))
        {
            for (IMessage msg : msgs)
            {
                if (msg != null)
                {
                    msg.setFrom(context.getUser());
                }
            }
        }

        HashSet<String> users = new HashSet<String>();

        // The trailing check repeats the IQuoteTransactionSet test already made at the start, so
        // only the first two conditions decide this branch.
        if (factory instanceof IQuoteTransactionSet && CHSC_PREFERENCES.getPreference("quotes2.CCsales",true) && (factory instanceof _CHSC_QUOTE || factory instanceof IQuoteTransactionSet))
        {
            IQuoteTransactionSet o = (IQuoteTransactionSet) factory;
            ISalesAccountCredit[] sales = o.getSalesAccounts(o.getQuote());
            for (ISalesAccountCredit sac : sales)
            {
                if (!users.contains(sac.getAccountID()))
                {
                    CHSC_USERS user = CHSC_USERS.getUser(context,sac.getAccountID());
                    // Per the existing note, an account ID that does not match a user ID is
                    // retried as a sales account.
                    if (user == null)
                    {
                        // fall back to looking the user up by sales account
                        user = CHSC_USERS.getUserBySalesAccount(context,sac.getAccountID());
                    }
                    if (user != null && !NString.isBlank(user.getEMail()))
                    {
                        for (IMessage msg : msgs)
                        {
                            if (msg != null)
                                msg.addCC(user);
                        }
                        users.add(sac.getAccountID());
                    }
                }
            }
        }
        for (IMessage msg : msgs)
        {
            if (msg != null && msg.getToList() != null && !msg.getToList().isEmpty() && CHSC_PREFERENCES.getPreference("quotes2.CCsales_customer",true) && (factory instanceof _CHSC_QUOTE || factory instanceof IQuoteTransactionSet))
            {
                CHSC_DISTRIBUTORS dist = null;
                if (msg.getToList().get(0) instanceof CHSC_CONTACTS)
                {
                    CHSC_CONTACTS cnt = (CHSC_CONTACTS) msg.getToList().get(0);
                    dist = cnt.getDistributor(context);
                }

                if (dist == null && msg.getToList().get(0) instanceof CHSC_DISTRIBUTORS)
                    dist = (CHSC_DISTRIBUTORS) msg.getToList().get(0);

                // users holds quote sales account IDs, so a distributor salesperson already copied
                // from the quote is skipped here. A contact's own sales user ID is not consulted
                // in this path.
                if (dist != null && !users.contains(dist.getSalesUserID()))
                {
                    String strSalesUserID = dist.getSalesUserID();
                    //If the first recipient is a parent company and one of its children is also a recipient,
                    //the sales account of the first child distributor is used for CC.

                    if(dist.isParent()){
                        boolean found = false;
                        // Example: To is [P, C] where P is a parent and C's parent company is P's
                        // ID, so found becomes true. The CC then goes to the first child returned
                        // by getChildDistributors for P, which may be a different child than C,
                        // and only if that child has a non-blank sales user ID; otherwise P's own
                        // sales user is kept.
                        for(Object obj : msg.getToList()){
                            if(obj instanceof CHSC_DISTRIBUTORS){
                                CHSC_DISTRIBUTORS d = (CHSC_DISTRIBUTORS) obj;
                                if(NString.equals(d.getParentCompany(), dist.getDistributorID())){
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if(found){
                            CHSC_DISTRIBUTORS[] cds = CHSC_DISTRIBUTORS_Factory.getInstance().getChildDistributors(context,dist.getDistributorID());
                            if(cds != null && cds.length > 0){
                                CHSC_DISTRIBUTORS cd = cds[0];
                                if(!NString.isBlank(cd.getSalesUserID())){
                                    strSalesUserID = cd.getSalesUserID();
                                }
                            }
                        }
                    }

                    CHSC_USERS user = CHSC_USERS.getUser(context,strSalesUserID);
                    if (user != null && !NString.isBlank(user.getEMail()))
                    {
                        msg.addCC(user);
                    }
                }
            }
        }

        // Purchase order sales CC is off unless orders.CCsales is set. Every split's salesperson
        // is copied onto every message without consulting users, so two splits with the same
        // salesperson each call addCC.
        if (factory instanceof CHSC_PO && CHSC_PREFERENCES.getPreference("orders.CCsales",false))
        {
            CHSC_PO o = (CHSC_PO) factory;
            CHSC_POSPLIT[] splits = CHSC_POSPLIT.getAllForPO(context,o);
            for (CHSC_POSPLIT split : splits)
            {
                CHSC_USERS user = CHSC_USERS.getUser(context,split.getSalesUserID());
                if (user != null && !NString.isBlank(user.getEMail()))
                {
                    for (IMessage msg : msgs)
                    {
                        if (msg != null)
                            msg.addCC(user);
                    }
                }
            }

        }


        norian.email.EMail.getInstance().send(
        parent,
        isModal,
        new ApplicationContext(context,strSource,factory,ats),
        new AddressLookup(context,strManufacturerID,strDistributorID,strRepresentativeID),
        new AddAttachment(context,factory),
        msgs
        );
        IArea area = new OldUserArea(context,context.getUserID());
        EmailSenderFactory.getInstance().saveNewAccessToken(context,EMail.getInstance().getDefaultSender(),area, false);
    }

    /**
     * str2msg can throw as well as return null; only the null case shows the damaged-message
     * notice here. A parsed message is passed to the shared SendMessage instance's dialog send
     * with the same context and factory.
     */
    public void showMessage(java.awt.Component parent,boolean isModal,UserContext context,IAnyTransactionSet ats,IAttachmentFactory factory,String strSource,String str) throws Exception
    {
        IMessage msg = EMail.getInstance().str2msg(str);
        if (msg == null)
        {
            istad.swing.Message.msg(parent,"Damaged attachment","The attachment appears to have been damaged and is not useable.");
        }
        else
        {
            ingen.oasis.interapp.messaging.SendMessage.getInstance().sendMessage(parent,isModal,context,ats,factory,strSource,msg);
        }
    }
}
