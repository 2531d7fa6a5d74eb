/*
 * Checks how MessageDataStore.saveMessage links a received message to distributor, manufacturer
 * and contact rows and to an account's For user. Each test seeds CHSC_CONTACTS, the record tables
 * or MSG_ACCOUNT with T4S-marked rows. It then saves a one-part message through links and compares
 * the seven link fields that links flattens into one string.
 */
package ingen.oasis.inbox.feature.cm;

import static ingen.oasis.inbox.TestSupport.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.contacts.CHSC_CONTACTS_Factory;
import istad.chs.messaging.MSG_MESSAGE;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

import norian.email.IAddress;
import norian.email.mw.sm.SAddress;
import norian.email.mw.sm.SMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The linking rules of the receiving store: sender's contact, record addresses, the account's For user. */
public class MessageDataStoreTest
{
    /**
     * Built afresh for each test, since JUnit makes a new instance per test method; the store
     * saves with this same context that the factory lookups below use.
     */
    UserContext ctx = UserLogin.getContext();
    MessageDataStore mds = new MessageDataStore(ctx, null);

    @AfterEach
    void clean() throws Exception
    {
        // Every account name used here starts with T4S, so this removes only the messages the
        // tests saved; contact and record rows are left and are rewritten by the MERGE statements
        // on the next run.
        sql("DELETE FROM MSG_MESSAGE WHERE MSGAccount LIKE 'T4S%'");
    }

    String links(String strAccount, IAddress from, IAddress... to) throws Exception
    {
        SMessage m = new SMessage();
        m.setSubject("s");
        m.setContent("text/plain", "b");
        m.setFrom(from);
        for (IAddress a : to)
            m.addTo(a);
        MSG_MESSAGE msg = mds.saveMessage(m, strAccount);
        // Seven space-joined fields: distributor ID, its contact DBID and ID, manufacturer ID, its
        // contact DBID and ID, then the assigned user; for example "T4D1 T4S 1 T4M1 T4S 1 " means
        // both sides link to contact T4S/1 and the trailing assigned-user field is empty.
        return msg.getDistributorID() + " " + msg.getDSTContactDBID() + " " + msg.getDSTContactID() + " "
                + msg.getManufacturerID() + " " + msg.getMFGContactDBID() + " " + msg.getMFGContactID() + " "
                + msg.getAssignedUserID();
    }

    static void contact(int nID, String strEMail, String strDist, String strMfg) throws Exception
    {
        // MERGE with KEY updates the row when (DBID, ContactID) already exists, so reruns and
        // repeated IDs do not fail on a duplicate key.
        sql("MERGE INTO CHSC_CONTACTS (DBID, ContactID, EMail, DistributorID, ManufacturerID) KEY (DBID, ContactID)"
                + " VALUES ('T4S', ?, ?, ?, ?)", nID, strEMail, strDist, strMfg);
    }

    @Test
    void firstContactOfTheSenderSetsItsLinks() throws Exception
    {
        contact(1, "a@t4s.example", "T4D1", "T4M1");
        // Same address as contact 1 except for case; the first assertion below expects contact 1's
        // links, not these.
        contact(2, "A@t4s.example", "T4D2", null);
        contact(3, "m@t4s.example", null, "T4M3");
        assertEquals("T4D1 T4S 1 T4M1 T4S 1 ", links("T4S", new SAddress("a@t4s.example")));
        // A contact with only a manufacturer fills that side and leaves the distributor side as
        // null null 0; an unknown sender leaves every link empty.
        assertEquals("null null 0 T4M3 T4S 3 ", links("T4S", new SAddress("m@t4s.example")));
        assertEquals("null null 0 null null 0 ", links("T4S", new SAddress("x@t4s.example")));
    }

    @Test
    void recipientsAndSenderThatAreRecordsSetTheirLinks() throws Exception
    {
        contact(4, "d@t4s.example", "T4D4", null);
        contact(5, "p@t4s.example", null, "T4M5");
        sql("MERGE INTO CHSC_DISTRIBUTORS (DistributorID, EMail) KEY (DistributorID) VALUES ('T4D6', 'q@t4s.example')");
        sql("MERGE INTO CHSC_MANUFACTURERS (ManufacturerID, EMail) KEY (ManufacturerID) VALUES ('T4M7', 'r@t4s.example')");
        CHSC_CONTACTS_Factory f = CHSC_CONTACTS_Factory.getInstance();
        // The sender has no contact, so both sides come from the recipients: contact 4 gives the
        // distributor, contact 5 the manufacturer.
        assertEquals("T4D4 T4S 4 T4M5 T4S 5 ", links("T4S", new SAddress("x@t4s.example"),
                f.getContactsByEMail(ctx, "d@t4s.example")[0], f.getContactsByEMail(ctx, "p@t4s.example")[0]));
        // a recipient contact with neither ID leaves the sender's manufacturer links
        contact(8, "n@t4s.example", null, null);
        assertEquals("null null 0 T4M5 T4S 5 ", links("T4S", new SAddress("p@t4s.example"),
                f.getContactsByEMail(ctx, "n@t4s.example")[0]));
        // Distributor and manufacturer records rather than contacts give only their IDs, so the
        // contact DBID and ID stay null and 0 on both sides.
        assertEquals("T4D6 null 0 T4M7 null 0 ", links("T4S",
                CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(ctx, "T4M7"),
                CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(ctx, "T4D6")));
    }

    @Test
    void onlyOneMatchingAccountWithAForUserAssignsIt() throws Exception
    {
        sql("DELETE FROM MSG_ACCOUNT WHERE MSGAccount LIKE 'T4S%'");
        // T4S1 has a single row with a For user, T4S2 two rows under different DBIDs, and T4S3 a
        // blank For user; only T4S1 is expected to assign admin.
        sql("INSERT INTO MSG_ACCOUNT (DBID, MSGAccount, ForUserID) VALUES ('A', 'T4S1', 'admin'), ('A', 'T4S2', 'admin'),"
                + " ('B', 'T4S2', 'admin'), ('A', 'T4S3', '')");
        SAddress from = new SAddress("x@t4s.example");
        String strNone = "null null 0 null null 0 ";
        assertEquals(strNone + "admin", links("T4S1", from));
        assertEquals(strNone, links("T4S2", from));
        assertEquals(strNone, links("T4S3", from));
        sql("DELETE FROM MSG_ACCOUNT WHERE MSGAccount LIKE 'T4S%'");
    }
}
