/*
 * Copies one message's header fields, body and attachment list into Swing components, and keeps
 * the message plus a parallel list of its items for later actions. A double-click on the
 * attachment list picks the item at the same index in alItems and hands its content to the
 * desktop, writing String content to a temporary file first. Reply and Resend pass the held
 * message, or a reply made from it, with the application context to EMail's send. Without an
 * earlier setMessage, either button ends in an error dialog.
 */
package norian.email.editor;

import istad.swing.Message;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import norian.email.EMail;
import norian.email.IApplicationContext;
import norian.email.IMessage;
import norian.email.IMessageItem;
import norian.email.IMessageSender;
import norian.email.Util;
import norian.io.RWFile;
import norian.io.TempFile;

/**
 * Shows a received message: From, To, CC, Date, Subject, the body and the attachments (double-click
 * opens one), with Reply and Resend buttons that open the compose window.
 */
public class EditorPanel extends JPanel
{
    /**
     * Set by setMessage and null until then; reply and resend read it.
     */
    IMessage message;
    IApplicationContext ac;
    /**
     * Kept in the same order as lmAttachments so a list index picks the matching item; setMessage
     * replaces it with a new list.
     */
    ArrayList<IMessageItem> alItems = new ArrayList<IMessageItem>();

    JLabel lblFrom = new JLabel();
    JLabel lblTo = new JLabel();
    JLabel lblCC = new JLabel();
    JLabel lblDate = new JLabel();
    JLabel lblSubject = new JLabel();
    JEditorPane epBody = new JEditorPane();
    DefaultListModel<String> lmAttachments = new DefaultListModel<String>();
    JList<String> lstAttachments = new JList<String>(lmAttachments);
    JButton cmdReply = new JButton("Reply");
    JButton cmdResend = new JButton("Resend");

    public EditorPanel()
    {
        super(new BorderLayout());

        JPanel pnlTop = new JPanel(new BorderLayout());
        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlButtons.add(cmdReply);
        pnlButtons.add(cmdResend);
        pnlTop.add(pnlButtons, BorderLayout.NORTH);

        JPanel pnlHeader = new JPanel(new GridBagLayout());
        ComposeDialog.addField(pnlHeader, 0, "From:", lblFrom);
        ComposeDialog.addField(pnlHeader, 1, "To:", lblTo);
        ComposeDialog.addField(pnlHeader, 2, "CC:", lblCC);
        ComposeDialog.addField(pnlHeader, 3, "Date:", lblDate);
        ComposeDialog.addField(pnlHeader, 4, "Subject:", lblSubject);
        pnlTop.add(pnlHeader, BorderLayout.CENTER);
        add(pnlTop, BorderLayout.NORTH);

        epBody.setEditable(false);
        JPanel pnlAttachments = new JPanel(new BorderLayout());
        pnlAttachments.add(new JLabel("Attachments"), BorderLayout.NORTH);
        JScrollPane spAttachments = new JScrollPane(lstAttachments);
        spAttachments.setPreferredSize(new Dimension(200, 60));
        pnlAttachments.add(spAttachments, BorderLayout.CENTER);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(epBody), pnlAttachments);
        // With a weight of 0.85 the body pane gets 85% of any extra height and the attachment list
        // 15%.
        split.setResizeWeight(0.85);
        add(split, BorderLayout.CENTER);

