/*
 * Edits the stored messaging accounts in a table and keeps the method registry in MethodFactory in
 * step with them. activate obtains a user context and lets Methods register the types and stored
 * accounts; setValues then loads every account row into a DBTableModel whose factory builds new
 * rows through newAccount. Opening a row hands the account's method its own configure dialog, with
 * a callback that writes the new description, method and settings back and commits; deleting
 * removes both the row and its registered instance. Dirty rows are saved on each table action and
 * again, for all rows, on Close.
 */
package ingen.oasis.inbox.feature.cm;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.messaging.MSG_ACCOUNT;
import istad.chs.supervisor.CHSC_USERS;
import istad.mail.IMessage;
import istad.mail.IMethod;
import istad.sql.DBObject;
import istad.sql.DBObjectFactory;
import istad.sql.DBTableListener;
import istad.sql.DBTableModel;
import istad.sql.IntegratedTable;
import istad.swing.GUI;
import istad.swing.JComboBoxArrayModel;
import istad.swing.Message;
import istad.swing.Question;
import istad.swing.jtable.ComboEditor;
import istad.swing.jtable.ComboEditorListener;
import istad.swing.jtable.TextEditor;
import istad.util.Debug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import norian.swing.images.Icon;

public class Accounts extends JDialog implements DBTableListener, ComboEditorListener
{
    UserContext      context;
    DBTableModel     model;
    /**
     * The account being created or edited. The configure callbacks write to this field rather than
     * to a local, so newAccount can return what its callback saved.
     */
    MSG_ACCOUNT      account   = null;
    JPanel           jPanel1   = new JPanel();
    JButton          cmdClose  = new JButton();
    FlowLayout       flowLayout1 = new FlowLayout();
    IntegratedTable  table       = new IntegratedTable();
    JButton          cmdInsertRow = new JButton();
    JButton          cmdDeleteRow = new JButton();
    FlowLayout       flowLayout2  = new FlowLayout();
    JPanel           jPanel2      = new JPanel();
    JButton          cmdOpen      = new JButton();
    
    public static void activate(Component cmp)
    {
        Accounts dlg = null;
        // The owner is found as an enclosing dialog first, then as a frame. With neither, no
        // dialog is built and nothing is shown.
        if ( GUI.locateJDialog(cmp) != null )
        {
            dlg = new Accounts(GUI.locateJDialog(cmp));
        }
        else if ( GUI.locateJFrame(cmp) != null )
        {
            dlg = new Accounts(GUI.locateJFrame(cmp));
        }
        if ( dlg != null )
        {
            try
            {
                // The context must exist before Methods.init, since registering the stored
                // accounts reads them through it.
                UserContext context = UserLogin.getContext(cmp,8388608,32);
                Methods.init( context );
                dlg.setValues(context);
                dlg.setSize(400,300);
                GUI.centerWindowOnWindow(dlg,cmp);
                dlg.setVisible(true);
            }
            catch ( Exception ex )
            {
                Message.msg( cmp, "Error starting connection manager", ex );
            }
        }
    }
    
    /**
     * Lets the user pick a method and then runs its configuration. A new account row is created,
     * saved and committed only when the configuration calls saveMethodSettings. Otherwise, or when
     * the save fails (the user is told), null is returned.
     */
    MSG_ACCOUNT newAccount()
    {
        // A null from the picker means Cancel or an unknown type, and newAccount then returns null
        // without configuring anything.
        IMethod method = Account_Method.activate(this);
        account = null;
        if ( method != null )
        {
            method.configure(this,new istad.mail.MessageDataStore()
            {
               public boolean save( IMessage m )
               {
                   return false;
               }

              public void saveMethodSettings( String strOldDescription, String strNewDescription, String strMethod, String strXML )
              {
                   try
                   {
                       account = new MSG_ACCOUNT(context);
                       account.setMSGAccount(strNewDescription);
                       account.setMethod(strMethod);
                       account.setSettings(strXML.getBytes());
                       account.save(context.getAnyConnection());
                       context.commit();
                       // Registration follows the commit, so the download loop finds the account
                       // in MethodFactory without rereading the table. If registration throws,
                       // account is reset to null even though the row is already stored.
                       MethodFactory.getInstance().registerInstance(strNewDescription, strMethod, strXML);
                   }
                   catch ( Exception ex )
                   {
                       account = null;
                       Message.msg(Accounts.this,"Error saving account",ex);
                   }
              }
              
              public String getMethodSettings(String strDescription)
              {
                  return "";
              }
            } );
        }
        return account;
    }
    
