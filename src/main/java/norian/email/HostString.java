/*
 * Parses a host setting once, at construction, into a host, an optional port and an SSL or TLS
 * flag; the getters only read that result.
 */
package norian.email;

/**
 * A mail host as typed in settings: "host", "host:port", optionally prefixed "ssl://" or "tls://".
 */
public class HostString
{
    String strHost = "";
    /**
     * -1 means the spec gave no port.
     */
    int nPort = -1;
    boolean bSSL;
    boolean bTLS;

    public HostString(String strSpec)
    {
        if (strSpec == null)
            return;
        String str = strSpec.trim();
        if (str.toLowerCase().startsWith("ssl://"))
        {
            bSSL = true;
            str = str.substring(6);
        }
        else if (str.toLowerCase().startsWith("tls://"))
        {
            bTLS = true;
            str = str.substring(6);
        }

        int nColon = str.lastIndexOf(':');
        if (nColon >= 0)
        {
            String strPort = str.substring(nColon + 1).trim();
            if (!strPort.isEmpty())
                nPort = Integer.parseInt(strPort);
            str = str.substring(0, nColon);
        }
        strHost = str.trim();
    }

    public String getHost()
    {
        return strHost;
    }

    /** The port given in the spec, else nDefault. */
    public int getPort(int nDefault)
    {
        return nPort < 0 ? nDefault : nPort;
    }

    public boolean isSSL()
    {
        return bSSL;
    }

    public boolean isTLS()
    {
        return bTLS;
    }
}
