package ingen.oasis.inbox.connector.eml;

/**
 * Settings panel for the registered EML application connector. It only shows read-only help text
 * and holds no editable values.
 */
public class Configure extends javax.swing.JPanel {

	/**
	 * Creates new form Configure
	 */
	public Configure() {
		initComponents();
	}

	private void initComponents() {

		jScrollPane1 = new javax.swing.JScrollPane();
		jTextArea1 = new javax.swing.JTextArea();

		setLayout(new java.awt.BorderLayout());

		jTextArea1.setEditable(false);
		jTextArea1.setBackground(new java.awt.Color(238, 238, 238));
		jTextArea1.setColumns(20);
		jTextArea1.setLineWrap(true);
		jTextArea1.setRows(5);
		jTextArea1.setText("Registered EML Application\n\nEach email from OASIS is written as an .eml file and opened with the application registered for .eml files on this computer (usually the default email client).\n\nThe email client shows the message and the user presses \"SEND\" within the email client.\n\nNo settings are needed.\n");
		jTextArea1.setWrapStyleWord(true);
		jScrollPane1.setViewportView(jTextArea1);

		add(jScrollPane1, java.awt.BorderLayout.CENTER);
	}

	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JTextArea jTextArea1;
}
