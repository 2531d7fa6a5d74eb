/*
 * Swing panel for the Gmail connector: it shows instructions, a button that starts Gmail
 * authorization, and optional Auto-CC and Auto-BCC fields. The constructor builds the widgets and
 * then fills the two fields from the stored XML, and that order is required because setValues
 * writes into fields that initComponents creates. The button leads to doAuthorization, which opens
 * the authorization URL. Callers then read getAuthorization for a token and serialize the panel
 * either into a fresh EMail document with getValues(String) or into an existing node tree with
 * getValues(IXMLNode).
 */
package ingen.oasis.inbox.connector.gmail;

import ingen.oasis.inbox.connector.Util;

import istad.chs.UserLogin;
import istad.swing.Message;
import istad.util.Internet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import norian.email.mw.gmail.Authorization;
import norian.xml.doc.DocReader;
import norian.xml.doc.DocWriter;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

/**
 * Handle GMail checking and authorization.
 */
public class Configure extends JPanel
	{
	/**
	 * Stays null until the button is first pressed, and callers take null to mean no new login
	 * happened in this panel; once created it is reused by later presses.
	 */
	Authorization authorization;

	public Configure(String strXML) throws Exception
		{
		super();

		// Must run before setValues, which writes into txtAutoCC and txtAutoBCC; those fields are
		// still null until this call creates them.
		initComponents();

		setValues(strXML);
		}

	public Authorization getAuthorization()
		{
		return authorization;
		}

	void doAuthorization()
		{
		try
			{
			// Created only on the first press, so repeated presses keep one Authorization whose
			// token getAuthorization later exposes.
			if (authorization == null)
				authorization = new Authorization();
			// The login itself finishes outside this panel, at the URL handed to Internet.surfURL.
			Internet.surfURL(authorization.getAuthorizationURL());
			}
		catch (Exception ex)
			{
			// Failures go to a message with this panel as parent instead of propagating out of the
			// button handler, so the panel stays usable and the user can retry.
			Message.msg(this,"Error authorizing gmail account",ex);
			}
		}

	/** Get values from XML string */
	public void setValues(String strXML) throws Exception
		{
		// The returned context is not used here.
		UserLogin.getContext();

		// If parsing yields null, both fields keep their current text; a missing AutoCC or AutoBCC
		// element becomes an empty string.
		IXMLNode nodeRoot = DocReader.getInstance().parse(new StringReader(strXML));
		if (nodeRoot != null)
			{
			txtAutoCC.setText(Util.get(nodeRoot,"AutoCC",""));
			txtAutoBCC.setText(Util.get(nodeRoot,"AutoBCC",""));
			}
		} /* setValues(strXML) */

	/** Assign user selected values to, or retreive from the document */
	public void getValues(IXMLNode nodeRoot) throws Exception
		{
		// Updates an existing element in place so the rest of the stored document, such as the
		// token, survives; a new element is added only when none exists.
		if (nodeRoot.getNodeAtPath("AutoCC") == null)
			Util.set(nodeRoot,"AutoCC",txtAutoCC.getText());
		else
			nodeRoot.getNodeAtPath("AutoCC").setNodeValue(txtAutoCC.getText());

		if (nodeRoot.getNodeAtPath("AutoBCC") == null)
			Util.set(nodeRoot,"AutoBCC",txtAutoBCC.getText());
		else
			nodeRoot.getNodeAtPath("AutoBCC").setNodeValue(txtAutoBCC.getText());
		} /* getValues(nodeRoot) */

	/**
	 * Assign user selected values to, or retreive from the document
	 *
	 * @return XML document containing user selections
	 */
	public String getValues(String strToken) throws Exception
		{
		// Starts from an empty document, so nothing from the earlier configuration is kept; the
		// result holds only Name, token, AutoCC and AutoBCC under an EMail root, e.g. Name "Google
		// Mail" plus the new token.
		IXMLNode nodeRoot = new XMLNode();
		nodeRoot.setNodeName("EMail");

		IXMLNode node = nodeRoot.addNew();
		node.setNodeName("Name");
		node.setNodeValue(Connector.NAME);

		IXMLNode nodeToken = nodeRoot.addNew();
		nodeToken.setNodeName("token");
		nodeToken.setNodeValue(strToken);

		Util.set(nodeRoot,"AutoCC",txtAutoCC.getText());
		Util.set(nodeRoot,"AutoBCC",txtAutoBCC.getText());

		StringWriter sw = new StringWriter();

		DocWriter.getInstance().write(sw,nodeRoot);

		return sw.toString();
		} /* getValues(strToken) */

	/** Form Builder content */
	private void initComponents()
		{
		jPanel1 = new JPanel();
		jButton1 = new JButton();
		jPanel2 = new JPanel();
		jScrollPane1 = new JScrollPane();
		jTextArea1 = new JTextArea();
		jPanel3 = new JPanel();
		jPanel4 = new JPanel();
		jPanel8 = new JPanel();
		jLabel8 = new JLabel();
		txtAutoCC = new JTextField();
		jLabel9 = new JLabel();
		jPanel9 = new JPanel();
		jLabel10 = new JLabel();
		txtAutoBCC = new JTextField();
		jLabel11 = new JLabel();

		// The login button sits at the bottom and the instructions with the CC fields fill the
		// centre.
		setLayout(new BorderLayout());

		jButton1.setText("Login to gmail");
		jButton1.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent evt)
				{
				jButton1ActionPerformed(evt);
				}
			});
		jPanel1.add(jButton1);

		add(jPanel1,BorderLayout.PAGE_END);

		jPanel2.setLayout(new BorderLayout());

		// Read-only text used only to show instructions.
		jTextArea1.setEditable(false);
		jTextArea1.setBackground(new Color(238, 238, 238));
		jTextArea1.setColumns(20);
		jTextArea1.setLineWrap(true);
		jTextArea1.setRows(5);
		jTextArea1.setText("Google GMail Connector\n\nPress the button below to have OASIS login to gmail. When the button is pressed, a browser will open - login normally. Then grant OASIS access to send emails for you.\n\nIt's as simple as that!\n\nIf OASIS alerts that the token has expired, you will have to return here and re-login or grant security rights to OASIS.\n");
		jTextArea1.setWrapStyleWord(true);
		jScrollPane1.setViewportView(jTextArea1);

		jPanel2.add(jScrollPane1,BorderLayout.CENTER);

		jPanel3.setLayout(new FlowLayout(FlowLayout.LEFT));

		jPanel4.setLayout(new BoxLayout(jPanel4,BoxLayout.Y_AXIS));

		jPanel8.setLayout(new FlowLayout(FlowLayout.LEFT));

		jLabel8.setText("Auto-CC:");
		jLabel8.setPreferredSize(new Dimension(80, 16));
		jPanel8.add(jLabel8);

		txtAutoCC.setColumns(20);
		jPanel8.add(txtAutoCC);

		jLabel9.setFont(new Font("Lucida Grande", Font.ITALIC, 13));
		jLabel9.setText("(Optional)");
		jPanel8.add(jLabel9);

		jPanel4.add(jPanel8);

		jPanel9.setLayout(new FlowLayout(FlowLayout.LEFT));

		jLabel10.setText("Auto-BCC:");
		jLabel10.setPreferredSize(new Dimension(80, 16));
		jPanel9.add(jLabel10);

		txtAutoBCC.setColumns(20);
		jPanel9.add(txtAutoBCC);

		jLabel11.setFont(new Font("Lucida Grande", Font.ITALIC, 13));
		jLabel11.setText("(Optional)");
		jPanel9.add(jLabel11);

		jPanel4.add(jPanel9);

		jPanel3.add(jPanel4);

		jPanel2.add(jPanel3,BorderLayout.SOUTH);

		add(jPanel2,BorderLayout.CENTER);

		} /* initComponents() */

	private void jButton1ActionPerformed(ActionEvent evt)
		{
		doAuthorization();
		} /* jButton1ActionPerformed(evt) */

	// Variables declaration - do not modify
	private JButton jButton1;
	private JLabel jLabel10;
	private JLabel jLabel11;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JPanel jPanel8;
	private JPanel jPanel9;
	private JScrollPane jScrollPane1;
	private JTextArea jTextArea1;
	private JTextField txtAutoBCC;
	private JTextField txtAutoCC;
	// End of variables declaration
	} /* class Configure */
