package norian.email.mw.exchange;

import java.io.File;

import norian.email.IMessage;
import norian.email.IMessageSender;
import norian.email.mw.StubOutbox;

/**
 * Stand-in for a Microsoft Exchange server reached through EWS (none is reachable here). Instead of
 * sending through the server, it writes the message, From the account's e-mail and with the
 * auto-CC/BCC added, as a .eml file ("exchange-<time>-....eml") into the stubs outbox (system
 * property stubs.outbox). discoverServer sets the URL autodiscover would give for the e-mail's
 * domain without asking any server.
 */
public class ExchangeAccount implements IMessageSender
{
    String strEmail;
    String strServer;
    String strAutoCC;
    String strAutoBCC;
    boolean bDebug;

    public ExchangeAccount()
    {
    }

    public void setEmail(String strEmail)
    {
        this.strEmail = strEmail;
    }

    /** The EWS URL. */
    public void setServer(String strServer)
    {
        this.strServer = strServer;
    }

    public String getServer()
    {
        return strServer;
    }

    /** Not kept: the stand-in signs in to no server. */
    public void setUser(String strUser)
    {
    }

    /** Not kept: the stand-in signs in to no server. */
    public void setPassword(String strPassword)
    {
    }

    /** Not kept: the stand-in signs in to no server. */
    public void setDomain(String strDomain)
    {
    }

    /** Addresses (comma-separated) copied on every message. */
    public void setAutoCC(String strAutoCC)
    {
        this.strAutoCC = strAutoCC;
    }

    /** Addresses (comma-separated) blind-copied on every message. */
    public void setAutoBCC(String strAutoBCC)
    {
        this.strAutoBCC = strAutoBCC;
    }

    /** Prints each delivery to standard output. */
    public void setDebug(boolean bDebug)
    {
        this.bDebug = bDebug;
    }

    /** Sets the server to https://mail.<domain of the e-mail>/EWS/Exchange.asmx. */
    public void discoverServer() throws Exception
    {
        if (strEmail == null || strEmail.indexOf('@') < 0)
            throw new Exception("No domain in e-mail address: " + strEmail);
        strServer = "https://mail." + strEmail.substring(strEmail.indexOf('@') + 1).trim() + "/EWS/Exchange.asmx";
        if (bDebug)
            System.out.println("Exchange server: " + strServer);
    }

    public void send(IMessage msg) throws Exception
    {
        File file = StubOutbox.deliver("exchange", strEmail, msg, strAutoCC, strAutoBCC);
        if (bDebug)
            System.out.println("Exchange (" + strServer + ") message written to " + file);
    }
}