        cmdReply.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                reply();
            }
        });
        cmdResend.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                resend();
            }
        });
        lstAttachments.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // getSelectedIndex gives -1 when nothing is selected, which openAttachment
                // ignores.
                if (e.getClickCount() == 2)
                    openAttachment(lstAttachments.getSelectedIndex());
            }
        });
    }

    public void setShowReply(boolean bShow)
    {
        cmdReply.setVisible(bShow);
    }

    public void setShowResend(boolean bShow)
    {
        cmdResend.setVisible(bShow);
    }

    /** Not kept: the panel sends nothing itself (Reply and Resend go through the compose window). */
    public void setMessageSender(IMessageSender sender)
    {
    }

    public void setApplicationContext(IApplicationContext ac)
    {
        this.ac = ac;
    }

    /** Fills the view from the message. */
    public void setMessage(IMessage message) throws Exception
    {
        this.message = message;

        lblFrom.setText(message.getFromAddress() == null ? "" : Util.getAddress(message.getFromAddress()));
        lblTo.setText(Util.getAddressList(message.getToList()));
        lblCC.setText(Util.getAddressList(message.getCCList()));
        // The sent date is preferred over the received date; when both are null the label is left
        // empty.
        Date date = message.getDateSent() != null ? message.getDateSent() : message.getDateReceived();
        lblDate.setText(date == null ? "" : DateFormat.getDateTimeInstance().format(date));
        lblSubject.setText(message.getSubject() == null ? "" : message.getSubject());

        String strType = message.getContentType();
        Object content = message.getContent(false);
        // The type is matched by substring after lowercasing, so "TEXT/HTML; charset=utf-8" gives
        // text/html and anything without "html", or null, gives plain text.
        epBody.setContentType(strType != null && strType.toLowerCase().contains("html") ? "text/html" : "text/plain");
        // a charset named inside the HTML is not to reload the text
        epBody.getDocument().putProperty("IgnoreCharsetDirective", Boolean.TRUE);
        // Content that is not a String, including null, shows as an empty body.
        epBody.setText(content instanceof String ? (String) content : "");
        // Moves the caret to the start so the view opens at the top of the text.
        epBody.setCaretPosition(0);

        alItems = new ArrayList<IMessageItem>();
        lmAttachments.clear();
        if (message.getItems() != null)
        {
            for (IMessageItem item : message.getItems())
            {
                alItems.add(item);
                // The label is the item's subject, else its file name, else the fixed text
                // "(attachment)".
                lmAttachments.addElement(item.getSubject() != null ? item.getSubject()
                        : item.getFileName() != null ? item.getFileName() : "(attachment)");
            }
        }
    }

    /** Opens the attachment with the desktop's application for it. */
    void openAttachment(int nIndex)
    {
        if (nIndex < 0)
            return;
        try
        {
            IMessageItem item = alItems.get(nIndex);
            Object content = item.getContent(false);
            File file = null;
            // A File is opened in place, a String is written out as UTF-8 bytes, and any other
            // content leaves file null.
            if (content instanceof File)
                file = (File) content;
            else if (content instanceof String)
            {
                // The temporary file is named from the list label, so an item with neither subject
                // nor file name gets the name "(attachment)".
                file = TempFile.createTempFile(lmAttachments.get(nIndex));
                RWFile.writeBytes(file, ((String) content).getBytes(StandardCharsets.UTF_8));
            }
            if (file == null)
                Message.msg(this, "Open attachment", "The attachment has no content.");
            else if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
                Message.msg(this, "Open attachment", "Opening files is not supported on this desktop.");
            else
                Desktop.getDesktop().open(file);
        }
        catch (Exception ex)
        {
            // Any failure, including a content read or temp file write, is reported in a dialog
            // rather than thrown.
            Message.msg(this, "Error opening attachment", ex);
        }
    }

    void reply()
    {
        try
        {
            // The reply is built from the held message by newReplyMessage and opened in the
            // compose window, not sent from here.
            EMail.getInstance().send(this, false, ac, null, null, message.newReplyMessage());
        }
        catch (Exception ex)
        {
            Message.msg(this, "Error replying", ex);
        }
    }

    void resend()
    {
        try
        {
            // The held message itself is passed unchanged, so the compose window starts from its
            // original recipients and content.
            EMail.getInstance().send(this, false, ac, null, null, message);
        }
        catch (Exception ex)
        {
            Message.msg(this, "Error resending", ex);
        }
    }
}
