/*
 * Modal dialog that edits three things: the e-mail connector configuration (an XML string holding
 * the connector name and its settings), the message signature and the user's e-mail address.
 * activate builds the dialog, loads values through setValues, and then blocks in setVisible until
 * Save or Cancel disposes it, after which it returns strXML. Picking a connector in the combo
 * calls update, which swaps in that connector's editor component. Save and Send Test both read the
 * XML back from that component through the same connector. Save writes the signature preference
 * and the EMail phone record, then commits.
 */
package ingen.oasis.inbox.connector;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.supervisor.CHSC_USER_PHONE;
import istad.util.Preferences;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.StringReader;

import javax.swing.JDialog;
import javax.swing.JLabel;

import norian.email.IMessageSender;
import norian.email.mw.sm.SAddress;
import norian.email.mw.sm.SMessage;
import norian.swing.Locate;
import norian.swing.Message;
import norian.swing.Position;
import norian.util.Debug;
import norian.util.NString;
import norian.xml.doc.DocReader;
import norian.xml.doc.IXMLNode;

public class Configure extends JDialog {
  /**
   * Holds the config XML that activate returns. Save replaces it with the editor's XML, so Cancel
   * leaves the value that setValues stored.
   */
  String strXML;
  /**
   * The connector whose editor is shown; null when none is picked or when its component failed to
   * open.
   */
  IConnector cConnector;
  Component cmpConnector;
  UserContext context;

  /**
   * Returns the saved XML after Save and the value set by setValues after Cancel (an empty string
   * if null was passed). If the dialog could not be shown, it returns the value passed in.
   */
  public static String activate(Component cmp, String strXML) {
    try {
      Configure dlg = new Configure(Locate.locateWindow(cmp));
      dlg.setValues(strXML);
      Position.centerWindowOnWindow(dlg, cmp);
      dlg.setSize(500,400);
      dlg.setVisible(true);
      return dlg.strXML;
    }
    catch (Exception ex) {
      Message.msg(cmp, "Error showing e-mail configuration", ex);
    }
    return strXML;
  }

  /**
   * Parses the XML to find the stored connector name, but skips the placeholder text that is shown
   * when no connector is chosen. A name matching no connector leaves "Please select" selected.
   */
  void setValues(String str) throws Exception {
    context = UserLogin.getContext();
    if (str == null) str = "";
    // strXML is set before the combo is filled because selecting an item fires update, which
    // passes strXML to the connector's getComponent.
    strXML = str;
    IXMLNode node = null;
    if (!NString.equals(str, "Email not configured")) {
      node = DocReader.getInstance().parse(new StringReader(str));
      if (node != null) {
        node = node.getNodeAtPath("Name");
      }
    }
    String strName = node == null ? "":node.getNodeValue();

    // The first item is a plain string, so when it is selected update finds no IConnector and
    // shows the "Email not configured" label.
    cmbConnector.addItem("Please select");

    for (IConnector c:ConnectorRegistry.getInstance().getConnectors()) {
      cmbConnector.addItem(c);
      if (NString.equals(strName, c.getName())) {
        cmbConnector.setSelectedItem(c);
      }
    }

    ta.setText(Preferences.get("istad_swing_Message_Signature",""));

    // Prefills the address from the user's phone record of kind EMail, if one exists.
    CHSC_USER_PHONE ph = CHSC_USER_PHONE.getPhoneByKind(context.getAnyConnection(), context.getUserID(), "EMail");
    if (ph != null) {
      tfEMail.setText(ph.getPhoneNumber());
    }

    context.commit();
  }

  /**
   * Removes the previous editor and clears cConnector first, so a failing getComponent leaves no
   * connector and Save then does nothing. The combo row stays at PAGE_START; only the CENTER
   * component is swapped, and validate lays the panel out again.
   */
  void update() {
    if (cmpConnector != null) {
      pnlConnector.remove(cmpConnector);
      cmpConnector = null;
    }
    cConnector = null;

    if (cmbConnector.getSelectedItem() instanceof IConnector) {
      IConnector c = (IConnector) cmbConnector.getSelectedItem();
      try {
        cmpConnector = c.getComponent(strXML);
        pnlConnector.add(cmpConnector, BorderLayout.CENTER);
        cConnector = c;
      }
      catch (Exception ex) {
        Debug.getInstance().log(ex);
        Message.msg(this, "Error opening connector", ex);
      }
    }
    else {
      cmpConnector = new JLabel("Email not configured");
      pnlConnector.add(cmpConnector, BorderLayout.CENTER);
    }
    pnlConnector.invalidate();
    pnlConnector.validate();
  }

