/*
 * Shows one or more stored messages in a frame that combines an email editor panel with fields
 * linking each message to a manufacturer, customer, assigned user, project, PO, invoice and view
 * status. The static activate methods build the frame. setValues then loads a message, refetches
 * it from the database, renders its content and copies its fields into the form. getValues copies
 * the form back, saves, broadcasts an "edit-save" event and commits. Navigation, closing and the
 * locate, project and order actions each run getValues before anything reloads or replaces the
 * shown message. The inner AppContext stores a copy of each message sent from the editor as an
 * attachment on the message's parent record.
 */
package ingen.oasis.inbox.editor;

import ingen.oasis.images.Icon;
import ingen.oasis.inbox.mw.XMLMessage;
import ingen.oasis.interapp.messaging.EditorActionRegistry;
import ingen.oasis.interapp.messaging.PrintMessage;
import ingen.oasis.swing.attachments.IAttachment;
import ingen.oasis.swing.attachments.IAttachmentFactory;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.dba.DBObjectNavigator;
import istad.chs.messaging.MSG_MESSAGE;
import istad.chs.specialization.event.Broadcaster;
import istad.chs.specialization.event.Event;
import istad.sql.DBObject;
import istad.util.Preferences;
import istad.util.StringExtras;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.sql.Connection;

import norian.email.EMail;
import norian.email.IAddress;
import norian.email.IApplicationContext;
import norian.email.IMessage;
import norian.email.IMessageChanged;
import norian.email.IMessageSender;
import norian.email.editor.EditorPanel;
import norian.email.editor.IContentViewer;
import norian.email.mw.XMLReader;
import norian.email.mw.XMLWriter;
import norian.io.RWFile;
import norian.io.TempFile;

public class MessageEditor extends javax.swing.JFrame
{
  /**
   * Session context supplied by activate; it must be set before setValues or getValues run, since
   * both use it for database access and the current user ID.
   */
  UserContext context;
  /**
   * Index into msgs of the message on show; updated only after setValues has finished building the
   * editor for it.
   */
  int nSelected;
  /**
   * Messages that Next and Previous step through; a single entry hides both buttons.
   */
  MSG_MESSAGE[] msgs;
  /**
   * The message bound to the form, or null before the first load and while setValues swaps the
   * editor; getValues saves nothing while it is null.
   */
  MSG_MESSAGE msg;
  /**
   * Parsed content of the shown message, handed to the editor panel, the printer and the registry
   * actions.
   */
  IMessage xml;
  /**
   * Assigned user ID as loaded, compared on save to detect a reassignment.
   */
  String strInitialAssignment;
  
  /**
   * Editor panel in the frame's centre; a new instance replaces it for every message shown.
   */
  EditorPanel editor;
  
  /**
   * Opens a frame on msgs[nSelected]; context and msgs are set before setValues because loading
   * reads both. An out-of-range index, a login failure or a load error is caught here and shown as
   * an error dialog against cmp.
   */
  public static void activate(Component cmp, MSG_MESSAGE[] msgs, int nSelected)
  {
    try
    {
      UserContext context = UserLogin.getContext(cmp, 8388608, -1);
      
      MessageEditor dlg = new MessageEditor();
      dlg.context = context;
      // The 400x400 size is applied before Preferences.get, so whatever that call sets on the
      // frame comes after it; closed writes the preferences back under the same key.
      dlg.setSize(400, 400);
      Preferences.get("istad.chs.messaging.MessageViewer", dlg);
      
      dlg.msgs = msgs;
      dlg.setValues(nSelected);
      dlg.setVisible(true);
    }
    catch (Exception ex)
    {
      istad.swing.Message.msg(cmp, "Error showing message editor", ex);
    }
  }
  
  /**
   * Looks up one message by database ID and message ID and shows it alone; if the lookup returns
   * null no frame opens and nothing is reported.
   */
  public static void activate(Component cmp, String strDBID, int nMessageID)
  {
    try
    {
      UserContext context = UserLogin.getContext(cmp, 8388608, -1);
      
      MSG_MESSAGE msg = MSG_MESSAGE.getMessage(context, strDBID, nMessageID);
      if (msg != null)
      {
        // A one-element array makes setValues hide Next and Previous.
        MSG_MESSAGE[] msgs = new MSG_MESSAGE[1];
        msgs[0] = msg;
        activate(cmp, msgs, 0);
      }
    }
    catch (Exception ex)
    {
      istad.swing.Message.msg(cmp, "Error showing message editor", ex);
    }
  }

