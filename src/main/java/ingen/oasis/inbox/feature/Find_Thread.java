/*
 * Runs one inbox message search, chosen by nSearch, and publishes the results to a panel listing.
 * Find.doSearch builds the controls with init, then runs this on a new Thread. run reads Find's
 * text fields, checkboxes and day count and calls the matching MSG_MESSAGE query. It then commits
 * the context and writes the result list and a counted caption to the panel and to Find's status
 * label. SRCH_FIND and any other value without its own case fall to the default branch, which
 * opens the interactive InboxFind search.
 */
package ingen.oasis.inbox.feature;

import ingen.oasis.core.IPanelListing;
import ingen.oasis.inbox.InboxFind;

import istad.chs.UserContext;
import istad.chs.messaging.MSG_MESSAGE;
import istad.math.Intenger;
import istad.sql.DBObject;
import istad.swing.Message;
import istad.util.StringExtras;

import java.awt.Component;

/**
 * Runs the search processes in the background
 *
 */
public class Find_Thread implements Runnable {
    // search options
    public static final int SRCH_NONE = -1;
    /**
     * SRCH_FIND has no case in run, so it takes the default branch.
     */
    public static final int SRCH_FIND = 0;
    public static final int SRCH_FIND_MSG = 1;
    public static final int SRCH_TODAY = 2;
    public static final int SRCH_2DAYS = 3;
    public static final int SRCH_7DAYS = 4;
    public static final int SRCH_N_DAYS = 5;
    public static final int SRCH_UNASSIGNED = 6;
    public static final int SRCH_MYMESSAGES = 7;

    // variables
    Thread th;
    /**
     * pnl and find are shared with the caller. run reads and updates find's controls from this
     * background thread.
     */
    IPanelListing pnl;
    Find find;
    int nSearch;
    String strSearchQuery = null;

    /**
     * Stops the thread from executing
     */
    public void stop() {
    }

    /**
     * Initialize the thread
     *
     * @param   pnl         Panel Listing
     * @param   nSearch     Search
     */
    public Find_Thread(Find find, IPanelListing pnl, int nSearch) {
        this.find = find;
        this.pnl = pnl;
        this.nSearch = nSearch;
    }

    /**
     * Start threading process
     */
    public void start() {
        // The guard only covers this object's own th. Find.doSearch keeps its own thread and does
        // not call this method.
        if (!isRunning()) {
            th = new Thread(this);
            th.start();
        }
    }

    /**
     * Indicates whether or not the thread is running or not
     *
     * @return true if the thread is runnin, false otherwise
     */
    public boolean isRunning() {
        if (th != null) {
            return th.isAlive();
        } else {
            return false;
        }
    }

    MSG_MESSAGE[] find() {
        // pnl must also be a Component. A failed cast inside run is caught and reported as a
        // search error.
        return InboxFind.activate((Component) pnl);
    }