  /**
   * Creates new form Configure
   */
  public Configure(java.awt.Window p) {
    super(p);
    setModal(true);
    initComponents();
  }

  /**
   * Sends a test message built from the editor's current, unsaved XML, so settings can be tried
   * before saving. The sender address comes from the logged-in user's record, not from the address
   * field, and without one only a notice is shown. Nothing happens when no connector is selected
   * or when getSender returns null.
   */
  void test() throws Exception {
    if (cConnector != null) {
      String strXML = cConnector.getXML(cmpConnector);
      IMessageSender sender = cConnector.getSender(strXML);
      if (sender != null) {
        SMessage msg = new SMessage();
        if (NString.blank(UserLogin.getUser(this).getEMail())) {
          istad.swing.Message.msg(this, "No email address", "Set an email address for user "+UserLogin.getUserName(this));
        }
        else {
          msg.setFrom(UserLogin.getUser(this));
          msg.addTo(new SAddress("support@vendor.example"));
          msg.setSubject("Test e-mail message");
          msg.setContent("text/plain", "User is testing an email message in OASIS. Please reply.");
          sender.send(msg);
          Message.msg(this, "Test successful", "Email was sent to OASIS support. Look for a reply in your email for account: "+UserLogin.getUser(this).getEMail());
        }
      }
    }
  }


  /**
   * This method is called from within the constructor to initialize the form.
   */
  @SuppressWarnings("unchecked")
                          
