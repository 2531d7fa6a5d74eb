/*
 * Finds quotes and purchase orders that match a message and links the chosen one to it. activate
 * either opens the transaction the message is already linked to, or shows this modal dialog.
 * setValues turns the subject, project and PO into search terms, runs the quote and order queries,
 * and renders the hits as HTML links in the text pane. A click goes to the inner OASISLink.
 * launchI copies the clicked header record's type, DBID and ID onto the message, and didLaunch
 * closes the dialog. activate then reads bFound once the modal wait ends.
 */
package ingen.oasis.inbox.editor;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.dba.HeaderRecord;
import istad.chs.messaging.MSG_MESSAGE;
import istad.chs.oasis.HTMLDocument;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.quotes.CHSC_QUOTE;
import istad.chs.quotes.CHSC_QUOTE_Factory;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.sql.DBObject;
import istad.swing.Message;
import istad.util.StringExtras;

import java.awt.Component;

import norian.email.IMessage;
import norian.swing.Locate;
import norian.swing.Position;

/**
 * Dialog used to search for quotes and purchase orders to link to a Message
 *
 */
public class Locate_dialog extends javax.swing.JDialog {
  boolean bFound = false;
  UserContext context;
  MSG_MESSAGE msg;
  /**
  * Displays the locate dialog, or opens the linked transaction if the message
  * is already linked
  *
  * @param   cmp   Window to place dialog to center of
  */
  public static boolean activate( Component cmp, UserContext context, MSG_MESSAGE msg, IMessage xml,
  String strSubject, CHSC_MANUFACTURERS mfg, CHSC_DISTRIBUTORS dist,
  String strProject, String strPO) {
    boolean bFound = false;
    try {
      // A positive parent ID means the message is already linked, so the linked transaction is
      // opened and no search runs.
      if ( msg != null && msg.getParentID() > 0 ) {
        bFound = istad.chs.swing.OASISLink.launch( cmp, msg.getParentType(), msg.getParentDBID(), msg.getParentID() );
        bFound = true;
      }
      else if ( Locate.locateWindow( cmp ) != null ) {
        // The dialog's owner is the window that contains cmp.
        Locate_dialog dlg = new Locate_dialog( Locate.locateWindow( cmp ) );
        dlg.setValues( context, msg, xml, strSubject, mfg, dist, strProject, strPO );
        // This runs after setValues, so this size replaces the 500x400 set at the end of
        // setValues.
        dlg.setSize( 400, 300 );
        Position.centerWindowOnWindow( dlg, cmp );
        // The dialog is modal, so this call blocks until the dialog is disposed, either by a link
        // click, Close or the window frame.
        dlg.setVisible( true );
        bFound = dlg.bFound;
      }
    }
    catch (Exception ex) {
      // Any exception is shown to the user, and the bFound value reached so far is still returned.
      Message.msg( cmp, "Error locating transaction", ex );
    }
    return bFound;
  }
  /**
  * Searches for matching quotes and orders and lists them as links
  */
  void setValues( UserContext context, MSG_MESSAGE msg, IMessage xml, String strSubject,
                  CHSC_MANUFACTURERS mfg, CHSC_DISTRIBUTORS dist, String strProject, String strPO ) throws Exception {
    this.context = context;
    this.msg = msg;
    // The listener is attached before the HTML is set, so clicks on the generated links reach the
    // inner OASISLink.
    ta.addHyperlinkListener( new OASISLink( this) );
    // generate the html
    HTMLDocument doc = new HTMLDocument( this, context );
    doc.startHTML();
    doc.append( "<B>To link message - click on transaction below</B>" );
    // The subject is used only when both PO and project are blank. A 40-character subject becomes
    // a project made of its first 32 characters.
    if ( StringExtras.isBlankNULL( strPO ) && StringExtras.isBlankNULL( strProject ) &&
    !StringExtras.isBlankNULL( strSubject ) ) {
      if ( strSubject.length() > 32 )
        strProject = strSubject.substring( 0, 32 );
      else
        strProject = strSubject;
    }
    // A null project or PO counts as blank; '*' becomes the SQL '%' wildcard.
    strProject = StringExtras.blankNULL( strProject ).trim().replace( '*', '%' );
    strPO = StringExtras.blankNULL( strPO ).trim().replace( '*', '%' );
    String strQuoteNumber = null;
    // A '#' switches to a quote-number search: "#123" becomes "%123%" and the project is dropped.
    // Otherwise "ABC" becomes the prefix pattern "ABC%".
    if ( strProject.indexOf( "#" ) >= 0 ) {
      strQuoteNumber = "%" + StringExtras.removeChar( strProject, '#' ) + "%";
      strProject = null;
    }
    else if ( strProject.length() > 0 )
      strProject = strProject + "%";
    doc.append( "<table WIDTH=\"100%\" >\n" );
    doc.append( "<tr>\n" );
    doc.append( "<td VALIGN=TOP>\n" );
    CHSC_QUOTE[] quotes = null;
    // Quotes are searched only with a project or a quote number, never with a PO alone.
    if ( ( strProject != null && strProject.length() > 0 ) || ( strQuoteNumber != null && strQuoteNumber.length() > 0 ) ) {
      quotes = CHSC_QUOTE_Factory.getInstance().getQuotes( context, strQuoteNumber, strProject );
      doc.addQuotes( "Quotes", quotes );
      // bFound is set here when matches are listed, so activate returns true even if the user
      // closes without clicking a link.
      if ( quotes != null && quotes.length > 0 )
        bFound = true;
    }
    // search orders by PO number, project or quote number
    CHSC_PO[] pos = null;
    // Orders are also searched by PO alone. The PO always gets a trailing '%', so a blank PO is
    // passed as "%".
    if ( ( strProject != null  && strProject.length() > 0 ) ||
    ( strQuoteNumber != null && strQuoteNumber.length() > 0 ) || strPO.length() > 0 ) {
      pos = CHSC_PO_Factory.getInstance().getMatchingPOs(
      context, strPO + "%", null, null, null, null, null, null, -1, strProject, strQuoteNumber );
      doc.addPOs( "Orders", pos, null );
      if ( pos != null && pos.length > 0 )
        bFound = true;
    }
    doc.append( "</td>\n" );
    doc.append( "</tr>\n" );
    doc.append( "</table>" );
    doc.endHTML();
    ta.setHTML( doc.toString() );
    setSize( 500, 400 );
  }
  /**
   * Link class for description pane
   *
   */
  public class OASISLink extends istad.chs.swing.OASISLink {