  /**
   * Copies the form into msg, saves it, broadcasts "edit-save" and commits, in that order, so
   * listeners run before the commit. Any exception is shown in a dialog and not rethrown, so
   * callers go on with their next step either way.
   */
  public void getValues()
  {
    if (msg == null)
      return;
    try
    {
      Connection conn = context.getAnyConnection();

      msg.setManufacturerID(tfManufacturer.getManufacturerID());
      msg.setDistributorID(tfCustomer.getDistributorID());
      msg.setAssignedUserID(cmbUser.getUserID());
      msg.setProjectName(tfProject.getText());
      msg.setPONumber(tfPO.getText());
      msg.setNotes(taNotes.getText());
      msg.setInvoiceNumber(tfInvoice.getText());
      msg.setSubject(tfSubject.getText());
      // Radio choice maps to status: Unviewed 0, Viewed 1, Processed 2, and with Unviewed selected
      // an existing status 3 is kept; with no radio selected the status is left alone. Example:
      // loaded assigned to user A with status 1, combo changed to user B, Viewed still selected:
      // status becomes 1 here, then the rule below resets it to 0; clearing the combo instead
      // keeps 1, since a blank assignee skips that rule.
      if (rbUnviewed.isSelected())
      {
        if (msg.getStatus() != 3)
          msg.setStatus(0);
      }
      else if (rbViewed.isSelected())
        msg.setStatus(1);
      else if (rbProcessed.isSelected())
        msg.setStatus(2);
      
      // a newly assigned, already viewed message becomes unviewed for its new assignee
      if ((!StringExtras.isBlankNULL(msg.getAssignedUserID())) &&
          (!StringExtras.isEqualNULL(strInitialAssignment, msg.getAssignedUserID())) &&
          (msg.getStatus() == 1))
        msg.setStatus(0);

      // Update user and time are stamped only when isDirty reports a change; the time comes from
      // MSG_MESSAGE.getDBTime on a connection, not the local clock.
      if (msg.isDirty())
      {
        msg.setUpdateUserID(context.getUserID());
        msg.setUpdateDate(MSG_MESSAGE.getDBTime(context.getAnyConnection()));
      }
      // save runs whether or not anything changed.
      msg.save(conn);
      
      Event ev = new Event(msg, this, "edit-save");
      Broadcaster.broadcast(ev);

      // Commit comes last, so an exception from save or from a listener skips it.
      conn.commit();
    }
    catch (Exception ex)
    {
      istad.swing.Message.msg(this, "Error saving changes", ex);
    }
  }
  
  /**
   * Reloads the message at the current index; the getValues call inside setValues(int) saves the
   * form first.
   */
  public void setValues()
  {
    setValues(nSelected);
  }
  
  /**
   * Callback object the editor panel uses while a message is open; it is bound to the refetched
   * MSG_MESSAGE, so sent copies are filed against that message's parent.
   */
  public class AppContext implements IApplicationContext
  {
    MSG_MESSAGE msg;
    
    public AppContext(MSG_MESSAGE msg)
    {
      this.msg = msg;
    }
    
    /**
     * Leaves the subject unchanged.
     */
    public void adjustSubject(Component component, IMessage message, IMessageChanged changed)
    {
    }
    
    /**
     * Runs after the editor sends a message. It resolves the parent record from the message's
     * parent type, DB ID and ID. If that record can create attachments, the sent message,
     * serialized to XML, is stored as a new attachment named "[MSG]" with the subject as its
     * description. A parent that is not an IAttachmentFactory, including a null result, only
     * produces a notice that no copy was kept.
     */
    public void messageSent(IMessageSender sender, IMessage message) throws Exception
    {
      DBObject dbo = DBObjectNavigator.getParent(context, msg.getParentType(), msg.getParentDBID(), msg.getParentID());
      if (dbo instanceof IAttachmentFactory)
      {
        IAttachmentFactory fact = (IAttachmentFactory)dbo;
        IAttachment att = fact.newAttachment(context);
        att.setFileName("[MSG]");
        att.setDescription(msg.getSubject());
        
        // The XML is written to a file first and its bytes are read back into the attachment.
        File fileMSG = XMLWriter.getInstance().write(message);
        att.setAttachment(RWFile.readBytes(fileMSG));
        // link the stored copy to the first recipient that is a known contact
        for (IAddress addr : message.getToList())
          if (addr instanceof CHSC_CONTACTS)
          {
            // Only contacts supply a business link; plain addresses are skipped, and with no
            // contact recipient no contact, distributor or manufacturer is set here.
            CHSC_CONTACTS contact = (CHSC_CONTACTS)addr;
            
            att.setContactDBID(contact.getDBID());
            att.setContactID(contact.getContactID());
            att.setDistributorID(contact.getDistributorID());
            att.setManufacturerID(contact.getManufacturerID());

            break;
          }
        
        ((DBObject)att).save(context.getAnyConnection());
      }
      else
        istad.swing.Message.msg(MessageEditor.this, "Message not save in OASIS.", "The message was sent, but no copy can be saved in OASIS.");
    }

