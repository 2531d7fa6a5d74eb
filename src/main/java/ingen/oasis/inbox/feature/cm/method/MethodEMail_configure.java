/*
 * Modal dialog for editing a MethodEMail's receive account, SMTP settings, removal flag and the
 * global debug preference. activate picks an owner window for the component, fills the controls
 * from the method via setValues, centres the dialog and shows it, blocking until it is disposed.
 * The SMTP login box drives updateState, which enables the SMTP user and password fields only
 * while the box is checked. Ok copies everything back into the method, stores the debug flag in
 * Preferences and saves the method's XML through the data store. Cancel discards all edits.
 */
package ingen.oasis.inbox.feature.cm.method;

import istad.mail.MessageDataStore;
import istad.swing.GUI;
import istad.swing.JComboBoxArrayModel;
import istad.swing.LabeledComboBox;
import istad.swing.LabeledField;
import istad.util.Preferences;
import istad.util.StringExtras;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class MethodEMail_configure extends JDialog
{
  MethodEMail method;
  MessageDataStore mds;
  /**
   * The description as loaded; it is passed together with the edited one to saveMethodSettings.
   */
  String strOriginalDescription;

  /**
   * activate
   *
   * @param cmp Component
   * @param mds MessageDataStore
   * @param method MethodEMail
   */
  public static void activate(Component cmp, MessageDataStore mds, MethodEMail method)
  {
    MethodEMail_configure dlg = null;

    // An enclosing dialog is preferred over a frame as owner; with neither, no dialog is built and
    // the call does nothing.
    if ( GUI.locateJDialog(cmp) != null)
      dlg = new MethodEMail_configure(GUI.locateJDialog(cmp));
    else if ( GUI.locateJFrame(cmp) != null)
        dlg = new MethodEMail_configure(GUI.locateJFrame(cmp));

    if (dlg != null)
    {
      dlg.setValues(method, mds);
      dlg.pack();
      GUI.centerWindowOnWindow(dlg, cmp);
      dlg.setVisible(true);
    }
  }

  void setValues(MethodEMail method, MessageDataStore mds)
  {
    this.method = method;
    this.mds = mds;

    strOriginalDescription = method.strDescription;

    // The combo box receives its four CLIENT_METHODS entries here, before the stored method name
    // is set into it on the following lines.
    cmbClientMethod.setModel(new JComboBoxArrayModel(MethodEMail.CLIENT_METHODS));
    tfDescription.setValue(method.strDescription);

    cmbClientMethod.setValueString(method.strClientMethod);
    tfClientHost.setValue(method.strClientHost);
    tfClientUser.setValue(method.strClientUser);
    tfClientPassword.setValue(method.strClientPass);

    tfSMTPHost.setValue(method.strServerHost);
    tfSMTPUser.setValue(method.strServerUser);
    tfSMTPPassword.setValue(method.strServerPass);

    cbRemove.setSelected(method.bRemoveMessages);
    // Debug is read from the shared preference rather than from the method, so it shows the last
    // value saved from any e-mail method dialog.
    cbDebug.setSelected(Preferences.get("istad_swing_Message_DEBUG", false));

    // The login box is checked when an SMTP user is stored, and cleared without an SMTP host.
    cbSMPTPPassword.setSelected(!StringExtras.isBlankNULL(method.strServerUser));
    if ( StringExtras.isBlankNULL(tfSMTPHost.getValue()))
    {
      cbSMPTPPassword.setSelected(false);
    }

    // updateState must run after the checkbox is set, so the SMTP user and password fields start
    // enabled or disabled to match it.
    updateState();
  }

  void updateState()
  {
    // Only enablement changes; the fields keep their text, and cmdOk decides whether that text is
    // saved.
    tfSMTPUser.setEnabled(cbSMPTPPassword.isSelected());
    tfSMTPPassword.setEnabled(cbSMPTPPassword.isSelected());
  }

  public MethodEMail_configure(JDialog dlg) {
    super(dlg);
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public MethodEMail_configure(JFrame dlg) {
    super(dlg);
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Field initializers run before the constructor calls jbInit, so the borders created there are
   * replaced here. The receive panel gets a 1-pixel gray titled border and the send panel a
   * 2-pixel one.
   */
  private void jbInit() throws Exception {
    border2 = new TitledBorder(BorderFactory.createLineBorder(Color.gray, 2),
                               "Send EMail");
    border1 = new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1),
                               "Receive EMail");
    jPanel1.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    this.setModal(true);
    this.setTitle("Edit Connection");
    this.addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowOpened(WindowEvent e) {
        this_windowOpened(e);
      }
    });
    tfDescription.setCaption("Description:  ");
    cmbClientMethod.setCaption("Method:  ");
    tfClientUser.setCaption("User:  ");
    tfClientPassword.setCaption("  Password:  ");
    tfClientHost.setCaption("  Host:  ");
    tfClientHost.setColumns(25);
    jPanel3.setLayout(gridLayout1);
    // Six rows hold the receive panel's method, host, user, password, remove and debug controls.
    gridLayout1.setRows(6);
    jPanel3.setBorder(border1);
    jPanel4.setBorder(border2);
    jPanel4.setLayout(gridLayout2);
    tfSMTPUser.setCaption("User:  ");
    tfSMTPPassword.setCaption("  Password:  ");
    tfSMTPHost.setCaption("  Host:  ");
    tfSMTPHost.setColumns(25);
    // Four rows hold the SMTP host, the login box, the user and the password.
    gridLayout2.setRows(4);
    cbSMPTPPassword.setText("SMTP uses login");
    cbSMPTPPassword.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbSMPTPPassword_actionPerformed(e);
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
    cbRemove.setText("Remove messages from server");
    cbDebug.setText("Debug");
    this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
    cmdOk.setText("Ok");
    jPanel1.add(cmdOk);
    jPanel1.add(cmdCancel);
    this.getContentPane().add(jPanel2, BorderLayout.CENTER);
    jPanel2.add(vbox1);
    vbox1.add(tfDescription);
    vbox1.add(jPanel3);
    jPanel3.add(cmbClientMethod);

    jPanel3.add(tfClientHost);
    jPanel3.add(tfClientUser);
    jPanel3.add(tfClientPassword);

    jPanel3.add(cbRemove, null);
    jPanel3.add(cbDebug, null);

    vbox1.add(jPanel4);

    jPanel4.add(tfSMTPHost);

    jPanel4.add(cbSMPTPPassword);

    jPanel4.add(tfSMTPUser);
    jPanel4.add(tfSMTPPassword);

    cmdCancel.setText("Cancel");
  }

  JPanel jPanel1 = new JPanel();
  JButton cmdCancel = new JButton();
  JButton cmdOk = new JButton();
  FlowLayout flowLayout1 = new FlowLayout();
  JPanel jPanel2 = new JPanel();
  Box vbox1 = Box.createVerticalBox();
  LabeledField tfDescription = new LabeledField();
  JPanel jPanel3 = new JPanel();
  LabeledComboBox cmbClientMethod = new LabeledComboBox();
  LabeledField tfClientUser = new LabeledField();
  LabeledField tfClientPassword = new LabeledField();
  LabeledField tfClientHost = new LabeledField();
  GridLayout gridLayout1 = new GridLayout();
  Border border1 = BorderFactory.createEmptyBorder();
  Border border2 = new TitledBorder(border1, "Receive EMail");
  JPanel jPanel4 = new JPanel();
  LabeledField tfSMTPUser = new LabeledField();
  LabeledField tfSMTPPassword = new LabeledField();
  LabeledField tfSMTPHost = new LabeledField();
  GridLayout gridLayout2 = new GridLayout();
  JCheckBox cbSMPTPPassword = new JCheckBox();
  JCheckBox cbRemove = new JCheckBox();
  JCheckBox cbDebug = new JCheckBox();

  public void cmdCancel_actionPerformed(ActionEvent e) {
    dispose();
  }

  public void cmdOk_actionPerformed(ActionEvent e) {

    // A blank description blocks the save and leaves the dialog open, because the description
    // names the stored method instance.
    if (!StringExtras.isBlankNULL(tfDescription.getValue()))
    {
      method.strDescription = tfDescription.getValue();
      // The combo value is cast to String, which holds because CLIENT_METHODS contains only
      // strings.
      method.strClientMethod = (String)cmbClientMethod.getValue();
      method.strClientHost = tfClientHost.getValue();
      method.strClientUser = tfClientUser.getValue();
      method.strClientPass = tfClientPassword.getValue();

      method.strServerHost = tfSMTPHost.getValue();
      // Without login, the SMTP user and password are stored as empty strings, whatever the
      // disabled fields still show. For example, unchecking the box and pressing Ok erases a saved
      // SMTP password.
      if ( cbSMPTPPassword.isSelected())
      {
        method.strServerUser = tfSMTPUser.getValue();
        method.strServerPass = tfSMTPPassword.getValue();
      }
      else
      {
        method.strServerUser = "";
        method.strServerPass = "";
      }
      method.bRemoveMessages = cbRemove.isSelected();
      // The debug choice goes into the global preference, not into the method's XML.
      Preferences.set("istad_swing_Message_DEBUG",cbDebug.isSelected());

      // Called after every field is copied, so that getXML serializes the edited settings.
      mds.saveMethodSettings(strOriginalDescription, method.strDescription,
                             method.getMethodName(), method.getXML());
      dispose();
    }
  }

  void cbSMPTPPassword_actionPerformed(ActionEvent e) {
    updateState();
  }

  void this_windowOpened(WindowEvent e) {
    tfDescription.requestFocus();
  }
}
