package ingen.oasis.inbox.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.core.IPanelListing;
import ingen.oasis.core.PanelListing;
import ingen.oasis.core.taskbar.Button;
import ingen.oasis.core.taskbar.CheckBox;
import ingen.oasis.core.taskbar.LabeledField;
import ingen.oasis.core.taskbar.LabeledFieldAndButton;
import ingen.oasis.core.taskbar.Link;
import ingen.oasis.core.taskbar.Text;
import ingen.oasis.inbox.InboxFind;

import istad.sql.DBObject;
import istad.util.Preferences;
import istad.util.StringExtras;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

import norian.swing.images.Icon;

/**
 * Feature used to search inbox messages
 *
 */
public class Find extends FeatureWrapper {
    Thread th;
    /**
     * Refresh repeats the last search that started, and Reset restores this default.
     */
    int nSearch = Find_Thread.SRCH_MYMESSAGES;
    PanelListing listP = null;
    LabeledField tfSubject;
    LabeledField tfPONumber;
    LabeledField tfContact;
    LabeledField tfProject;
    Text lblStatus;
    LabeledFieldAndButton tfNDays;
    CheckBox chMyAssignmentsOnly;
    CheckBox chUnassigned;
    CheckBox chProcessed;

    /**
     * Creates a new instance of Find
     */
    public Find() {
        super(
                "ingen.oasis.inbox.feature.Find",
                "Find",
                "1.0",
                "Find messages",
                "o5:binoculars" );
    }

    /**
     * Gets the text to represent this feature to the end user
     *
     * @param   strParameters   Parameters
     * @retrun      Text to represent this feature action
     */
    public String getText(String strParameters) {
        if ( StringExtras.isBlankNULL( strParameters ) ) {
            return "Find";
        }

        return strParameters;
    }

    /**
     * Gets the tool tip for this action
     *
     * @param   strParameters   Parameters
     * @retrun      Tool tip for this feature action
     */
    @Override
    public String getToolTip( String strParameters ) {
        return super.getToolTip( strParameters );
    }

    /**
     *
     * @param   strParameters   Paramters passed to action
     * @return  Image to represent this feature action
     */
    @Override
    public ImageIcon getImage( String strParameters ) {
        if ( StringExtras.isEqualNULL( strParameters, "Refresh" ) ) {
            return Icon.getIcon( 24, "o5:refresh" );
        }

        return super.getImage( strParameters );
    }

    /**
     * Launches the find command
     */
    public void action(FeatureAction action) {
        IPanelListing list = action.getPanelListing();

        if (list != null) {
            if (action.isParameter("Refresh")) {
                // Refresh does nothing once the last search was SRCH_NONE.
                if (nSearch != Find_Thread.SRCH_NONE) {
                    doSearch(list, nSearch);
                }
            } else if (action.isParameter("Reset")) {
                nSearch = Find_Thread.SRCH_MYMESSAGES;
            } else {
                // Other parameters run the InboxFind dialog on the calling thread and update the
                // status directly; a null result counts as 0.
                lblStatus.setShowActive(true);
                lblStatus.setCaption("*** Searching ***");
                DBObject[] dbos = InboxFind.activate(action.getComponent());
                int nCount = dbos == null ? 0 : dbos.length;
                String strStatus = "Showing selection (" + nCount + ")";
                list.setData(dbos, strStatus);
                lblStatus.setCaption(strStatus);
                lblStatus.setShowActive(false);
            }
        }
    }

    /**
     * Listerner class used to process action events
     *
     */
    public class Listener implements ActionListener {
        /**
         * Captures the listing and the search type when it is created, so each control always
         * repeats the same search.
         */
        PanelListing list;
        int nSearch;

        /**
         * Creats a new instnace of this class
         *
         * @param   list        Panel listing owner
         * @param   nSearch     Type of search
         */
        public Listener(PanelListing list, int nSearch) {
            this.list = list;
            this.nSearch = nSearch;
        }

        /**
         * Pefroms search
         *
         * @param   ae      Action event (not used)
         */
        public void actionPerformed(ActionEvent ae) {
            doSearch(list, nSearch);
        }
    }

    /**
     * Performed the search action
     *
     * @param   list            Panel listing owner
     * @param   nSearch         Search type
     */
    public void doSearch(IPanelListing list, int nSearch) {
        init((PanelListing) list);

        // Only one search thread runs at a time. A request made while one is alive is dropped, and
        // nSearch records only searches that actually started.
        if (th == null || !th.isAlive()) {
            Find_Thread ft = new Find_Thread(this, list, nSearch);

            th = new Thread(ft);
            th.start();
            this.nSearch = nSearch;
        }

        // The day count and checkbox states are saved on every request, including dropped ones.
        Preferences.set("InBox.Find.tfNDays", tfNDays.getValue());
        Preferences.set("InBox.Find.chMyAssignmentsOnly", chMyAssignmentsOnly.getCheckBox());
        Preferences.set("InBox.Find.chUnassigned", chUnassigned.getCheckBox());
        Preferences.set("InBox.Find.chProcessed", chProcessed.getCheckBox());
    }

