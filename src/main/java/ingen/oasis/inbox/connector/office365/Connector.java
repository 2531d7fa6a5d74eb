/*
 * Builds Office 365 senders from an XML document that holds an OAuth token and optional AutoCC and
 * AutoBCC addresses. getComponent stores the incoming XML and makes a Configure panel from it.
 * getXML later builds the saved XML from the panel's token, or merges the panel's values into that
 * stored XML. getSender parses the saved XML back into an Account.
 */
package ingen.oasis.inbox.connector.office365;

import ingen.oasis.inbox.connector.IConnector;
import ingen.oasis.inbox.connector.Util;

import java.awt.Component;

import norian.email.IMessageSender;
import norian.email.mw.office365.Account;
import norian.util.NString;
import norian.xml.doc.DocReader;
import norian.xml.doc.DocWriter;
import norian.xml.doc.IXMLNode;

public class Connector implements IConnector {
	/**
	 * Set only by getComponent, so getXML on a fresh instance starts from null.
	 */
	String strXML;

	static public final String NAME = "Microsoft Office 365";

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public Component getComponent(String strXML) throws Exception {

		this.strXML = strXML;
		return new Configure(strXML);
	}

	@Override
	public String getXML(Component cmp) throws Exception {

		String strXMLLocal = strXML;

		// If the component is not a Configure, the stored XML is returned unchanged.
		if (cmp instanceof Configure) {
			Configure config = (Configure) cmp;

			if (config.getAuthorization() != null) {
				String strToken = config.getAuthorization().getTokenString();

				// With an authorization but no token string, the stored XML is kept as it was.
				if (strToken != null) {
					strXMLLocal = config.getValues(strToken);
				}

			} else if (!NString.blank(strXMLLocal)) {

				// With no authorization, the panel writes its values into the parsed tree, so
				// settings it does not touch survive the round trip.
				IXMLNode nodeRoot = DocReader.getInstance().parse(strXMLLocal, false);
				config.getValues(nodeRoot);
				strXMLLocal = DocWriter.getInstance().getString(nodeRoot);
			}
		}

		return strXMLLocal;
	}

	@Override
	public IMessageSender getSender(String strXML) throws Exception {

		Account sender = null;
		// Returns null if the XML is null, fails to parse or lacks a token node, so callers must
		// check for null.
		if (strXML != null) {
			IXMLNode n = DocReader.getInstance().parse(strXML, false);
			if (n != null)	{
				if (n.getNodeValueAtPath("token") != null) {
					sender = new Account(n.getNodeValueAtPath("token"));
					sender.setAutoCC(Util.get(n, "AutoCC", ""));
					sender.setAutoBCC(Util.get(n, "AutoBCC", ""));
				}
			}
		}

		return sender;
	}

	@Override
	public boolean isValid() {

		// Unlike the MAPI and old default connectors, this one is offered in web sessions too.
		return true;
	}

}
