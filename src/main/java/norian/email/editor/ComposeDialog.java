package norian.email.editor;

import istad.swing.Message;
import istad.util.Preferences;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import norian.email.EMail;
import norian.email.IAddAttachment;
import norian.email.IAddress;
import norian.email.IAddressLookup;
import norian.email.IApplicationContext;
import norian.email.IMessage;
import norian.email.IMessageItem;
import norian.email.IMessageSender;
import norian.email.Util;
import norian.email.mw.sm.SAddress;
import norian.email.mw.sm.SMessage;
import norian.util.NString;

/**
 * The compose window: To, CC, BCC, subject, body and attachments of a message, sent through the
 * default sender. A message that is not an SMessage (e.g. a stored, read-only one) is copied into a
 * new SMessage first.
 */
public class ComposeDialog extends JDialog
{
    IApplicationContext ac;
    IAddressLookup al;
    IAddAttachment aa;
    SMessage msg;
    String strContentType;
    /** The message's own addresses by their text, so an unchanged entry keeps its address object. */
    HashMap<String, IAddress> hmAddresses = new HashMap<String, IAddress>();

    JTextField tfTo = new JTextField(40);
    JTextField tfCC = new JTextField(40);
    JTextField tfBCC = new JTextField(40);
    JTextField tfSubject = new JTextField(40);
    JTextArea taBody = new JTextArea(15, 60);
    DefaultListModel<String> lmAttachments = new DefaultListModel<String>();
    JList<String> lstAttachments = new JList<String>(lmAttachments);
    JButton cmdAttach = new JButton("Attach...");
    JButton cmdRemove = new JButton("Remove");
    JButton cmdSend = new JButton("Send");
    JButton cmdCancel = new JButton("Cancel");

