package norian.email.mw.gmail;

import java.io.File;
import java.util.UUID;

import norian.email.mw.StubOutbox;

/**
 * Stand-in for the Google sign-in (no such service here). Asked for the authorization URL, it makes
 * a token of its own (random) and writes a local page saying so into the stubs outbox (system
 * property stubs.outbox); the URL is that page's file: URL, so nothing is fetched. The token is
 * given from then on. The Microsoft 365 stand-in extends it.
 */
public class Authorization
{
    /** The stand-in's name, starting the outbox file names. */
    protected String strService = "gmail";
    String strToken;

    public Authorization()
    {
    }

    /** A file: URL of the local sign-in page; the token is made the first time. */
    public String getAuthorizationURL() throws Exception
    {
        if (strToken == null)
            strToken = UUID.randomUUID().toString();

        File file = StubOutbox.write(strService + "-authorization", ".html",
                "<html><body><h1>" + strService + " sign-in (stand-in)</h1>"
                + "<p>Access was granted to the program; it holds a token of its own. You can close this page.</p>"
                + "</body></html>\n");
        return file.toURI().toString();
    }

    /** The token, or null until the authorization URL was asked for. */
    public String getTokenString()
    {
        return strToken;
    }
}
