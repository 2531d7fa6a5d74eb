/*
 * Offers MAPI as an inbox connector that works only outside the web session. Its settings XML is
 * loaded into and read back from a Configure panel, while the sender is made without looking at
 * any XML.
 */
package ingen.oasis.inbox.connector.mapi;

import ingen.oasis.inbox.connector.IConnector;

import istad.chs.DBLogin;

import java.awt.Component;

import norian.email.IMessageSender;
import norian.email.mw.mapi.MAPI;

public class Connector implements IConnector {

	static public final String NAME = "MAPI";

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

		Configure cfg = new Configure();
		cfg.setValues(strXML);

		return cfg;
	}

	@Override
	public String getXML(Component cmp) throws Exception {

		// Any component not built by getComponent fails this cast with a ClassCastException.
		Configure cfg = (Configure) cmp;

		return cfg.getValues();
	}

	@Override
	public IMessageSender getSender(String strXML) throws Exception {

		return new MAPI();
	}

	@Override
	public boolean isValid() {

		// False whenever DBLogin reports a web session.
		return !DBLogin.isWEB();
	}
}
