package istad.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Web helpers: open a page in the desktop's browser, strip HTML to text.
 */
public class Internet
{
    /** Opens the URL in the desktop's browser. */
    public static void surfURL(String strURL) throws IOException, URISyntaxException
    {
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
            throw new IOException("This desktop cannot open a browser for " + strURL);
        Desktop.getDesktop().browse(new URI(strURL));
    }

    /** The HTML's text without tags, with &amp;amp; &amp;lt; &amp;gt; &amp;nbsp; decoded. */
    public static String killTags(String strHTML)
    {
        if (strHTML == null)
            return null;
        return strHTML.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&amp;", "&");
    }
}