  private void initComponents() {

    jPanel1 = new javax.swing.JPanel();
    cmdSave = new javax.swing.JButton();
    cmdCancel = new javax.swing.JButton();
    cmdSendTest = new javax.swing.JButton();
    tabs = new javax.swing.JTabbedPane();
    jPanel3 = new javax.swing.JPanel();
    jPanel5 = new javax.swing.JPanel();
    jLabel3 = new javax.swing.JLabel();
    tfEMail = new javax.swing.JTextField();
    pnlConnector = new javax.swing.JPanel();
    jPanel4 = new javax.swing.JPanel();
    jLabel1 = new javax.swing.JLabel();
    cmbConnector = new javax.swing.JComboBox<>();
    jPanel2 = new javax.swing.JPanel();
    jLabel2 = new javax.swing.JLabel();
    jScrollPane1 = new javax.swing.JScrollPane();
    ta = new javax.swing.JTextArea();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Configure E-Mail Connector");

    jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    cmdSave.setText("Save");
    cmdSave.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cmdSaveActionPerformed(evt);
      }
    });
    jPanel1.add(cmdSave);

    cmdCancel.setText("Cancel");
    cmdCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cmdCancelActionPerformed(evt);
      }
    });
    jPanel1.add(cmdCancel);

    cmdSendTest.setText("Send Test");
    cmdSendTest.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cmdSendTestActionPerformed(evt);
      }
    });
    jPanel1.add(cmdSendTest);

    getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

    jPanel3.setLayout(new java.awt.BorderLayout());

    jPanel5.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    jLabel3.setText("Email Address:  ");
    jPanel5.add(jLabel3);

    tfEMail.setColumns(25);
    jPanel5.add(tfEMail);

    jPanel3.add(jPanel5, java.awt.BorderLayout.PAGE_END);

    pnlConnector.setLayout(new java.awt.BorderLayout());

    jPanel4.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    jLabel1.setText("E-Mail Connector:  ");
    jPanel4.add(jLabel1);

    cmbConnector.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        update(evt);
      }
    });
    jPanel4.add(cmbConnector);

    pnlConnector.add(jPanel4, java.awt.BorderLayout.PAGE_START);

    jPanel3.add(pnlConnector, java.awt.BorderLayout.CENTER);

    tabs.addTab("Connector", jPanel3);

    jPanel2.setLayout(new java.awt.BorderLayout());

    jLabel2.setText("Signature for emails being sent - text only");
    jPanel2.add(jLabel2, java.awt.BorderLayout.PAGE_START);

    ta.setColumns(20);
    ta.setRows(5);
    jScrollPane1.setViewportView(ta);

    jPanel2.add(jScrollPane1, java.awt.BorderLayout.CENTER);

    tabs.addTab("Signature", jPanel2);

    getContentPane().add(tabs, java.awt.BorderLayout.CENTER);

    pack();
  }

  private void update(java.awt.event.ActionEvent evt) {
    update();
  }

  private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt) {
    dispose();
  }

  /**
   * Does nothing unless a connector is selected. On success the XML, signature and e-mail record
   * are kept and the dialog closes. On an exception an error is shown and the dialog stays open,
   * but strXML already holds the new value if getXML succeeded.
   */
  private void cmdSaveActionPerformed(java.awt.event.ActionEvent evt) {
    if (cConnector != null) {
      try {
        strXML = cConnector.getXML(cmpConnector);
        Preferences.set("istad_swing_Message_Signature", ta.getText());

        CHSC_USER_PHONE ph = CHSC_USER_PHONE.getPhoneByKind(context.getAnyConnection(), context.getUserID(), "EMail");
        if (ph == null) {
          // With no EMail record, a new phone entry of kind EMail is created on the current user
          // with sequence -100.
          ph = (CHSC_USER_PHONE) context.getUser().newPhone();
          ph.setSequence(-100);
          ph.setKind("EMail");
        }
        ph.setPhoneNumber(tfEMail.getText());
        ph.setExtension(".");
        ph.save(context.getAnyConnection());

        context.commit();

        dispose();
      }
      catch (Exception ex) {
        Message.msg(this, "Error configuring email", ex);
      }
    }
  }

  private void cmdSendTestActionPerformed(java.awt.event.ActionEvent evt) {
    try {
      test();
    }
    catch (Exception ex) {
      Message.msg(this, "E-Mail test error", ex);
    }
  }

  /**
   * @param args the command line arguments
   */
  public static void main(String args[]) {
    /* Set the Nimbus look and feel; if it is not available, stay with the default look and feel */
    try {
      // Standalone launcher that uses the Nimbus look and feel when it is installed and otherwise
      // keeps the default.
      for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
        if ("Nimbus".equals(info.getName())) {
          javax.swing.UIManager.setLookAndFeel(info.getClassName());
          break;
        }
      }
    } catch (ClassNotFoundException ex) {
      java.util.logging.Logger.getLogger(Configure.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
    } catch (InstantiationException ex) {
      java.util.logging.Logger.getLogger(Configure.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
    } catch (IllegalAccessException ex) {
      java.util.logging.Logger.getLogger(Configure.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
    } catch (javax.swing.UnsupportedLookAndFeelException ex) {
      java.util.logging.Logger.getLogger(Configure.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
    }

    /* Create and display the form */
    java.awt.EventQueue.invokeLater(new Runnable() {
      public void run() {
        // activate blocks on the modal dialog, so the exit runs only after the dialog closes.
        Configure.activate(new javax.swing.JFrame(), null);

        System.exit(0);
      }
    });
  }

  /**
   * Holds the "Please select" string followed by IConnector items, which is why the element type
   * is Object and update uses an instanceof check.
   */
  private javax.swing.JComboBox<Object> cmbConnector;
  private javax.swing.JButton cmdCancel;
  private javax.swing.JButton cmdSave;
  private javax.swing.JButton cmdSendTest;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JLabel jLabel2;
  private javax.swing.JLabel jLabel3;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JPanel jPanel2;
  private javax.swing.JPanel jPanel3;
  private javax.swing.JPanel jPanel4;
  private javax.swing.JPanel jPanel5;
  private javax.swing.JScrollPane jScrollPane1;
  private javax.swing.JPanel pnlConnector;
  private javax.swing.JTextArea ta;
  private javax.swing.JTabbedPane tabs;
  private javax.swing.JTextField tfEMail;
}
