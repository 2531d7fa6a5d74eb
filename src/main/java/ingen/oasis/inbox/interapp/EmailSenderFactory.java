/*
 * Builds an IMessageSender from a connector descriptor stored in a preference area passed in by
 * the caller, unlike EMail, which uses the global preferences. getConfiguredConnector resolves the
 * descriptor with the same precedence and SMTP layout as EMail. getConfiguredSender parses it,
 * looks up the connector named in its Name element, checks that the connector is valid and asks it
 * for a sender. No sender is cached, so each call re-resolves the descriptor.
 */
package ingen.oasis.inbox.interapp;

import ingen.oasis.inbox.connector.ConnectorRegistry;
import ingen.oasis.inbox.connector.IConnector;
import ingen.oasis.inbox.connector.Util;

import istad.util.StringExtras;

import java.io.StringReader;
import java.io.StringWriter;

import norian.email.HostString;
import norian.email.IMessageSender;
import norian.pref.IArea;
import norian.util.Debug;
import norian.util.NString;
import norian.xml.doc.DocReader;
import norian.xml.doc.DocWriter;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

public class EmailSenderFactory extends ingen.oasis.interapp.messaging.EmailSenderFactory
{
	/**
	 * Returns null and only logs when the descriptor is missing, unparsable, lacks a Name element
	 * or names an unregistered connector. It throws only when the named connector reports itself
	 * not valid, so callers must handle both a null result and an exception.
	 */
	public IMessageSender getConfiguredSender(IArea area) throws Exception
	{
		IMessageSender send = null;

		String strXML = getConfiguredConnector(area);
		if (strXML == null)
		{
			Debug.getInstance().log("Email connector not setup!");
		}
		else
		{
			IXMLNode nodeRoot = DocReader.getInstance().parse(new StringReader(strXML));
			if (nodeRoot == null)
			{
				Debug.getInstance().log("Email connector setup invalid: "+strXML);
			}
			else if (nodeRoot.getNodeAtPath("Name") != null)
			{
				String strName = nodeRoot.getNodeAtPath("Name").getNodeValue();
				IConnector c = ConnectorRegistry.getInstance().getConnector(strName);

				if (c != null)
				{
					if (c.isValid())
					{
						send = c.getSender(strXML);
					}
					else
						throw new Exception(c.getName()+" email connector is not valid -- Please call support for valid email connectors.");
				}
				else
				{
					Debug.getInstance().log("Email Connector did not initialize!");
				}
			}
			else
			{
				Debug.getInstance().log("Email connector missing name= attribute");
			}
		}

		return send;
	}

	/**
	 * Writes the descriptor into the given area only; any sender a caller already holds is not
	 * affected.
	 */
	public void setConfiguredConnector(IArea area,String str) throws Exception
	{
		area.set("ingen.connector",str);
	}

	/**
	 * Precedence: a non-blank ingen.connector in the area, then the Outlook flag, then null for
	 * the DEFAULT flag or a blank SMTP host or FROM address, and otherwise a generated SMTP
	 * descriptor built exactly as in EMail.getConfiguredConnector.
	 */
	public String getConfiguredConnector(IArea area) throws Exception
	{
		String str = null;

		if (!NString.blank(area.get("ingen.connector","")))
		{
			str = area.get("ingen.connector","");
		}
		else
		{
			if (area.get("istad_swing_Message_OUTLOOK","N").equals("Y"))
				str = "<EMail><Name>Microsoft Outlook on Windows</Name></EMail>";
			else
			if (area.get("istad_swing_Message_DEFAULT","N").equals("Y"))
				str = null;
			else if (StringExtras.isBlankNULL(area.get("istad_swing_Message_SMTP",null)))
				str = null;
			else if (StringExtras.isBlankNULL(area.get("istad_swing_Message_FROM",null)))
				str = null;
			else
			{
				XMLNode node = new XMLNode();
				node.setNodeName("EMail");

				Util.set(node, "Name", "SMTP");

				if (area.get("istad_swing_Message_DEBUG",false))
					Util.set(node, "Debug", "Y");

				Util.set(node, "EmailAddress", area.get("istad_swing_Message_FROM",(String) null));

				if (area.get("istad_swing_Message_AUTO_CC",false))
					Util.set(node, "AutoCC", "Y");

				// As in EMail, the port given to getPort depends on the mode: 465 for SSL, 587 for
				// TLS and 25 otherwise.
				HostString hs = new HostString(area.get("istad_swing_Message_SMTP",(String) null));
				Util.set(node, "Server", hs.getHost());
				if (hs.isSSL())
				{
					Util.set(node, "SSL", "Y");
					Util.set(node, "Port", ""+hs.getPort(465));
				}
				else if (hs.isTLS())
				{
					Util.set(node, "TLS", "Y");
					Util.set(node, "Port", ""+hs.getPort(587));
				}
				else
				{
					Util.set(node, "None", "Y");
					Util.set(node, "Port", ""+hs.getPort(25));
				}

				Util.set(node, "User", area.get("istad_swing_Message_SMTP_USER",(String) null));
				Util.set(node, "Password", area.get("istad_swing_Message_SMPT_PASS",(String) null));

				StringWriter sw = new StringWriter();
				DocWriter.getInstance().write(sw, node);
				str = sw.toString();
			}
		}

		return str;
	}

}
