/*
 * Shows a modal list of the registered messaging method names and turns the user's pick into a
 * new, unconfigured method instance. activate builds the dialog, fills the list through setValues,
 * and blocks in setVisible until OK or Cancel disposes it. The OK handler leaves the chosen name
 * in strSelected, which activate then hands to MethodFactory.
 */
package ingen.oasis.inbox.feature.cm;

import istad.chs.UserLogin;
import istad.mail.IMethod;
import istad.swing.GUI;
import istad.swing.Message;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Account_Method extends JDialog
{
    /**
     * Holds the chosen method name. It stays null after Cancel, after a window close, or after OK
     * with nothing selected, and activate then returns null.
     */
    String    strSelected    = null;
    JPanel    jPanel1        = new JPanel();
    JButton   cmdCancel      = new JButton();
    JButton   cmdOk          = new JButton();
    FlowLayout flowLayout1 = new FlowLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    JList list               = new JList();
    
    public static IMethod activate( Accounts cmp)
    {
        IMethod method = null;
        
        Account_Method dlg = new Account_Method(cmp);
        dlg.setValues();
        dlg.pack();
        GUI.centerWindowOnWindow(dlg,cmp);
        dlg.setVisible(true);
        // setVisible returns only after the modal dialog is disposed, so strSelected holds its
        // final value here.
        if ( dlg.strSelected != null )
        {
            try
            {
                // An unknown name gives null from the factory. Creation errors are reported to the
                // user and also leave null.
                method= MethodFactory.getInstance().getNewMethodInstance( dlg.strSelected, "" );
            }
            catch( Exception ex )
            {
                Message.msg( cmp, "Failed to create method instance", ex );
            }
        }
        return method;
    }
    
    void setValues()
    {
        // The names come from Methods, which registers the built-in types on first use. A null
        // result leaves the list with its empty default model.
        String strs[] = Methods.getMethodNames( UserLogin.getContext() );
        if ( strs != null )
        {
            DefaultListModel m = new DefaultListModel();
            int nIndex;
            for ( nIndex = 0; nIndex < strs.length; nIndex++ )
            {
                m.addElement( strs[nIndex] );
            }
            list.setModel( m );
        }
    }
    
    public Account_Method(Accounts act)
    {
        super(act);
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
        cmdCancel.setText("Cancel");
        cmdCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cmdCancel_actionPerformed(e);
            }
        });
        cmdOk.setText("Ok");
        cmdOk.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cmdOk_actionPerformed(e);
            }
        });
        jPanel1.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.LEFT);
        // Modality is what makes setVisible in activate wait for the user's choice.
        this.setModal(true);
        this.setTitle("Select messaging method");
        this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(cmdOk, null);
        jPanel1.add(cmdCancel, null);
        this.getContentPane().add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.setViewportView(list);
    }
    
    void cmdOk_actionPerformed(ActionEvent e)
    {
        // OK does nothing until a row is selected, so the dialog stays open.
        if ( list.getSelectedIndex() >= 0 )
        {
            strSelected = (String)list.getSelectedValue();
            dispose();
        }
    }
    
    void cmdCancel_actionPerformed(ActionEvent e)
    {
        dispose();
    }
}