    /**
     * Performs search in background thread
     */
    public void run() {
        try {
            UserContext context = pnl.getContext();
            // The access check comes first, and any exception from here on goes to the catch
            // below.
            context.tryAccess(8388608, 2);

            find.lblStatus.setCaption("*** Searching ***");
            find.lblStatus.setShowActive(true);
            DBObject[] dbos = null;
            String strContent = null;

            switch (nSearch) {
                case SRCH_NONE:
                    // SRCH_NONE gives an empty list with a normal caption rather than "Error".
                    dbos = new MSG_MESSAGE[0];
                    strContent = "Showing search results";

                    break;
                case SRCH_FIND_MSG:

                    // If all four fields are blank, dbos stays null and the result is shown as
                    // "Error".
                    if (!StringExtras.isBlankNULL(find.tfPONumber.getValue())
                            || !StringExtras.isBlankNULL(find.tfProject.getValue())
                            || !StringExtras.isBlankNULL(find.tfSubject.getValue())
                            || !StringExtras.isBlankNULL(find.tfContact.getValue())) {
                        String strPO = StringExtras.blankNULL(find.tfPONumber.getValue());
                        String strProject = StringExtras.blankNULL(find.tfProject.getValue());
                        String strSubject = StringExtras.blankNULL(find.tfSubject.getValue());
                        String strContact = StringExtras.blankNULL(find.tfContact.getValue());

                        // fix to search text
                        strPO = strPO.replace('*', '%');
                        strProject = strProject.replace('*', '%');

                        if (strProject.length() > 0) {
                            strProject = strProject + "%";
                        }

                        if (strPO.length() > 0) {
                            strPO = strPO + "%";
                        }
                        dbos = MSG_MESSAGE.getMessagesForPOProject(
                                context,
                                strProject,
                                strPO,
                                strSubject,
                                strContact);
                    }

                    strContent = "Showing search results";

                    break;
                case SRCH_TODAY:
                    // The day searches pass 1, 2, 7 or n days. They honour the three checkboxes,
                    // with "" as the user when My Assignments Only is off.
                    dbos = MSG_MESSAGE.getMessages(
                            context,
                            find.chProcessed.isSelected(),
                            find.chUnassigned.isSelected(),
                            (find.chMyAssignmentsOnly.isSelected()) ? context.getUserID() : "",
                            1);
                    strContent = "Showing today's messages";

                    break;
                case SRCH_2DAYS:
                    dbos = MSG_MESSAGE.getMessages(
                            context,
                            find.chProcessed.isSelected(),
                            find.chUnassigned.isSelected(),
                            (find.chMyAssignmentsOnly.isSelected()) ? context.getUserID() : "",
                            2);
                    strContent = "2 day's messages";

                    break;
                case SRCH_7DAYS:
                    dbos = MSG_MESSAGE.getMessages(
                            context,
                            find.chProcessed.isSelected(),
                            find.chUnassigned.isSelected(),
                            (find.chMyAssignmentsOnly.isSelected()) ? context.getUserID() : "",
                            7);
                    strContent = "7 day's messages";

                    break;
                case SRCH_N_DAYS: {
                    int n = Intenger.parse(find.tfNDays.getValue());

                    // A negative day count skips the query, leaving dbos null, so the result shows
                    // "Error".
                    if (n >= 0) {
                        dbos = MSG_MESSAGE.getMessages(
                                context,
                                find.chProcessed.isSelected(),
                                find.chUnassigned.isSelected(),
                                (find.chMyAssignmentsOnly.isSelected()) ? context.getUserID() : "",
                                n);
                        strContent = n + " day's messages";
                    }

                    break;
                }
                case SRCH_UNASSIGNED:
                    // This search ignores the checkboxes and passes fixed arguments: no processed
                    // items, unassigned only, no user, and -1 as the day count.
                    dbos = MSG_MESSAGE.getMessages(context, false, true, null, -1);

                    strContent = "Open Unassigned Messages";

                    break;
                case SRCH_MYMESSAGES:
                    // Open messages assigned to the current user, with the checkboxes ignored.
                    dbos = MSG_MESSAGE.getMessages(context, false, false, context.getUserID(), -1);

                    strContent = "My Open Messages";

                    break;
                default:
                    dbos = find();
                    strContent = "Showing search results";

                    break;
            }

            // The commit runs after the query and before any results are shown.
            context.commit();

            // A null result becomes an empty list captioned "Error". Otherwise the caption counts
            // the rows, for example "My Open Messages (3)".
            if (dbos == null) {
                dbos = new MSG_MESSAGE[0];
                pnl.setData(dbos, "Error");
                find.lblStatus.setCaption("Error");
            } else {
                String strStatus = strContent + " (" + dbos.length + ")";
                pnl.setData(dbos, strStatus);
                find.lblStatus.setCaption(strStatus);
            }

            find.lblStatus.setShowActive(false);
        } catch (Exception ex) {
            // Failures are shown in a dialog, and the status label is reset so it no longer shows
            // as active.
            Message.msg((Component) pnl, "Message Search Error", ex);
            find.lblStatus.setCaption("Search Error");
            find.lblStatus.setShowActive(false);
        }
    }
}