    /**
     * Answers the panel's close-on-send query with true.
     */
    public boolean isCloseOnSend()
    {
      return true;
    }
    
    /**
     * No custom viewer component is supplied for any name.
     */
    public Component getContentViewerControl(String name, IContentViewer viewer)
    {
      return null;
    }
    
    /**
     * Does nothing; printing from this frame goes through the toolbar and menu print actions.
     */
    public void print(Component component, IMessage message)
    {
    }
  }
  
  /**
   * Shows msgs[nSelected]: saves the current form, refetches the message, replaces the editor
   * panel, parses the content and fills the form. The local msg shadows the field until near the
   * end, so this.msg still refers to the previous message during the initial save.
   */
  public void setValues(final int nSelected)
  {
    // An index outside msgs throws here, before anything is saved; callers in this class either
    // check bounds or catch it.
    MSG_MESSAGE msg = msgs[nSelected];
    if (msgs.length == 1)
    {
      cmdNext.setVisible(false);
      cmdPrev.setVisible(false);
    }
    // Saves the message being left; on the first load msg is still null, so this does nothing.
    getValues();
    try
    {
      // A fresh copy is read so changes stored since the list was built are shown; a null result
      // falls back to the array's copy.
      MSG_MESSAGE msgT = MSG_MESSAGE.getMessage(context, msg.getDBID(), msg.getMessageID());
      if (msgT != null)
        msg = msgT;
      
      // this.msg is cleared as soon as the old panel is removed, so if loading below fails, later
      // getValues calls save nothing until a load succeeds.
      if (editor != null)
      {
        getContentPane().remove(editor);
        this.msg = null;
      }
      
      editor = new EditorPanel();
      editor.setShowReply(true);
      editor.setShowResend(false);
      getContentPane().add(editor, BorderLayout.CENTER);
      // Messages whose account or method is "norian" keep raw XML bytes, which are written to a
      // temp file and parsed by XMLReader; any other message is wrapped as an XMLMessage.
      if (StringExtras.isEqualNULL(msg.getMSGAccount(), "norian") ||
          StringExtras.isEqualNULL(msg.getMethod(), "norian"))
      {
        File file = TempFile.createTempFile("msg.xml");
        try
        {
          RWFile.writeBytes(file, msg.getMessageRaw());
          xml = XMLReader.getInstance().read(file);
        }
        finally
        {
          // Deleted in finally so the temp copy is removed even when parsing throws.
          file.delete();
        }
      }
      else
        xml = new XMLMessage(msg);
      
      editor.setMessageSender(EMail.getInstance().getDefaultSender());
      editor.setMessage(xml);
      // AppContext keeps this refetched msg, not the array entry.
      editor.setApplicationContext(new AppContext(msg));
      // Field state is set only after the editor is built, so nSelected still points at the old
      // index if loading failed.
      this.msg = msg;
      this.nSelected = nSelected;

      tfManufacturer.setManufacturerID(msg.getManufacturerID());
      tfManufacturer.setContact(msg.getMFGContactDBID(), msg.getMFGContactID());
      tfCustomer.setDistributorID(msg.getDistributorID());
      tfCustomer.setContact(msg.getDSTContactDBID(), msg.getDSTContactID());
      tfProject.setText(msg.getProjectName());
      tfPO.setText(msg.getPONumber());
      taNotes.setText(msg.getNotes());
      tfInvoice.setText(msg.getInvoiceNumber());
      // Resets the user combo to its first entry before selecting the assigned user.
      cmbUser.setSelectedIndex(0);
      cmbUser.setValue(msg.getAssignedUserID());
      setTitle("Message - " + msg.getSubject());
      tfSubject.setText(msg.getSubject());
      
      // Captured before the form can be edited; getValues compares the combo against it.
      strInitialAssignment = msg.getAssignedUserID();
      // Opening an unviewed message assigned to the current user marks it viewed in memory. That
      // reaches the database on the next getValues, which reads the Viewed radio selected below. A
      // message assigned to someone else stays unviewed.
      if (msg.isUnviewed())
        if (StringExtras.isEqualNULL(strInitialAssignment, context.getUserID()))
          msg.setStatus(1);

      // Statuses 0 and 3 both show as Unviewed; a value outside 0 to 3 selects no radio, leaving
      // the previous message's choice in the button group.
      switch (msg.getStatus())
      {
        case 0:
        case 3: rbUnviewed.setSelected(true); break;
        case 1: rbViewed.setSelected(true); break;
        case 2: rbProcessed.setSelected(true); break;
      }
      
      // Index 1 is the Notes tab, the second tab added in initComponents; otherwise the current
      // tab stays.
      if (!StringExtras.isBlankNULL(msg.getNotes()))
        tabs.setSelectedIndex(1);
      
      // Listeners get an "edit" event once the form is filled, paired with the "edit-save" event
      // from getValues.
      Event ev = new Event(msg, this, "edit");
      Broadcaster.broadcast(ev);
    }
    catch (Exception ex)
    {
      istad.swing.Message.msg(this, "Error displaying message", ex);
    }
  }
  
