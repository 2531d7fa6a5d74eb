/*
 * Edits a message in a dialog and sends it through the application's default sender. The
 * constructor turns the message into an SMessage, fills the fields and records each address it
 * shows, keyed by its text, in hmAddresses. On Send, resolve maps each typed entry back to an
 * address object, the fields are written into the message, and then the sender and the application
 * context are called. Attach and Remove change the message's items at once and rebuild the list
 * from them, so list indexes match getItems().
 */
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.mail.internet.InternetAddress;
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
import norian.swing.Locate;
import norian.util.NString;

/**
 * The compose window: To, CC, BCC, subject, body and attachments of a message, sent through the
 * default sender. A message that is not an SMessage (e.g. a stored, read-only one) is copied into a
 * new SMessage first.
 */
public class ComposeDialog extends JDialog
{
    /**
     * Each of these may be null: ac and al are checked before use, and a null aa makes Attach use
     * the built-in file chooser.
     */
    IApplicationContext ac;
    IAddressLookup al;
    IAddAttachment aa;
    /**
     * The message being edited. Field edits reach it only when Send is pressed, but attachments
     * are added to it or removed from it at once.
     */
    SMessage msg;
    /**
     * Taken from the message so the body is sent back under the same type; a null type becomes
     * text/plain.
     */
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
        // The owner is whatever Locate.locateWindow returns for parent. APPLICATION_MODAL blocks
        // the application's other windows until this dialog closes.
        super(Locate.locateWindow(parent), "Send E-Mail",
                bModal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        this.ac = ac;
        this.al = al;
        this.aa = aa;
        // Any other message is copied, so edits and attachments land in the copy and not in the
        // caller's object.
        this.msg = message instanceof SMessage ? (SMessage) message : copy(message);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        initComponents();

        // Each addresses call also fills hmAddresses, which resolve needs in order to recognise
        // entries the user left unchanged.
        tfTo.setText(addresses(msg.getToList()));
        tfCC.setText(addresses(msg.getCCList()));
        tfBCC.setText(addresses(msg.getBCCList()));
        tfSubject.setText(msg.getSubject() == null ? "" : msg.getSubject());

        strContentType = msg.getContentType() == null ? "text/plain" : msg.getContentType();
        String strBody = msg.getContent(false) instanceof String ? (String) msg.getContent(false) : "";
        // the signature the connector dialog keeps "for emails being sent - text only"
        String strSignature = Preferences.get("istad_swing_Message_Signature", "");
        // The signature is added only to an editable, non-HTML body. The check asks the message as
        // passed in, not the copy.
        if (message.isEditable() && !NString.blank(strSignature) && !strContentType.toLowerCase().contains("html"))
            strBody = strBody + "\n\n" + strSignature;
        taBody.setText(strBody);
        taBody.setCaretPosition(0);
        refreshAttachments();

        pack();
        setLocationRelativeTo(parent);
    }

