package ingen.oasis.inbox.connector.javamail;

import ingen.oasis.inbox.connector.Util;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import norian.util.Debug;
import norian.xml.doc.DocReader;
import norian.xml.doc.DocWriter;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

/**
 * SMTP connector configuration panel
 */
public class Configure extends JPanel
	{
	/** Default SMTP port */
	static final String PORT_SMTP = "25";
	/** Default SSL port */
	static final String PORT_SSL = "465";
	/** Default TLS port */
	static final String PORT_TLS = "587";

	String strXML;

	/** Form Builder - Group for radio buttons */
	private ButtonGroup bg;
	/** Form Builder - Check box - auto CC */
	private JCheckBox cbAutoCC;
	private JCheckBox cbDebug;
	/** Form Builder - Check box - secure login */
	private JCheckBox cbSecureLogin;
	/** Form Builder - Label - Title */
	private JLabel jLabel1;
	/** Form Builder - Label - Encrypt */
	private JLabel jLabel2;
	/** Form Builder - Label - Server */
	private JLabel jLabel3;
	/** Form Builder - Label - Port */
	private JLabel jLabel4;
	/** Form Builder - Label - User name */
	private JLabel jLabel5;
	/** Form Builder - Label - Password */
	private JLabel jLabel6;
	/** Form Builder - Panel - Main */
	private JPanel jPanel1;
	/** Form Builder - Panel - Label */
	private JPanel jPanel2;
	/** Form Builder - Panel - Encrypt */
	private JPanel jPanel3;
	/** Form Builder - Panel - Server */
	private JPanel jPanel4;
	/** Form Builder - Panel - Port */
	private JPanel jPanel5;
	/** Form Builder - Panel - User */
	private JPanel jPanel6;
	/** Form Builder - Panel - Password */
	private JPanel jPanel7;
	/** Form Builder - Panel - Options */
	private JPanel jPanel8;
	private JPanel jPanel9;
	/** Form Builder - Radio button - No encryption */
	private JRadioButton rbNone;
	/** Form Builder - Radio button - SSL */
	private JRadioButton rbSSL;
	/** Form Builder - Radio button - TLS */
	private JRadioButton rbTLS;
	/** Form Builder - Text field - Password */
	private JTextField tfPassword;
	/** Form Builder - Text field - Port */
	private JTextField tfPort;
	/** Form Builder - Text field - Server */
	private JTextField tfServer;
	/** Form Builder - Text field - User name */
	private JTextField tfUser;

	/**
	 * Constructor
	 *
	 * @param strXML Configuration values for initial settings
	 */
	public Configure(String strXML) throws Exception
		{
		super();

		initComponents();

		setValues(strXML);
		}

	/** Get values from XML string */
	public void setValues(String strXML) throws Exception
		{
		IXMLNode nodeRoot = DocReader.getInstance().parse(new StringReader(strXML));
		if (nodeRoot != null)
			{
			// This default server text is used when none is stored. Connector.getSender falls back
			// to the same value.
			tfServer.setText(Util.get(nodeRoot,"Server","smtp.?.com"));

			// TLS is tested before SSL, so TLS wins if both flags are stored. The port default
			// follows the chosen mode: TLS with no Port gives 587.
			if (Util.isSet(nodeRoot,"TLS"))
				{
				rbTLS.setSelected(true);
				tfPort.setText(Util.get(nodeRoot,"Port",PORT_TLS));
				}
			else if (Util.isSet(nodeRoot,"SSL"))
				{
				rbSSL.setSelected(true);
				tfPort.setText(Util.get(nodeRoot,"Port",PORT_SSL));
				}
			else
				{
				rbNone.setSelected(true);
				tfPort.setText(Util.get(nodeRoot,"Port",PORT_SMTP));
				}

			tfUser.setText(Util.get(nodeRoot,"User",""));
			tfPassword.setText(Util.get(nodeRoot,"Password",""));
			cbDebug.setSelected(Util.isSet(nodeRoot,"Debug"));
			cbSecureLogin.setSelected(Util.isSet(nodeRoot,"SecureLogin"));
			// Here AutoCC is a Y flag meaning copy the sender. In the gmail connector the same
			// element holds addresses.
			cbAutoCC.setSelected(Util.isSet(nodeRoot,"AutoCC"));
			}
		} /* setValues(strXML) */

	/**
	 * Assign user selected values to, or retreive from the document
	 *
	 * @return XML document containing user selections
	 */
	public String getValues() throws Exception
		{
		// The document is rebuilt from the fields on every call. Elements not written here, such
		// as EmailAddress read by Connector.getSender, do not appear in the result.
		XMLNode nodeRoot = new XMLNode();
		nodeRoot.setNodeName("EMail");

		IXMLNode node = nodeRoot.addNew();
		node.setNodeName("Name");
		node.setNodeValue(Connector.NAME);

		// A port of zero or less is replaced by the default for the selected mode before Port is
		// written. For example, 0 with SSL selected is saved as 465.
		int nPort = norian.math.Integer.parse(tfPort.getText());

		if (rbTLS.isSelected())
			{
			Util.set(nodeRoot,"TLS","Y");
			if (nPort <= 0)
				tfPort.setText(PORT_TLS);
			}
		else if (rbSSL.isSelected())
			{
			Util.set(nodeRoot,"SSL","Y");
			if (nPort <= 0)
				tfPort.setText(PORT_SSL);
			}
		else if (rbNone.isSelected())
			{
			// "Clear" is written but never read back. setValues and Connector.getSender treat
			// plain SMTP as neither TLS nor SSL being set.
			Util.set(nodeRoot,"Clear","Y");
			if (nPort <= 0)
				tfPort.setText(PORT_SMTP);
			}

		if (cbDebug.isSelected())
			Util.set(nodeRoot,"Debug","Y");
		
		if (cbSecureLogin.isSelected())
			Util.set(nodeRoot,"SecureLogin","Y");

		if (cbAutoCC.isSelected())
			Util.set(nodeRoot,"AutoCC","Y");

		Util.set(nodeRoot,"Server",tfServer.getText());
		// This must follow the port defaulting above so that the corrected text, not the rejected
		// value, is saved.
		Util.set(nodeRoot,"Port",tfPort.getText());

		Util.set(nodeRoot,"User",tfUser.getText());
		Util.set(nodeRoot,"Password",tfPassword.getText());

		StringWriter sw = new StringWriter();

		DocWriter.getInstance().write(sw,nodeRoot);
		
		return sw.toString();
		} /* getValues() */

	/** Form Builder content */
	private void initComponents()
		{
		bg = new ButtonGroup();
		jPanel1 = new JPanel();
		jPanel2 = new JPanel();
		jLabel1 = new JLabel();
		jPanel3 = new JPanel();
		jLabel2 = new JLabel();
		rbSSL = new JRadioButton();
		rbNone = new JRadioButton();
		jPanel9 = new JPanel();
		rbTLS = new JRadioButton();
		cbSecureLogin = new JCheckBox();
		jPanel4 = new JPanel();
		jLabel3 = new JLabel();
		tfServer = new JTextField();
		jPanel5 = new JPanel();
		jLabel4 = new JLabel();
		tfPort = new JTextField();
		jPanel6 = new JPanel();
		jLabel5 = new JLabel();
		tfUser = new JTextField();
		jPanel7 = new JPanel();
		jLabel6 = new JLabel();
		tfPassword = new JTextField();
		jPanel8 = new JPanel();
		cbAutoCC = new JCheckBox();
		cbDebug = new JCheckBox();

		setLayout(new FlowLayout(FlowLayout.LEFT));

		jPanel1.setLayout(new BoxLayout(jPanel1,BoxLayout.Y_AXIS));

		jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT));

		jLabel1.setFont(new Font("Lucida Grande", Font.BOLD, 14));
		jLabel1.setText("SMTP - Simple Mail Transfer Protocol");
		jPanel2.add(jLabel1);

		jPanel1.add(jPanel2);

		jPanel3.setLayout(new FlowLayout(FlowLayout.LEFT,5,0));

		jLabel2.setText("Encryption:  ");
		jLabel2.setPreferredSize(new Dimension(80, 16));
		jPanel3.add(jLabel2);

		bg.add(rbSSL);
		rbSSL.setText("SSL");
		jPanel3.add(rbSSL);

		bg.add(rbNone);
		rbNone.setText("No encryption");
		jPanel3.add(rbNone);

		jPanel1.add(jPanel3);

		jPanel9.setLayout(new FlowLayout(FlowLayout.CENTER,0,0));

		bg.add(rbTLS);
		// TLS is preselected, so a new configuration starts in TLS mode until setValues applies
		// stored values.
		rbTLS.setSelected(true);
		rbTLS.setText("TLS");
		jPanel9.add(rbTLS);

		cbSecureLogin.setText("Secure Login");
		jPanel9.add(cbSecureLogin);

		jPanel1.add(jPanel9);

		jPanel4.setLayout(new FlowLayout(FlowLayout.LEFT,5,0));

		jLabel3.setText("Server:  ");
		jLabel3.setPreferredSize(new Dimension(80, 16));
		jPanel4.add(jLabel3);

		tfServer.setColumns(20);
		// Leaving any text field round-trips the form through XML, so the port default keeps in
		// step with the encryption mode.
		tfServer.addFocusListener(new FocusAdapter()
			{
			public void focusLost(FocusEvent evt)
				{
				update(evt);
				}
			});
		jPanel4.add(tfServer);

		jPanel1.add(jPanel4);

		jPanel5.setLayout(new FlowLayout(FlowLayout.LEFT,5,0));

		jLabel4.setText("Port:  ");
		jLabel4.setPreferredSize(new Dimension(80, 16));
		jPanel5.add(jLabel4);

		tfPort.setColumns(4);
		tfPort.addFocusListener(new FocusAdapter()
			{
			public void focusLost(FocusEvent evt)
				{
				update(evt);
				}
			});
		jPanel5.add(tfPort);

		jPanel1.add(jPanel5);

		jPanel6.setLayout(new FlowLayout(FlowLayout.LEFT));

		jLabel5.setText("User:  ");
		jLabel5.setPreferredSize(new Dimension(80, 16));
		jPanel6.add(jLabel5);

		tfUser.setColumns(20);
		tfUser.addFocusListener(new FocusAdapter()
			{
			public void focusLost(FocusEvent evt)
				{
				update(evt);
				}
			});
		jPanel6.add(tfUser);

		jPanel1.add(jPanel6);

		jPanel7.setLayout(new FlowLayout(FlowLayout.LEFT,5,0));

		jLabel6.setText("Password:  ");
		jLabel6.setPreferredSize(new Dimension(80, 16));
		jPanel7.add(jLabel6);

		tfPassword.setColumns(20);
		tfPassword.addFocusListener(new FocusAdapter()
			{
			public void focusLost(FocusEvent evt)
				{
				update(evt);
				}
			});
		jPanel7.add(tfPassword);

		jPanel1.add(jPanel7);

		jPanel8.setLayout(new FlowLayout(FlowLayout.RIGHT,5,0));

		cbAutoCC.setText("Auto CC each email");
		jPanel8.add(cbAutoCC);

		cbDebug.setText("Debug");
		jPanel8.add(cbDebug);

		jPanel1.add(jPanel8);

		add(jPanel1);
		} /* initComponents() */

	/** Refresh the fields by passing the current values through XML */
	private void update(FocusEvent evt)
		{
		// Runs on every focus loss, so errors are only logged rather than shown to the user.
		// setValues also reselects the radio button from the flags that getValues just wrote.
		try
			{setValues(getValues());}
		catch (Exception ex)
			{Debug.getInstance().log(ex);}
		} /* update(evt) */
	} /* class Configure */