    public ComposeDialog(Component parent, boolean bModal, IApplicationContext ac, IAddressLookup al, IAddAttachment aa, IMessage message) throws Exception
    {
        super(owner(parent), "Send E-Mail", bModal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        this.ac = ac;
        this.al = al;
        this.aa = aa;
        this.msg = message instanceof SMessage ? (SMessage) message : copy(message);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        initComponents();

        tfTo.setText(addresses(msg.getToList()));
        tfCC.setText(addresses(msg.getCCList()));
        tfBCC.setText(addresses(msg.getBCCList()));
        tfSubject.setText(msg.getSubject() == null ? "" : msg.getSubject());

        strContentType = msg.getContentType() == null ? "text/plain" : msg.getContentType();
        String strBody = msg.getContent(false) instanceof String ? (String) msg.getContent(false) : "";
        // the signature the connector dialog keeps "for emails being sent - text only"
        String strSignature = Preferences.get("istad_swing_Message_Signature", "");
        if (message.isEditable() && !NString.blank(strSignature) && !strContentType.toLowerCase().contains("html"))
            strBody = strBody + "\n\n" + strSignature;
        taBody.setText(strBody);
        taBody.setCaretPosition(0);
        refreshAttachments();

        pack();
        setLocationRelativeTo(parent);
    }

    static Window owner(Component parent)
    {
        if (parent == null || parent instanceof Window)
            return (Window) parent;
        return SwingUtilities.getWindowAncestor(parent);
    }

    /** A new SMessage with the same addresses, subject, body and attachments. */
    static SMessage copy(IMessage message) throws Exception
    {
        SMessage msgNew = new SMessage();
        msgNew.setFrom(message.getFromAddress());
        if (message.getToList() != null)
            for (IAddress addr : message.getToList())
                msgNew.addTo(addr);
        if (message.getCCList() != null)
            for (IAddress addr : message.getCCList())
                msgNew.addCC(addr);
        if (message.getBCCList() != null)
            for (IAddress addr : message.getBCCList())
                msgNew.addBCC(addr);
        msgNew.setSubject(message.getSubject());
        msgNew.setContent(message.getContentType(), message.getContent(false));
        if (message.getItems() != null)
        {
            for (IMessageItem item : message.getItems())
            {
                IMessageItem it = msgNew.addItem();
                it.setContent(item.getContentType(), item.getContent(false));
                it.setSubject(item.getSubject());
            }
        }
        return msgNew;
    }

    void initComponents()
    {
        JPanel pnlFields = new JPanel(new GridBagLayout());
        addField(pnlFields, 0, "To:", tfTo);
        addField(pnlFields, 1, "CC:", tfCC);
        addField(pnlFields, 2, "BCC:", tfBCC);
        addField(pnlFields, 3, "Subject:", tfSubject);
        getContentPane().add(pnlFields, BorderLayout.NORTH);

        taBody.setLineWrap(true);
        taBody.setWrapStyleWord(true);
        getContentPane().add(new JScrollPane(taBody), BorderLayout.CENTER);

        JPanel pnlAttachments = new JPanel(new BorderLayout());
        pnlAttachments.add(new JLabel("Attachments"), BorderLayout.NORTH);
        JScrollPane spAttachments = new JScrollPane(lstAttachments);
        spAttachments.setPreferredSize(new Dimension(180, 100));
        pnlAttachments.add(spAttachments, BorderLayout.CENTER);
        JPanel pnlAttachButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlAttachButtons.add(cmdAttach);
        pnlAttachButtons.add(cmdRemove);
        pnlAttachments.add(pnlAttachButtons, BorderLayout.SOUTH);
        getContentPane().add(pnlAttachments, BorderLayout.EAST);

        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlButtons.add(cmdSend);
        pnlButtons.add(cmdCancel);
        getContentPane().add(pnlButtons, BorderLayout.SOUTH);

        cmdAttach.addActionListener(e -> attach());
        cmdRemove.addActionListener(e -> removeAttachment());
        cmdSend.addActionListener(e -> send());
        cmdCancel.addActionListener(e -> dispose());
    }

    void addField(JPanel pnl, int nRow, String strLabel, JTextField tf)
    {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = nRow;
        gbc.insets = new Insets(2, 4, 2, 4);
        gbc.anchor = GridBagConstraints.WEST;
        pnl.add(new JLabel(strLabel), gbc);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        pnl.add(tf, gbc);
    }

    /** The addresses as comma-separated text, remembering each one by its text. */
    String addresses(ArrayList<IAddress> alAddresses)
    {
        if (alAddresses != null)
            for (IAddress addr : alAddresses)
                if (addr != null)
                    hmAddresses.put(Util.getAddress(addr), addr);
        return Util.getAddressList(alAddresses);
    }

    /**
     * The addresses typed in a field: each entry is the message's own address when unchanged, else
     * what the lookup finds, else a new address ("Name &lt;email&gt;" or a bare e-mail).
     */
    ArrayList<IAddress> resolve(String strText) throws Exception
    {
        ArrayList<IAddress> alResult = new ArrayList<IAddress>();
        for (String strEntry : strText.split(","))
        {
            strEntry = strEntry.trim();
            if (strEntry.isEmpty())
                continue;
            IAddress addr = hmAddresses.get(strEntry);
            if (addr == null && al != null)
            {
                ArrayList<IAddress> alFound = al.lookup(strEntry);
                if (alFound != null && !alFound.isEmpty())
                    addr = alFound.get(0);
            }
            if (addr == null)
            {
                int nLT = strEntry.lastIndexOf('<');
                if (nLT >= 0 && strEntry.endsWith(">"))
                {
                    SAddress sa = new SAddress(strEntry.substring(nLT + 1, strEntry.length() - 1).trim());
                    String strName = strEntry.substring(0, nLT).trim().replace("\"", "");
                    if (!strName.isEmpty())
                        sa.setBothNames(strName);
                    addr = sa;
                }
                else
                    addr = new SAddress(strEntry);
            }
            alResult.add(addr);
        }
        return alResult;
    }

    void refreshAttachments()
    {
        try
        {
            lmAttachments.clear();
            for (IMessageItem item : msg.getItems())
                lmAttachments.addElement(item.getSubject() != null ? item.getSubject()
                        : item.getFileName() != null ? item.getFileName() : "(attachment)");
        }
        catch (Exception ex)
        {
            Message.msg(this, "Attachments", ex);
        }
    }

    void attach()
    {
        try
        {
            if (aa != null)
                aa.addAttachment(this, msg);
            else
            {
                JFileChooser fc = new JFileChooser();
                if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
                {
                    File file = fc.getSelectedFile();
                    IMessageItem it = msg.addItem();
                    it.setContent(Util.guessContentType(file.getName()), file);
                    it.setSubject(file.getName());
                }
            }
        }
        catch (Exception ex)
        {
            Message.msg(this, "Error adding attachment", ex);
        }
        refreshAttachments();
    }

    void removeAttachment()
    {
        try
        {
            int nIndex = lstAttachments.getSelectedIndex();
            if (nIndex >= 0)
                msg.removeItem(msg.getItems().get(nIndex));
        }
        catch (Exception ex)
        {
            Message.msg(this, "Error removing attachment", ex);
        }
        refreshAttachments();
    }

    /** Writes the fields into the message and sends it through the default sender. */
    void send()
    {
        try
        {
            ArrayList<IAddress> alTo = resolve(tfTo.getText());
            ArrayList<IAddress> alCC = resolve(tfCC.getText());
            ArrayList<IAddress> alBCC = resolve(tfBCC.getText());
            msg.getToList().clear();
            msg.getToList().addAll(alTo);
            msg.getCCList().clear();
            msg.getCCList().addAll(alCC);
            msg.getBCCList().clear();
            msg.getBCCList().addAll(alBCC);
            msg.setSubject(tfSubject.getText());
            msg.setContent(strContentType, taBody.getText());
            msg.setDateSent(new Date());

            IMessageSender sender = EMail.getInstance().getDefaultSender();
            if (sender == null)
            {
                Message.msg(this, "Send E-Mail", "E-mail is not set up");
                return;
            }
            sender.send(msg);
            if (ac != null)
                ac.messageSent(sender, msg);
            if (ac == null || ac.isCloseOnSend())
                dispose();
        }
        catch (Exception ex)
        {
            Message.msg(this, "Error sending e-mail", ex);
        }
    }
}
