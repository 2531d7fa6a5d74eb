/*
 * Supplies the SMTP connector: it builds a Configure panel for editing settings, turns that panel
 * back into XML, and builds a JavaMailAccount from the saved XML. getXML only casts to this
 * package's Configure and returns its getValues document, and getSender parses that same layout
 * element by element. isValid returns true unconditionally.
 */
package ingen.oasis.inbox.connector.javamail;

import ingen.oasis.inbox.connector.IConnector;
import ingen.oasis.inbox.connector.Util;

import istad.chs.DBLogin;
import istad.chs.UserLogin;
import istad.math.Intenger;

import java.awt.Component;
import java.io.StringReader;

import norian.email.IMessageSender;
import norian.email.mw.JavaMail.JavaMailAccount;
import norian.xml.doc.DocReader;
import norian.xml.doc.IXMLNode;

/**
 * JavaMail connection - SMTP client
 */
public class Connector implements IConnector
	{
	/** Connector name */
	public static final String NAME = "SMTP";

	/** Name */
	public String toString()
		{
		return NAME;
		} /* toString() */

	/** Name */
	public String getName()
		{
		return NAME;
		} /* getName() */

	/** GUI to configure connector */
	public Component getComponent(String strXML) throws Exception
		{
		return new Configure(strXML);
		} /* getComponent(strXML) */

	/** Retrieve XML storage configuration */
	public String getXML(Component cmp) throws Exception
		{
		// Any component other than this package's Configure causes a ClassCastException here.
		Configure cfg = (Configure)cmp;

		return cfg.getValues();
		} /* getXML(cmp) */

	/**
	 * Get object to send messages using IMessageSender interface
	 */
	public IMessageSender getSender(String strXML) throws Exception
		{
		// A fixed placeholder sender address is used unless running with a GUI, where the
		// logged-in user's address replaces it; a stored EmailAddress element overrides both.
		String strDefaultEMail = "myuser@mydomain.com";

		if (DBLogin.isGUI())
			strDefaultEMail = UserLogin.getContext().getUser().getEMail();

		JavaMailAccount sender = null;

		// If parsing yields null, no account is built and null is returned.
		IXMLNode nodeRoot = DocReader.getInstance().parse(new StringReader(strXML));
		if (nodeRoot != null)
			{
			sender = new JavaMailAccount();

			sender.setFromEMailAddress(Util.get(nodeRoot,"EmailAddress",strDefaultEMail));
			sender.setServerHost(Util.get(nodeRoot,"Server","smtp.?.com"));
			// Without a stored Port this always falls back to 25, even when TLS or SSL is set.
			sender.setServerPort(Intenger.parse(Util.get(nodeRoot,"Port",Configure.PORT_SMTP)));
			
			// When both TLS and SSL are set, only TLS is applied.
			if (Util.isSet(nodeRoot,"TLS"))
				sender.setServerTLS(true);
			else if (Util.isSet(nodeRoot,"SSL"))
				sender.setServerSSL(true);
			
			sender.setServerUser(Util.get(nodeRoot,"User",""));
			sender.setServerPassword(Util.get(nodeRoot,"Password",""));
			sender.setDebug(Util.isSet(nodeRoot,"Debug"));
			sender.setSecureLogin(Util.isSet(nodeRoot,"SecureLogin"));
			sender.setAutoCCMe(Util.isSet(nodeRoot,"AutoCC"));
			}

		return sender;
		} /* getSender(strXML) */

	/**
	 * Is this connector ready for use
	 * 
	 * @return TRUE - always
	 */
	public boolean isValid()
		{
		return true;
		} /* isValid() */
	} /* class Connector */