    /**
     * Intializes teh panel by building controls and assigning event handlers
     *
     * @param   list    Panel listing owner
     */
    void init(PanelListing list) {
        // Controls are rebuilt only when the listing changes; for the same listing, existing
        // fields and their typed values are kept.
        if (list != listP) {
            listP = list;
            lblStatus = new Text();

            tfProject = new LabeledField();
            tfProject.setCaption("Project: ");
            tfProject.addActionListener(new Listener(list, Find_Thread.SRCH_FIND_MSG));

            tfPONumber = new LabeledField();
            tfPONumber.setCaption("PO#");
            tfPONumber.addActionListener(new Listener(list, Find_Thread.SRCH_FIND_MSG));

            tfContact = new LabeledField();
            tfContact.setCaption("Contact: ");
            tfContact.addActionListener(new Listener(list, Find_Thread.SRCH_FIND_MSG));

            tfSubject = new LabeledField();
            tfSubject.setCaption("Subject: ");
            tfSubject.addActionListener(new Listener(list, Find_Thread.SRCH_FIND_MSG));

            tfNDays = new LabeledFieldAndButton();
            tfNDays.setCaption("Days: ");
            tfNDays.setColumns(5);
            // The days search reads this field's value.
            tfNDays.addActionListener(new Listener(list, Find_Thread.SRCH_N_DAYS));
            // Defaults to 30 days when no value has been saved.
            tfNDays.setValue(Preferences.get("InBox.Find.tfNDays", "30"));

            chMyAssignmentsOnly = new CheckBox();
            chMyAssignmentsOnly.setCaption("My Assignments Only");
            Preferences.get("InBox.Find.chMyAssignmentsOnly", chMyAssignmentsOnly.getCheckBox());

            chUnassigned = new CheckBox();
            chUnassigned.setCaption("Unassigned Items Only");
            Preferences.get("InBox.Find.chUnassigned", chUnassigned.getCheckBox());

            chProcessed = new CheckBox();
            chProcessed.setCaption("Include Processed Items");
            Preferences.get("InBox.Find.chProcessed", chProcessed.getCheckBox());
        }
    }

    /**
     * Creates a new hypertext link
     *
     * @param   list            Paritel listing owner
     * @param   str             Text to caption link with
     * @param   nIndent         Number pixels to indent
     * @param   nSearch         Search ID
     */
    Link newLink(PanelListing list, String str, int nIndent, int nSearch) {
        Link link = new Link();
        link.setCaption(str, nIndent);
        link.addActionListener(new Listener(list, nSearch));

        return link;
    }

    /**
     * Gets the form component
     *
     * @param   cmpPanel        Panel listing owner
     * @param   strParameter    Search Parameter
     * @param   nIndent         Number of pixels to indent
     */
    @Override
    public Component getComponent(Component cmpPanel, String strParameter, int nIndent) {
        Component o = null;
        PanelListing list = getPanelListing(cmpPanel);
        init(list);
        String strTitleBlank = (nIndent > 0) ? "  " : "";

        if (list != null && strParameter != null) {
            if (strParameter.equals("SearchStatus")) {
                lblStatus.setCaption("");
                o = lblStatus;
            } else {
                if (strParameter.equals("Find")) {
                    // "Find" uses the wrapper's default component rather than one built here.
                    return super.getComponent(cmpPanel, strParameter, nIndent);
                } else if (strParameter.equals("Project")) {
                    o = tfProject;
                } else if (strParameter.equals("PO")) {
                    o = tfPONumber;
                } else if (strParameter.equals("Contact")) {
                    o = tfContact;
                } else if (strParameter.equals("Subject")) {
                    o = tfSubject;
                } else if (strParameter.equals("GO")) {
                    Button cmd = new Button();
                    cmd.setCaption("go");
                    cmd.addActionListener(new Listener(list, Find_Thread.SRCH_FIND_MSG));
                    o = cmd;
                } else if (strParameter.equals("Today")) {
                    o = newLink(list, "Today", nIndent, Find_Thread.SRCH_TODAY);
                } else if (strParameter.equals("2")) {
                    o = newLink(list, "2 days", nIndent, Find_Thread.SRCH_2DAYS);
                } else if (strParameter.equals("7")) {
                    o = newLink(list, "7 days", nIndent, Find_Thread.SRCH_7DAYS);
                } else if (strParameter.equals("NDays")) {
                    o = tfNDays;
                } else if (strParameter.equals("MyAssignmentsOnly")) {
                    o = chMyAssignmentsOnly;
                } else if (strParameter.equals("Unassigned")) {
                    o = chUnassigned;
                } else if (strParameter.equals("Processed")) {
                    o = chProcessed;
                } else if (strParameter.equals("MyOpenMessages")) {
                    o = newLink(list, "My Open Messages", nIndent, Find_Thread.SRCH_MYMESSAGES);
                } else if (strParameter.equals("OpenUnassigned")) {
                    o = newLink(list, "Open Unassigned", nIndent, Find_Thread.SRCH_UNASSIGNED);
                }
            }
        }

        // Gives null for an unknown parameter, a null listing or a null parameter.
        return o;
    }

}
