package ingen.oasis.inbox.connector.gmail;

import ingen.oasis.inbox.connector.IConnector;
import ingen.oasis.inbox.connector.Util;

import java.awt.Component;

import norian.email.IMessageSender;
import norian.email.mw.gmail.Account;
import norian.util.NString;
import norian.xml.doc.DocReader;
import norian.xml.doc.DocWriter;
import norian.xml.doc.IXMLNode;

/**
 * Connect to GMail account
 */
public class Connector implements IConnector
	{
	/**
	 * Holds the XML last passed to getComponent. getXML falls back to it when the panel produced
	 * no new token.
	 */
	String strXML;

	/** Connector name */
	public static final String NAME = "Google Mail";

	/** Class displayable name */
	public String toString()
		{
		return getName();
		} /* toString() */

	/** Connector name */
	public String getName()
		{
		return NAME;
		} /* getName() */

	/** Configuration component */
	public Component getComponent(String strXML) throws Exception
		{
		this.strXML = strXML;

		return new Configure(strXML);
		} /* getComponent(strXML) */

	/** Get XML from UI */
	public String getXML(Component cmp) throws Exception
		{
		// The result depends on the panel state. A new token gives a rebuilt document. With no
		// login, any stored XML gets its CC fields updated. Otherwise the stored string is
		// returned as is, even if null or blank.
		String strXMLLocal = strXML;

		if (cmp instanceof ingen.oasis.inbox.connector.gmail.Configure)
			{
			Configure config = (Configure)cmp;

			if (config.getAuthorization() != null)
				{
				String strToken = config.getAuthorization().getTokenString();

				// If login was started but no token is available yet, the stored XML is returned
				// without the CC edits.
				if (strToken != null)
					strXMLLocal = config.getValues(strToken);
				}
			else if (!NString.blank(strXMLLocal))
				{
				IXMLNode nodeRoot = DocReader.getInstance().parse(strXMLLocal,false);

				config.getValues(nodeRoot);
				strXMLLocal = DocWriter.getInstance().getString(nodeRoot);
				}
			}

		return strXMLLocal;
		} /* getXML(Component) */

	/**
	 * Get object to send gmail messages.
	 *
	 * @return Gmail authentication and sending object
	 */
	public IMessageSender getSender(String strXML) throws Exception
		{
		Account sender = null;

		if (strXML != null)
			{
			IXMLNode n = DocReader.getInstance().parse(strXML,false);

			// Without a token no Account is built and null is returned, so callers must handle a
			// null sender.
			if (n != null && n.getNodeValueAtPath("token") != null)
				{
				sender = new Account(n.getNodeValueAtPath("token"));
				sender.setAutoCC(Util.get(n,"AutoCC",""));
				sender.setAutoBCC(Util.get(n,"AutoBCC",""));
				}
			}

		return sender;
		} /* getSender(strXML) */

	/**
	 * Is this connector ready for use
	 *
	 * @return TRUE - connection usable
	 */
	public boolean isValid()
		{
		return true;
		} /* isValid() */
	} /* class Connector */