    /** A new SMessage with the same recipients, subject, body and attachments; the sender fills in From. */
    static SMessage copy(IMessage message) throws Exception
    {
        SMessage msgNew = new SMessage();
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
                // Each item becomes a new item of the copy, carrying its content type, content and
                // subject.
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

        cmdAttach.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                attach();
            }
        });
        cmdRemove.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                removeAttachment();
            }
        });
        cmdSend.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                send();
            }
        });
        cmdCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Cancel discards the field edits, but attachments already added or removed stay
                // changed in msg.
                dispose();
            }
        });
    }

    /** A label and the component beside it, filling the row; the message view lays out its header so too. */
    static void addField(JPanel pnl, int nRow, String strLabel, Component cmp)
    {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = nRow;
        gbc.insets = new Insets(2, 4, 2, 4);
        // Fill and weight are set only after the label is added, so just the component stretches
        // across the row.
        gbc.anchor = GridBagConstraints.WEST;
        pnl.add(new JLabel(strLabel), gbc);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        pnl.add(cmp, gbc);
    }

    /**
     * The addresses as comma-separated text that InternetAddress.parse reads back (a name with a
     * comma is quoted), remembering each one by its text.
     */
    String addresses(ArrayList<IAddress> alAddresses) throws Exception
    {
        StringBuilder sb = new StringBuilder();
        if (alAddresses != null)
        {
            for (IAddress addr : alAddresses)
            {
                if (addr == null)
                    continue;
                String strName = addr.getFullName();
                // A blank name, or a name equal to the e-mail, is dropped so the entry shows only
                // the bare e-mail.
                if (NString.blank(strName) || strName.equals(addr.getEMail()))
                    strName = null;
                // An address without an e-mail falls back to Util.getAddress, which gives its name
                // or "". toUnicodeString quotes a name that holds special characters; for example,
                // the name Sales, North is written as "Sales, North" followed by the e-mail in
                // angle brackets, and parse reads that back as one address.
                String strText = NString.blank(addr.getEMail()) ? Util.getAddress(addr)
                        : new InternetAddress(addr.getEMail(), strName, "UTF-8").toUnicodeString();
                // The key is the exact text shown, so any edit to an entry loses the match; when
                // two addresses show the same text, the later one is kept.
                hmAddresses.put(strText, addr);
                if (sb.length() > 0)
                    sb.append(", ");
                sb.append(strText);
            }
        }
        return sb.toString();
    }

    /**
     * The addresses typed in a field: each entry is the message's own address when unchanged, else
     * what the lookup finds for its e-mail, else a new address of that e-mail and name.
     */
    ArrayList<IAddress> resolve(String strText) throws Exception
    {
        ArrayList<IAddress> alResult = new ArrayList<IAddress>();
        // Parsing is non-strict. An empty field gives no addresses, and a malformed entry throws
        // AddressException, which send reports while the dialog stays open.
        for (InternetAddress ia : InternetAddress.parse(strText, false))
        {
            IAddress addr = hmAddresses.get(ia.toUnicodeString());
            if (addr == null && al != null)
            {
                // The lookup searches by bare e-mail and takes the first hit; the typed name plays
                // no part when a match is found.
                ArrayList<IAddress> alFound = al.lookup(ia.getAddress());
                if (alFound != null && !alFound.isEmpty())
                    addr = alFound.get(0);
            }
            if (addr == null)
            {
                // A new address for the typed e-mail, with the typed name (when present) passed to
                // setBothNames.
                SAddress sa = new SAddress(ia.getAddress());
                if (!NString.blank(ia.getPersonal()))
                    sa.setBothNames(ia.getPersonal());
                addr = sa;
            }
            alResult.add(addr);
        }
        return alResult;
    }

    void refreshAttachments()
    {
        try
        {
            // Rebuilt from msg.getItems() in order, so list row n is item n; removeAttachment
            // depends on this.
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
            // The application's own attachment picker is used when there is one, otherwise the
            // built-in file chooser.
            if (aa != null)
                aa.addAttachment(this, msg);
            else
                attachFiles(this, msg);
        }
        catch (Exception ex)
        {
            Message.msg(this, "Error adding attachment", ex);
        }
        // Runs even after an error, so the list shows whatever was added before the failure.
        refreshAttachments();
    }

    /** Lets the user pick files and attaches each to the message, named by its file name. */
    public static void attachFiles(Component parent, IMessage msg) throws Exception
    {
        JFileChooser fc = new JFileChooser();
        fc.setMultiSelectionEnabled(true);
        if (fc.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
            return;

        for (File file : fc.getSelectedFiles())
        {
            IMessageItem it = msg.addItem();
            // The content is the File itself and its type comes from the extension: report.pdf
            // gives application/pdf, and an unknown extension gives "application".
            it.setContent(Util.guessContentType(file.getName()), file);
            it.setSubject(file.getName());
        }
    }

    void removeAttachment()
    {
        try
        {
            // Only the first selected row is removed when several are selected.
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
            // All three fields are resolved before any list changes, so a parse or lookup failure
            // leaves the recipients as they were.
            ArrayList<IAddress> alTo = resolve(tfTo.getText());
            ArrayList<IAddress> alCC = resolve(tfCC.getText());
            ArrayList<IAddress> alBCC = resolve(tfBCC.getText());
            // Clears and refills the lists that getToList and the others return, rather than
            // setting new lists.
            msg.getToList().clear();
            msg.getToList().addAll(alTo);
            msg.getCCList().clear();
            msg.getCCList().addAll(alCC);
            msg.getBCCList().clear();
            msg.getBCCList().addAll(alBCC);
            msg.setSubject(tfSubject.getText());
            msg.setContent(strContentType, taBody.getText());
            // The sent date is set before sending and stays set even if the send fails.
            msg.setDateSent(new Date());

            IMessageSender sender = EMail.getInstance().getDefaultSender();
            // With no default sender nothing is sent and the dialog stays open, although the
            // fields have already been written into msg.
            if (sender == null)
            {
                Message.msg(this, "Send E-Mail", "E-mail is not set up");
                return;
            }
            sender.send(msg);
            // The context hears of the message only after the sender returns without throwing.
            if (ac != null)
                ac.messageSent(sender, msg);
            // Without a context the dialog always closes after a send; with one, isCloseOnSend
            // decides.
            if (ac == null || ac.isCloseOnSend())
                dispose();
        }
        catch (Exception ex)
        {
            // Any failure keeps the dialog open, so the user can correct the fields and send
            // again.
            Message.msg(this, "Error sending e-mail", ex);
        }
    }
}