  /**
   * On the last message Next saves and closes; dispose then fires windowClosed, whose handler
   * saves preferences and runs getValues again.
   */
  void CMDNext()
  {
    if (nSelected < (msgs.length - 1))
      setValues(nSelected + 1);
    else
    {
      getValues();
      dispose();
    }
  }
  
  /**
   * Does nothing on the first message; setValues saves the form before moving.
   */
  void CMDPrev()
  {
    if (nSelected > 0)
      setValues(nSelected - 1);
  }
  
  /** Creates new form MessageEditor */
  public MessageEditor()
  {
    // Builds the widgets first; the settings below override values initComponents set, such as the
    // customer's quoted "none" distributor ID.
    initComponents();
    
    tfCustomer.setAllowContact(false);
    tfCustomer.setRole("Customer");
    tfCustomer.setDistributorID("none");
    tfCustomer.setColumns(12);
    tfManufacturer.setAllowContact(false);
    tfManufacturer.setRole("Manufacturer");
    tfManufacturer.setManufacturerID("none");
    tfManufacturer.setColumns(12);
    
    // A blank entry is allowed in the user combo; an assignee that isBlankNULL skips the
    // reassignment rule in getValues.
    cmbUser.setAllowBlank(true);
    cmbUser.setCaption("Assigned User:  ");
    // The menu bar is built in initComponents but only attached here.
    setJMenuBar(mbar);
    
    setIconImage(Icon.getIcon(32, "InBoxAppFull").getImage());
  }

  /**
   * Prints the parsed content in xml for the shown message, taking the context from
   * UserLogin.getContext() rather than the field; errors go to a dialog.
   */
  void print()
  {
    try
    {
      PrintMessage pm = PrintMessage.getInstance();
      pm.print(UserLogin.getContext(), this, xml);
    }
    catch (Exception ex)
    {
      istad.swing.Message.msg(this, "Error printing message", ex);
    }
  }
  