    OASISLink( Component cmp ) {
      super( cmp );
    }

    /**
    * Launch the link
    * @param   cmp   Parent panel
    * @param   strLink   Link to run
    */
    public boolean launchI( Component cmp, String strLink ) {
      // The link text is resolved to a database object using the login context.
      DBObject dbo = getObject( UserLogin.getContext(), strLink );
      // Only header records update the message, but any resolved object makes this return true.
      if ( dbo instanceof HeaderRecord ) {
        HeaderRecord hdr = (HeaderRecord)dbo;
        msg.setParentType( hdr.getMyType() );
        msg.setParentDBID( hdr.getDBID() );
        msg.setParentID( hdr.getMyID() );
        msg.setStatus( 2 );
      }
      return dbo != null;
    }
    /**
     * Perform actions to be executed after link has been activated
     */
    public void didLaunch( boolean bSuccess ) {
      // This runs whatever bSuccess is. Disposing the dialog ends the modal wait in activate,
      // which then returns true.
      Locate_dialog.this.bFound = true;
      Locate_dialog.this.dispose();
    }
  }
  /**
  * Creates new form LocateDialog
  */
  public Locate_dialog( java.awt.Window parent ) {
    super( parent );
    // Modal has to be set for activate to wait at setVisible before it reads bFound.
    setModal( true );
    initComponents();
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {
    jPanel1 = new javax.swing.JPanel();
    cmdCreateNew = new javax.swing.JButton();
    cmdClose = new javax.swing.JButton();
    sp = new javax.swing.JScrollPane();
    ta = new istad.swing.PrintableTextPane();

    // Closing from the window frame also disposes, which ends the modal wait the same way Close
    // does.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Locate Transaction");
    jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    cmdCreateNew.setText("Create New");
    jPanel1.add(cmdCreateNew);

    cmdClose.setText("Close");
    cmdClose.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cmdCloseActionPerformed(evt);
      }
    });

    jPanel1.add(cmdClose);

    getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

    ta.setEditable(false);
    sp.setViewportView(ta);

    getContentPane().add(sp, java.awt.BorderLayout.CENTER);

    pack();
  }

  private void cmdCloseActionPerformed(java.awt.event.ActionEvent evt) {
    dispose();
  }
  private javax.swing.JButton cmdClose;
  private javax.swing.JButton cmdCreateNew;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JScrollPane sp;
  private istad.swing.PrintableTextPane ta;

}
