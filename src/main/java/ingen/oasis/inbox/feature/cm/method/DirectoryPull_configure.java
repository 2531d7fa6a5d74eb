/*
 * Modal dialog for editing a DirectoryPull's description and receive folder. activate finds the
 * owning dialog or frame of the given component, builds the dialog, loads the method's current
 * values with setValues, then shows it. Because the dialog is modal, setVisible blocks until it is
 * disposed. Ok writes the fields back into the method and persists its XML through the data store;
 * Cancel only disposes, leaving the method untouched.
 */
package ingen.oasis.inbox.feature.cm.method;

import istad.mail.MessageDataStore;
import istad.swing.GUI;
import istad.swing.LabeledField;
import istad.swing.LabeledFileSelectorField;
import istad.util.StringExtras;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class DirectoryPull_configure extends JDialog {
  DirectoryPull method;
  MessageDataStore mds;
  /**
   * The description as it was when the dialog opened; it is handed to saveMethodSettings together
   * with the edited description.
   */
  String strOriginalDescription;

  /**
   * activate
   *
   * @param cmp Component
   * @param mds MessageDataStore
   * @param method DirectoryPull
   */
  public static void activate(Component cmp, MessageDataStore mds, DirectoryPull method)
  {
    DirectoryPull_configure dlg = null;

    // An enclosing dialog takes precedence over a frame as owner; if the component has neither, no
    // dialog is created and nothing is shown.
    if ( GUI.locateJDialog(cmp) != null)
      dlg = new DirectoryPull_configure(GUI.locateJDialog(cmp));
    else if ( GUI.locateJFrame(cmp) != null)
        dlg = new DirectoryPull_configure(GUI.locateJFrame(cmp));

    if (dlg != null)
    {
      // Values are loaded before setVisible because, for a modal dialog, setVisible does not
      // return until the dialog closes.
      dlg.setValues(method, mds);
      dlg.pack();
      GUI.centerWindowOnWindow(dlg, cmp);
      dlg.setVisible(true);
    }
  }

  void setValues(DirectoryPull method, MessageDataStore mds)
  {
    this.method = method;
    this.mds = mds;

    strOriginalDescription = method.strDescription;

    tfDescription.setValue(method.strDescription);
    tfReceiveFolder.setValue(method.strReceiveDirectory);
    updateState();
  }

  void updateState()
  {
  }

  /**
   * The two constructors differ only in owner type; an exception while building the layout is
   * printed rather than thrown to the caller.
   */
  public DirectoryPull_configure(JDialog dlg) {
    super(dlg);
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public DirectoryPull_configure(JFrame dlg) {
    super(dlg);
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  JPanel jPanel1 = new JPanel();
  JButton cmdCancel = new JButton();
  JButton cmdOk = new JButton();
  FlowLayout flowLayout1 = new FlowLayout();
  Border border1 = BorderFactory.createEmptyBorder();
  Border border2 = new TitledBorder(border1, "Receive EMail");
  JTabbedPane jTabbedPane1 = new JTabbedPane();
  LabeledField tfReturnEMail = new LabeledField();
  JPanel jPanel5 = new JPanel();
  Box box1;
  LabeledField tfDescription = new LabeledField();
  LabeledFileSelectorField tfReceiveFolder = new LabeledFileSelectorField();

  /**
   * Builds the layout: Ok and Cancel in a left-aligned row at the bottom, and a single General tab
   * holding the description and folder fields stacked vertically.
   */
  private void jbInit() throws Exception {
    box1 = Box.createVerticalBox();
    jPanel1.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    this.setModal(true);
    this.setTitle("Edit Connection");
    this.addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowOpened(WindowEvent e) {
        this_windowOpened(e);
      }
    });
    cmdCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cmdCancel_actionPerformed(e);
      }
    });
    cmdOk.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cmdOk_actionPerformed(e);
      }
    });
    tfReturnEMail.setColumns(25);
    tfReturnEMail.setCaption("  Return E-Mail:  ");
    tfDescription.setCaption("Description:  ");
    tfReceiveFolder.setCaption("Receive Folder:  ");
    this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
    cmdOk.setText("Ok");
    jPanel1.add(cmdOk);
    jPanel1.add(cmdCancel);
    this.getContentPane().add(jTabbedPane1, BorderLayout.CENTER);
    jTabbedPane1.add(jPanel5, "General");
    jPanel5.add(box1, null);
    box1.add(tfDescription, null);
    box1.add(tfReceiveFolder, null);
    cmdCancel.setText("Cancel");
  }

  public void cmdCancel_actionPerformed(ActionEvent e) {
    dispose();
  }

  public void cmdOk_actionPerformed(ActionEvent e) {

    // A blank description blocks the save and leaves the dialog open, since the description is the
    // instance name under which settings and received messages are stored.
    if (!StringExtras.isBlankNULL(tfDescription.getValue()))
    {
      method.strDescription = tfDescription.getValue();
      method.strReceiveDirectory = tfReceiveFolder.getValue();
      // The fields are copied into the method first, so that getXML serializes the edited values
      // rather than the old ones.
      mds.saveMethodSettings(strOriginalDescription, method.strDescription,
                             method.getMethodName(), method.getXML());
      dispose();
    }
  }

  void cbSMPTPPassword_actionPerformed(ActionEvent e) {
    updateState();
  }

  void this_windowOpened(WindowEvent e) {
    // Puts the cursor in the description field once the window first appears.
    tfDescription.requestFocus();
  }

  void cbEMailGateway_actionPerformed(ActionEvent e) {
    updateState();
  }

  void cmbClientMethod_actionPerformed(ActionEvent e) {
    updateState();
  }
}