    void setValues(UserContext context)
    {
        this.context = context;
        try
        {
            MSG_ACCOUNT a[] = MSG_ACCOUNT.getAllRows(context);
            // Every call rebuilds the model from the database, so insert and delete refresh the
            // table by calling setValues again.
            model = new DBTableModel(a);
            // The factory hands any request for a new row to newAccount, which runs the method
            // picker and configuration and returns null when nothing was saved.
            model.setFactory(new DBObjectFactory()
            {
                public DBObject      newDBObject(Object v)
                {
                    return newAccount();
                }
            });
            model.setEditable(true);
            model.addColumn("Name",1).setColumnClass(TextEditor.class);
            model.addColumn("Name",2).setColumnClass(TextEditor.class);
            model.addColumn("For",4,true).setColumnClass(ComboEditor.class);
            model.setAutoAdd(false);
            // This dialog answers the combo editor's requests for the "For" column and receives
            // table actions through action.
            table.setComboListener(this);
            table.setModel(model);
            table.rightSize();
            table.addActionListener(this);
            context.commit();
        }
        catch ( Exception ex )
        {
            Message.msg(this,"Error opening accounts",ex);
        }    
    }
    
    public Accounts(JDialog dlg)
    {
        super(dlg);
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public Accounts(JFrame dlg)
    {
        super(dlg);
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private void jbInit() throws Exception
    {
        cmdClose.setText("Close");
        cmdClose.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cmdClose_actionPerformed(e);
            }
        });
        jPanel1.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.LEFT);
        cmdInsertRow.setMaximumSize(new Dimension(23, 23));
        cmdInsertRow.setMinimumSize(new Dimension(23, 23));
        cmdInsertRow.setPreferredSize(new Dimension(23, 23));
        cmdInsertRow.setToolTipText("Insert new line");
        cmdInsertRow.setIcon( Icon.getIcon(24,"o5:add_row" ) );
        cmdInsertRow.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cmdInsertRow_actionPerformed(e);
            }
        });
        cmdDeleteRow.setMaximumSize(new Dimension(23, 23));
        cmdDeleteRow.setMinimumSize(new Dimension(23, 23));
        cmdDeleteRow.setPreferredSize(new Dimension(23, 23));
        cmdDeleteRow.setToolTipText("Delete line");
        cmdDeleteRow.setIcon( Icon.getIcon(24,"o5:delete_row" ) );
        cmdDeleteRow.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cmdDeleteRow_actionPerformed(e);
            }
        });
        flowLayout2.setVgap(0);
        flowLayout2.setHgap(0);
        flowLayout2.setAlignment(FlowLayout.LEFT);
        jPanel2.setLayout(flowLayout2);
        cmdOpen.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cmdOpen_actionPerformed(e);
            }
        });
        cmdOpen.setIcon( Icon.getIcon(24,"o5:folder" ) );
        cmdOpen.setToolTipText("Edit selected");
        cmdOpen.setPreferredSize(new Dimension(23, 23));
        cmdOpen.setMinimumSize(new Dimension(23, 23));
        cmdOpen.setMaximumSize(new Dimension(23, 23));
        this.setTitle("Configured messaging accounts");
        this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(cmdClose, null);
        this.getContentPane().add(table, BorderLayout.CENTER);
        jPanel2.add(cmdInsertRow, null);
        jPanel2.add(cmdOpen, null);
        jPanel2.add(cmdDeleteRow, null);
        this.getContentPane().add(jPanel2, BorderLayout.NORTH);
        // The window close button does nothing, so Close is the only way out. This means the save
        // loop in cmdClose_actionPerformed always runs before the dialog goes away.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }
    
    void cmdClose_actionPerformed(ActionEvent e)
    {
        try
        {
            int nRow;
            // The null check covers a setValues call that failed before creating the model.
            for ( nRow = 0; model != null && nRow < model.getRowCount(); nRow++ )
            {
                if ( model.getRowDBObject(nRow) instanceof MSG_ACCOUNT )
                {
                    MSG_ACCOUNT act = (MSG_ACCOUNT)model.getRowDBObject(nRow); 
                    if ( act.isDirty() )
                    {
                        // Each dirty row is saved and committed on its own, so rows before a
                        // failing one stay stored. An SQLException ends the loop and is only
                        // logged, and the dialog still closes.
                        act.save(context.getAnyConnection());
                        context.commit();
                    }
                }
            }
        }
        catch ( java.sql.SQLException ex )
        {
            Debug.log(ex);
        }
        dispose();
    }
    
    void cmdInsertRow_actionPerformed(ActionEvent e)
    {
        // setValues runs afterwards to rebuild the table from the stored rows, so the table shows
        // what the database holds.
        model.addRow(-1);
        setValues(context);
    }
    
    void cmdDeleteRow_actionPerformed(ActionEvent e)
    {
        // With nothing selected this is null, and no question is asked.
        MSG_ACCOUNT act = (MSG_ACCOUNT)table.getSelectedDBObject();
        if ( act != null )
        {
            int nRC = Question.question
            (
                this, 
                "Delete account '" + act.getMSGAccount() + "'?",
                "YES - Delete\nNO - do not delete",
                14
            );
            if ( nRC == 2 )
            {
                try
                {
                    act.delete(context.getAnyConnection());
                    // The registered instance is dropped under the same description it was stored
                    // with. Because the download loop reads the instances afresh on each pass, it
                    // stops receiving for this account.
                    MethodFactory.getInstance().hMethodInstances.remove(act.getMSGAccount());
                    setValues(context);
                }
                catch ( java.sql.SQLException ex )
                {
                    Message.msg(this,"Error deleting accounts",ex);
                }
            }
        }
    }
    
    void cmdOpen_actionPerformed(ActionEvent e)
    {
        openSelected();
    }
    
    /**
     * Only rows holding an MSG_ACCOUNT can be opened. Any error while building the method is
     * reported to the user.
     */
    void openSelected()
    {
        if ( table.getSelectedDBObject() instanceof MSG_ACCOUNT )
        {
            try
            {
                account = (MSG_ACCOUNT)table.getSelectedDBObject();
                // The instance registered under the account's description is reused when present.
                // Otherwise one is built from the stored method name and settings bytes.
                IMethod method = MethodFactory.getInstance().getMethodInstance(account.getMSGAccount());
                if ( method == null )
                {
                    // A method name that is no longer registered as a type gives null here, and
                    // nothing is opened.
                    method = MethodFactory.getInstance().getNewMethodInstance(account.getMethod(), new String(account.getSettings()));
                }
                if ( method != null )
                {
                    method.configure(this,new istad.mail.MessageDataStore()
                    {
                       public boolean save( IMessage m )
                       {
                           return false;
                       }

                      public void saveMethodSettings( String strOldDescription, String strNewDescription, String strMethod, String strXML )
                      {
                           try
                           {
                               // The callback edits the selected account object in place and
                               // commits. Unlike newAccount, it does not register a new instance
                               // in MethodFactory.
                               account.setMSGAccount(strNewDescription);
                               account.setMethod(strMethod);
                               account.setSettings(strXML.getBytes());
                               account.save(context.getAnyConnection());
                               context.commit();
                           }
                           catch ( java.sql.SQLException ex )
                           {
                               Debug.log(ex);
                               Message.msg(Accounts.this,"Error saving account",ex);
                           }
                      }

                      public String getMethodSettings(String strDescription)
                      {
                          return "";
                      }
                    } );
                }
            }
            catch ( Exception ex )
            {
                Message.msg( this, "Failed to create method instance", ex );
            }
        }
    }
    
    public void         action(DBTableModel model,int nRow,int nCount)
    {
        // When nCount is 2 the row is opened first, and the dirty check below still runs for that
        // row.
        if ( nCount == 2 )
        {
            openSelected();
        }
        try
        {
            // Any table action stores the row it names if that row was edited, so edits are saved
            // as they happen and not only on Close.
            if ( model.getRowDBObject(nRow) instanceof MSG_ACCOUNT )
            {
                MSG_ACCOUNT act = (MSG_ACCOUNT)model.getRowDBObject(nRow); 
                if ( act.isDirty() )
                {
                    act.save(context.getAnyConnection());
                    context.commit();
                }
            }
        }
        catch ( java.sql.SQLException ex )
        {
            Debug.log(ex);
        }
    }
    
    public  int         getPopupDelay(int nRow)
    {
        return 0;
    }
    
    /**
     * Caches the combo model of active users for the "For" column. It is built on the first
     * request and reused for every row afterwards.
     */
    ComboBoxModel cbm = null;
    
    public  ComboBoxModel   getModel(int nRow,int nCol, String strFilter)
    {
        if ( cbm == null )
        {
            try
            {
                // If the user query fails, cbm stays null, null is returned, and the next request
                // tries again.
                cbm = new JComboBoxArrayModel("",CHSC_USERS.getActiveUsers(context));
            }
            catch ( java.sql.SQLException ex )
            {
                Debug.log(ex);
            }
        }
        return cbm;
    }
    
    public  String      selected(int nRow,int nCol,Object o)
    {
        return o.toString();
    }
    
    public  JMenuItem   createMenuItem(int nRow,int nCol,Object o,String strText)
    {
        return new JMenuItem(strText);
    }
}