  /** This method is called from within the constructor to
   * initialize the form.
   */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents()
  {
    bg = new javax.swing.ButtonGroup();
    mbar = new javax.swing.JMenuBar();
    jMenu1 = new javax.swing.JMenu();
    miNext = new javax.swing.JMenuItem();
    miPrevious = new javax.swing.JMenuItem();
    jSeparator1 = new javax.swing.JPopupMenu.Separator();
    miPrint = new javax.swing.JMenuItem();
    jSeparator2 = new javax.swing.JPopupMenu.Separator();
    miClose = new javax.swing.JMenuItem();
    jMenu2 = new javax.swing.JMenu();
    miLocate = new javax.swing.JMenuItem();
    miUnlink = new javax.swing.JMenuItem();
    jPanel1 = new javax.swing.JPanel();
    jToolBar1 = new javax.swing.JToolBar();
    cmdPrint = new javax.swing.JButton();
    jLabel6 = new javax.swing.JLabel();
    cmdNext = new javax.swing.JButton();
    cmdPrev = new javax.swing.JButton();
    cmdClose = new javax.swing.JButton();
    cmdLocate = new javax.swing.JButton();
    jLabel5 = new javax.swing.JLabel();
    cmdProject = new javax.swing.JButton();
    cmdOrder = new javax.swing.JButton();
    tabs = new javax.swing.JTabbedPane();
    jPanel2 = new javax.swing.JPanel();
    jPanel3 = new javax.swing.JPanel();
    jPanel4 = new javax.swing.JPanel();
    jPanel5 = new javax.swing.JPanel();
    tfCustomer = new istad.chs.swing.LabeledBusinessSelector();
    tfManufacturer = new istad.chs.swing.LabeledBusinessSelector();
    cmbUser = new istad.chs.supervisor.LabeledUserSelector();
    jPanel6 = new javax.swing.JPanel();
    jPanel7 = new javax.swing.JPanel();
    jPanel8 = new javax.swing.JPanel();
    jLabel1 = new javax.swing.JLabel();
    tfSubject = new javax.swing.JTextField();
    jPanel9 = new javax.swing.JPanel();
    jLabel2 = new javax.swing.JLabel();
    tfProject = new javax.swing.JTextField();
    jPanel10 = new javax.swing.JPanel();
    jLabel3 = new javax.swing.JLabel();
    tfPO = new javax.swing.JTextField();
    jPanel11 = new javax.swing.JPanel();
    jLabel4 = new javax.swing.JLabel();
    tfInvoice = new javax.swing.JTextField();
    jPanel12 = new javax.swing.JPanel();
    jPanel13 = new javax.swing.JPanel();
    rbUnviewed = new javax.swing.JRadioButton();
    rbViewed = new javax.swing.JRadioButton();
    rbProcessed = new javax.swing.JRadioButton();
    jScrollPane1 = new javax.swing.JScrollPane();
    taNotes = new javax.swing.JTextArea();

    jMenu1.setText("File");
    // F12 and F11 run the same handlers as the Next and Previous buttons.
    miNext.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F12, 0));
    miNext.setText("Next");
    miNext.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cmdNextActionPerformed(evt);
      }
    });
    jMenu1.add(miNext);

    miPrevious.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F11, 0));
    miPrevious.setText("Previous");
    miPrevious.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cmdPrevActionPerformed(evt);
      }
    });
    jMenu1.add(miPrevious);

    jMenu1.add(jSeparator1);

    // Ctrl+P and the toolbar printer button both end in print().
    miPrint.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_P, java.awt.event.InputEvent.CTRL_MASK));
    miPrint.setText("Print");
    miPrint.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        print(evt);
      }
    });

    jMenu1.add(miPrint);

    jMenu1.add(jSeparator2);

    miClose.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_W, java.awt.event.InputEvent.CTRL_MASK));
    miClose.setText("Close");
    miClose.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cmdCloseActionPerformed(evt);
      }
    });
    jMenu1.add(miClose);

    mbar.add(jMenu1);

    jMenu2.setText("Edit");
    miLocate.setText("Locate");
    miLocate.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cmdLocateActionPerformed(evt);
      }
    });
    jMenu2.add(miLocate);

    miUnlink.setText("Unlink");
    miUnlink.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        miUnlinkActionPerformed(evt);
      }
    });

    jMenu2.add(miUnlink);

    mbar.add(jMenu2);

    // Closing disposes the frame, and the windowClosed listener below saves preferences and the
    // form, so closing by the title bar, the Close button or the menu keeps edits.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    addWindowListener(new java.awt.event.WindowAdapter()
    {
      public void windowClosed(java.awt.event.WindowEvent evt)
      {
        closed(evt);
      }
    });

    jPanel1.setLayout(new java.awt.BorderLayout());

    jToolBar1.setRollover(true);
    cmdPrint.setIcon(new javax.swing.ImageIcon(getClass().getResource("/norian/swing/images/rv/printer_24.png")));
    cmdPrint.setToolTipText("Print message");
    cmdPrint.setFocusable(false);
    cmdPrint.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    cmdPrint.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
    cmdPrint.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cmdPrintActionPerformed(evt);
      }
    });

    jToolBar1.add(cmdPrint);

    jLabel6.setText("    ");
    jToolBar1.add(jLabel6);

    cmdNext.setText("Next");
    cmdNext.setFocusable(false);
    cmdNext.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    cmdNext.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
    cmdNext.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cmdNextActionPerformed(evt);
      }
    });

    jToolBar1.add(cmdNext);

    cmdPrev.setText("Previous");
    cmdPrev.setFocusable(false);
    cmdPrev.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    cmdPrev.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
    cmdPrev.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cmdPrevActionPerformed(evt);
      }
    });

    jToolBar1.add(cmdPrev);

    cmdClose.setText("Close");
    cmdClose.setFocusable(false);
    cmdClose.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    cmdClose.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
    cmdClose.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cmdCloseActionPerformed(evt);
      }
    });

    jToolBar1.add(cmdClose);

    cmdLocate.setText("Locate");
    cmdLocate.setToolTipText("Locate transaction");
    cmdLocate.setFocusable(false);
    cmdLocate.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    cmdLocate.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
    cmdLocate.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cmdLocateActionPerformed(evt);
      }
    });

    jToolBar1.add(cmdLocate);

    jLabel5.setText("    ");
    jToolBar1.add(jLabel5);

    cmdProject.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ingen/oasis/images/rv/ProjectsApp_24.png")));
    cmdProject.setToolTipText("Create project and attach");
    cmdProject.setFocusable(false);
    cmdProject.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    cmdProject.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
    cmdProject.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cmdProjectActionPerformed(evt);
      }
    });

    jToolBar1.add(cmdProject);

    cmdOrder.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ingen/oasis/images/rv/OrdersApp_24.png")));
    cmdOrder.setToolTipText("Create order and attach");
    cmdOrder.setFocusable(false);
    cmdOrder.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    cmdOrder.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
    cmdOrder.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cmdOrderActionPerformed(evt);
      }
    });

    jToolBar1.add(cmdOrder);

    jPanel1.add(jToolBar1, java.awt.BorderLayout.NORTH);

    // Tabs sit on the right edge; their order matters because setValues selects index 1 for Notes.
    tabs.setTabPlacement(javax.swing.JTabbedPane.RIGHT);
    jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    jPanel3.setLayout(new javax.swing.BoxLayout(jPanel3, javax.swing.BoxLayout.X_AXIS));

    jPanel5.setLayout(new javax.swing.BoxLayout(jPanel5, javax.swing.BoxLayout.Y_AXIS));

    // The constructor replaces this with "none" after initComponents returns.
    tfCustomer.setDistributorID("\"none\"");
    tfCustomer.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        tfCustomerActionPerformed(evt);
      }
    });

    jPanel5.add(tfCustomer);

    tfManufacturer.setDistributorID("\"none\"");
    jPanel5.add(tfManufacturer);

    jPanel5.add(cmbUser);

    jPanel4.add(jPanel5);

    jPanel3.add(jPanel4);

    jPanel7.setLayout(new javax.swing.BoxLayout(jPanel7, javax.swing.BoxLayout.Y_AXIS));

    jPanel8.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 0));

    jLabel1.setText("Subject:  ");
    jLabel1.setPreferredSize(new java.awt.Dimension(70, 20));
    jPanel8.add(jLabel1);

    tfSubject.setColumns(30);
    tfSubject.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 9));
    jPanel8.add(tfSubject);

    jPanel7.add(jPanel8);

    jPanel9.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 0));

    jLabel2.setText("Project:  ");
    jLabel2.setPreferredSize(new java.awt.Dimension(70, 20));
    jPanel9.add(jLabel2);

    tfProject.setColumns(30);
    tfProject.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 9));
    jPanel9.add(tfProject);

    jPanel7.add(jPanel9);

    jPanel10.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 0));

    jLabel3.setText("PO:  ");
    jLabel3.setPreferredSize(new java.awt.Dimension(70, 20));
    jPanel10.add(jLabel3);

    tfPO.setColumns(12);
    tfPO.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 9));
    jPanel10.add(tfPO);

    jPanel7.add(jPanel10);

    jPanel11.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 0));

    jLabel4.setText("Invoice:  ");
    jLabel4.setPreferredSize(new java.awt.Dimension(70, 20));
    jPanel11.add(jLabel4);

    tfInvoice.setColumns(12);
    tfInvoice.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 9));
    jPanel11.add(tfInvoice);

    jPanel7.add(jPanel11);

    jPanel6.add(jPanel7);

    jPanel3.add(jPanel6);

    jPanel13.setLayout(new javax.swing.BoxLayout(jPanel13, javax.swing.BoxLayout.Y_AXIS));

    // All three status radios share bg, so at most one is selected, which the branch order in
    // getValues relies on.
    bg.add(rbUnviewed);
    rbUnviewed.setText("Unviewed");
    jPanel13.add(rbUnviewed);

    bg.add(rbViewed);
    rbViewed.setText("Viewed");
    jPanel13.add(rbViewed);

    bg.add(rbProcessed);
    rbProcessed.setText("Processed");
    jPanel13.add(rbProcessed);

    jPanel12.add(jPanel13);

    jPanel3.add(jPanel12);

    jPanel2.add(jPanel3);

    tabs.addTab("Assignments", jPanel2);

    taNotes.setColumns(20);
    taNotes.setRows(5);
    jScrollPane1.setViewportView(taNotes);

    tabs.addTab("Notes", jScrollPane1);

    jPanel1.add(tabs, java.awt.BorderLayout.CENTER);

    // The form sits at the top; setValues places each editor panel in the centre below it.
    getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

    pack();
  }// </editor-fold>//GEN-END:initComponents

  /**
   * Customer selector actions are accepted but do nothing.
   */
  private void tfCustomerActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_tfCustomerActionPerformed
  {//GEN-HEADEREND:event_tfCustomerActionPerformed
  }//GEN-LAST:event_tfCustomerActionPerformed

  private void cmdNextActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdNextActionPerformed
  {//GEN-HEADEREND:event_cmdNextActionPerformed
    CMDNext();
  }//GEN-LAST:event_cmdNextActionPerformed

  private void cmdPrevActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdPrevActionPerformed
  {//GEN-HEADEREND:event_cmdPrevActionPerformed
    CMDPrev();
  }//GEN-LAST:event_cmdPrevActionPerformed

  private void closed(java.awt.event.WindowEvent evt)//GEN-FIRST:event_closed
  {//GEN-HEADEREND:event_closed
    // Runs when the window is closed or disposed: stores the frame's preferences under the key
    // activate reads, then saves the form.
    Preferences.set("istad.chs.messaging.MessageViewer", this);
    getValues();
  }//GEN-LAST:event_closed

  private void cmdCloseActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdCloseActionPerformed
  {//GEN-HEADEREND:event_cmdCloseActionPerformed
    // Saving happens in closed, which dispose triggers.
    dispose();
  }//GEN-LAST:event_cmdCloseActionPerformed

  /**
   * Saves first so the registry works on the stored state, then hands it the current message and
   * form values. If the registry leaves the status at 2, the Processed radio is selected before
   * reloading. setValues starts with getValues, which would otherwise overwrite status 2 with the
   * radio's older choice. The final getValues saves the reloaded form.
   */
  private void cmdLocateActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdLocateActionPerformed
  {//GEN-HEADEREND:event_cmdLocateActionPerformed
    try
    {
      getValues();
      if (msg != null)
      {
        EditorActionRegistry.getInstance().locate(this, context, msg, xml,
                tfSubject.getText(), tfManufacturer.getManufacturer(), tfCustomer.getDistributor(),
                tfProject.getText(), tfPO.getText());
        if (msg.getStatus() == 2)
          rbProcessed.setSelected(true);
        
        setValues();
        getValues();
      }
    }
    catch (Exception ex)
    {
      istad.swing.Message.msg(this, "Error locating transaction.", ex);
    }
}//GEN-LAST:event_cmdLocateActionPerformed

  /**
   * Same save, registry call, reload and save sequence as the locate handler, here for creating a
   * project from the message.
   */
  private void cmdProjectActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdProjectActionPerformed
  {//GEN-HEADEREND:event_cmdProjectActionPerformed
    try
    {
      getValues();
      EditorActionRegistry.getInstance().createProject(this, context, msg, xml,
              tfSubject.getText(), tfManufacturer.getManufacturer(), tfCustomer.getDistributor(),
              tfProject.getText(), tfPO.getText());
      
      setValues();
      getValues();
    }
    catch (Exception ex)
    {
      istad.swing.Message.msg(this, "Error locating transaction.", ex);
    }
}//GEN-LAST:event_cmdProjectActionPerformed

  /**
   * Same sequence again, for creating an order from the message.
   */
  private void cmdOrderActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdOrderActionPerformed
  {//GEN-HEADEREND:event_cmdOrderActionPerformed
    try
    {
      getValues();
      EditorActionRegistry.getInstance().createOrder(this, context, msg, xml,
              tfSubject.getText(), tfManufacturer.getManufacturer(), tfCustomer.getDistributor(),
              tfProject.getText(), tfPO.getText());
      
      setValues();
      getValues();
    }
    catch (Exception ex)
    {
      istad.swing.Message.msg(this, "Error locating transaction.", ex);
    }
  }//GEN-LAST:event_cmdOrderActionPerformed

  /**
   * Clears the parent link in memory only; the change is written on the next getValues, for
   * example on navigation or close.
   */
  private void miUnlinkActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_miUnlinkActionPerformed
  {//GEN-HEADEREND:event_miUnlinkActionPerformed
    msg.setParentType(0);
    msg.setParentDBID(null);
    msg.setParentID(0);
  }//GEN-LAST:event_miUnlinkActionPerformed

  /**
   * Menu route to print().
   */
  private void print(java.awt.event.ActionEvent evt)//GEN-FIRST:event_print
  {//GEN-HEADEREND:event_print
    print();
  }//GEN-LAST:event_print

  /**
   * Toolbar route to print().
   */
  private void cmdPrintActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdPrintActionPerformed
  {//GEN-HEADEREND:event_cmdPrintActionPerformed
    print();
  }//GEN-LAST:event_cmdPrintActionPerformed
  
  
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.ButtonGroup bg;
  /**
   * Assigned-user picker; its user ID is written to the message and compared with
   * strInitialAssignment.
   */
  private istad.chs.supervisor.LabeledUserSelector cmbUser;
  private javax.swing.JButton cmdClose;
  private javax.swing.JButton cmdLocate;
  private javax.swing.JButton cmdNext;
  private javax.swing.JButton cmdOrder;
  private javax.swing.JButton cmdPrev;
  private javax.swing.JButton cmdProject;
  private javax.swing.JButton cmdPrint;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JLabel jLabel2;
  private javax.swing.JLabel jLabel3;
  private javax.swing.JLabel jLabel4;
  private javax.swing.JLabel jLabel5;
  private javax.swing.JLabel jLabel6;
  private javax.swing.JMenu jMenu1;
  private javax.swing.JMenu jMenu2;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JPanel jPanel10;
  private javax.swing.JPanel jPanel11;
  private javax.swing.JPanel jPanel12;
  private javax.swing.JPanel jPanel13;
  private javax.swing.JPanel jPanel2;
  private javax.swing.JPanel jPanel3;
  private javax.swing.JPanel jPanel4;
  private javax.swing.JPanel jPanel5;
  private javax.swing.JPanel jPanel6;
  private javax.swing.JPanel jPanel7;
  private javax.swing.JPanel jPanel8;
  private javax.swing.JPanel jPanel9;
  private javax.swing.JScrollPane jScrollPane1;
  private javax.swing.JPopupMenu.Separator jSeparator1;
  private javax.swing.JPopupMenu.Separator jSeparator2;
  private javax.swing.JToolBar jToolBar1;
  private javax.swing.JMenuBar mbar;
  private javax.swing.JMenuItem miClose;
  private javax.swing.JMenuItem miLocate;
  private javax.swing.JMenuItem miNext;
  private javax.swing.JMenuItem miPrevious;
  private javax.swing.JMenuItem miPrint;
  private javax.swing.JMenuItem miUnlink;
  /**
   * Status radios; their selection decides the saved status in getValues.
   */
  private javax.swing.JRadioButton rbProcessed;
  private javax.swing.JRadioButton rbUnviewed;
  private javax.swing.JRadioButton rbViewed;
  private javax.swing.JTextArea taNotes;
  /**
   * Tab order gives Assignments index 0 and Notes index 1.
   */
  private javax.swing.JTabbedPane tabs;
  /**
   * Customer picker; its distributor ID is read and written here, and getDistributor() feeds the
   * registry actions.
   */
  private istad.chs.swing.LabeledBusinessSelector tfCustomer;
  private javax.swing.JTextField tfInvoice;
  private istad.chs.swing.LabeledBusinessSelector tfManufacturer;
  private javax.swing.JTextField tfPO;
  private javax.swing.JTextField tfProject;
  private javax.swing.JTextField tfSubject;
  // End of variables declaration//GEN-END:variables
  
}
