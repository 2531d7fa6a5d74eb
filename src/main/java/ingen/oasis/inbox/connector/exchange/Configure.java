/*
 * A Swing panel for editing the Exchange connector settings and converting them to and from an XML
 * string. The constructor builds the widgets first and then fills them from the XML. getValues
 * writes the same keys that setValues reads, under an EMail root whose Name child names the
 * Exchange connector, so the two round-trip. discover builds an account from the typed email,
 * user, password, domain and debug flag, asks it to find the server, and writes the result into
 * the server field. Leaving the server field adds a scheme when one is missing.
 */
package ingen.oasis.inbox.connector.exchange;

import ingen.oasis.inbox.connector.Util;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.swing.Message;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import norian.email.mw.exchange.ExchangeAccount;
import norian.util.NString;
import norian.xml.doc.DocReader;
import norian.xml.doc.DocWriter;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

public class Configure extends JPanel {
    /** CONSTRUCTOR **/
    public Configure(String strXML) throws Exception {
        // The order matters: the text fields stay null until initComponents runs, and setValues
        // writes into them.
        initComponents();
        setValues(strXML);
    }
    /** SET VALUES **/
    public void setValues(String strXML) throws Exception {
        // The context is fetched because the email fallback below is the logged-in user's own
        // address.
        UserContext context = UserLogin.getContext();
        
        IXMLNode nodeRoot = DocReader.getInstance().parse(new StringReader(strXML));
        // When parsing yields no root, every field keeps the empty state initComponents gave it.
        if (nodeRoot != null) {
            // Each key is read with a fallback value; the server fallback is a fixed EWS endpoint
            // URL.
            txtServer.setText(Util.get(nodeRoot, "Server", "https://mail.domain.com/EWS/Exchange.asmx"));
            txtEmail.setText(Util.get(nodeRoot, "EmailAddress", context.getUser().getEMail()));
            txtUser.setText(Util.get(nodeRoot, "User", ""));
            txtPassword.setText(Util.get(nodeRoot, "Password", ""));
            txtDomain.setText(Util.get(nodeRoot, "Domain", ""));
            txtAutoCC.setText(Util.get(nodeRoot, "AutoCC", ""));
            txtAutoBCC.setText(Util.get(nodeRoot, "AutoBCC", ""));
            // Debug is stored as the string Y or N; anything other than exactly Y, including a
            // lowercase y, leaves the box unchecked.
            chkDebug.setSelected(Util.get(nodeRoot, "Debug", "N").equals("Y"));
        }
    }
    /** GET VALUES **/
    public String getValues() throws Exception {
        // A fresh document is built on each call, so the output reflects only the current widget
        // contents.
        XMLNode nodeRoot = new XMLNode();
        nodeRoot.setNodeName("EMail");
        
        IXMLNode node = nodeRoot.addNew();
        node.setNodeName("Name");
        // Connector resolves to the Exchange connector in this package, so the Name element reads
        // Microsoft Exchange.
        node.setNodeValue(Connector.NAME);
        
        Util.set(nodeRoot, "Server", txtServer.getText());
        Util.set(nodeRoot, "EmailAddress", txtEmail.getText());
        Util.set(nodeRoot, "User", txtUser.getText());
        // The password text is written as entered, alongside the other keys.
        Util.set(nodeRoot, "Password", txtPassword.getText());
        Util.set(nodeRoot, "Domain", txtDomain.getText());
        Util.set(nodeRoot, "AutoCC", txtAutoCC.getText());
        Util.set(nodeRoot, "AutoBCC", txtAutoBCC.getText());
        // Uses the same Y/N encoding that setValues reads back.
        Util.set(nodeRoot, "Debug", (chkDebug.isSelected() ? "Y" : "N"));
        
        StringWriter sw = new StringWriter();
        DocWriter.getInstance().write(sw, nodeRoot);
        
        return sw.toString();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        jPanel6 = new JPanel();
        jLabel5 = new JLabel();
        txtServer = new JTextField();
        jPanel7 = new JPanel();
        jLabel7 = new JLabel();
        txtEmail = new JTextField();
        jPanel3 = new JPanel();
        jLabel2 = new JLabel();
        txtUser = new JTextField();
        jPanel4 = new JPanel();
        jLabel3 = new JLabel();
        txtPassword = new JPasswordField();
        jPanel5 = new JPanel();
        jLabel4 = new JLabel();
        txtDomain = new JTextField();
        jLabel6 = new JLabel();
        jPanel8 = new JPanel();
        jLabel8 = new JLabel();
        txtAutoCC = new JTextField();
        jLabel9 = new JLabel();
        jPanel9 = new JPanel();
        jLabel10 = new JLabel();
        txtAutoBCC = new JTextField();
        jLabel11 = new JLabel();
        jPanel10 = new JPanel();
        jLabel12 = new JLabel();
        chkDebug = new JCheckBox();

        // The outer panel flows left to right and wraps as width runs out: first the stacked
        // jPanel1 block, then the Auto-CC row, the Auto-BCC row, an empty spacer row and the debug
        // checkbox.
        setLayout(new FlowLayout(FlowLayout.LEFT));

        // jPanel1 stacks the heading and the server, email, user, password and domain rows
        // vertically.
        jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.Y_AXIS));

        jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel1.setFont(new Font("Lucida Grande", Font.PLAIN, 18));
        jLabel1.setText("Microsoft Exchange");
        jPanel2.add(jLabel1);

        jPanel1.add(jPanel2);

        // This row and the next three use a 1-pixel vertical gap, and each label gets an 80 by 16
        // preferred size, so the fields start at the same x in every row.
        jPanel6.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 1));

        jLabel5.setText("Server:");
        jLabel5.setPreferredSize(new Dimension(80, 16));
        jPanel6.add(jLabel5);

        txtServer.setColumns(24);
        // Leaving the field normalises the URL through txtServerFocusLost.
        txtServer.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtServerFocusLost(evt);
            }
        });

        jPanel6.add(txtServer);

        jPanel1.add(jPanel6);

        jPanel7.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 1));

        jLabel7.setText("Email:");
        jLabel7.setPreferredSize(new Dimension(80, 16));
        jPanel7.add(jLabel7);

        txtEmail.setColumns(20);
        jPanel7.add(txtEmail);

        jPanel1.add(jPanel7);

        jPanel3.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 1));

        jLabel2.setText("User:");
        jLabel2.setPreferredSize(new Dimension(80, 16));
        jPanel3.add(jLabel2);

        txtUser.setColumns(20);
        jPanel3.add(txtUser);

        jPanel1.add(jPanel3);

        jPanel4.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 1));

        jLabel3.setText("Password:");
        jLabel3.setPreferredSize(new Dimension(80, 16));
        jPanel4.add(jLabel3);

        txtPassword.setColumns(12);
        jPanel4.add(txtPassword);

        jPanel1.add(jPanel4);

        // Unlike the rows above it, the domain row keeps FlowLayout's default 5-pixel gaps.
        jPanel5.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel4.setText("Domain:");
        jLabel4.setPreferredSize(new Dimension(80, 16));
        jPanel5.add(jLabel4);

        txtDomain.setColumns(12);
        jPanel5.add(txtDomain);

        jLabel6.setFont(new Font("Lucida Grande", Font.ITALIC, 13));
        jLabel6.setText("(Optional)");
        jPanel5.add(jLabel6);

        jPanel1.add(jPanel5);

        add(jPanel1);

        jPanel8.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel8.setText("Auto-CC:");
        jLabel8.setPreferredSize(new Dimension(80, 16));
        jPanel8.add(jLabel8);

        txtAutoCC.setColumns(20);
        jPanel8.add(txtAutoCC);

        jLabel9.setFont(new Font("Lucida Grande", Font.ITALIC, 13));
        jLabel9.setText("(Optional)");
        jPanel8.add(jLabel9);

        add(jPanel8);

        jPanel9.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel10.setText("Auto-BCC:");
        jLabel10.setPreferredSize(new Dimension(80, 16));
        jPanel9.add(jLabel10);

        txtAutoBCC.setColumns(20);
        jPanel9.add(txtAutoBCC);

        jLabel11.setFont(new Font("Lucida Grande", Font.ITALIC, 13));
        jLabel11.setText("(Optional)");
        jPanel9.add(jLabel11);

        add(jPanel9);

        jPanel10.setLayout(new FlowLayout(FlowLayout.LEFT));

        // jLabel12 has no text; at 80 by 16 it only takes up space in jPanel10.
        jLabel12.setPreferredSize(new Dimension(80, 16));
        jPanel10.add(jLabel12);

        add(jPanel10);

        chkDebug.setText("Use Debug Logging");
        add(chkDebug);

    }

    private void txtServerFocusLost(FocusEvent evt) {
        if (!NString.blank(txtServer.getText())) {
            String strURL = txtServer.getText();
            if (!strURL.startsWith("http")) {
                strURL = "http://" + strURL;
            }
            txtServer.setText(strURL);
        }
    }
    /** Auto discover the URL **/
    public void discover() {
        String strMessage = null;
        // The checks run in the order email, user, password, so only the first blank field is
        // reported; the domain may be blank.
        if (NString.blank(txtEmail.getText())) {
            strMessage = "Email is blank. Please fill out email, user, and password before you auto-discover the email domain.";
        } else if (NString.blank(txtUser.getText())) {
            strMessage = "User is blank. Please fill out email, user, and password before you auto-discover the email domain.";
        } else if (NString.blank(txtPassword.getText())) {
            strMessage = "Password is blank. Please fill out email, user, and password before you auto-discover the email domain.";
        }
        
        if (strMessage != null) {
            Message.msg(this, "Error trying to discover URL", strMessage);
            
        } else {
            
            // The current server field is not passed to the account; only the result of
            // discoverServer is written back.
            ExchangeAccount sender = new ExchangeAccount();
            sender.setEmail(txtEmail.getText());
            sender.setUser(txtUser.getText());
            sender.setPassword(txtPassword.getText());
            sender.setDomain(txtDomain.getText());
            sender.setDebug(chkDebug.isSelected());
            
            try {
                sender.discoverServer();
                txtServer.setText(sender.getServer());
            } catch (Exception ex) {
                // On failure the server field keeps its previous text, and the exception is both
                // printed and shown in a dialog.
                ex.printStackTrace();
                Message.msg(this, "Error trying to discover URL", ex);
            }
            
        }
    }
    
    /**
     * These widgets are created in initComponents; setValues, getValues and discover touch only
     * the txt fields and chkDebug.
     */
    private JCheckBox chkDebug;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JTextField txtAutoBCC;
    private JTextField txtAutoCC;
    private JTextField txtDomain;
    private JTextField txtEmail;
    private JPasswordField txtPassword;
    private JTextField txtServer;
    private JTextField txtUser;
    
}
