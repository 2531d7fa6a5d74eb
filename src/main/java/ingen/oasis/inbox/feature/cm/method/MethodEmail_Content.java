/*
 * Holds a mail body and its content type, classifies the body as HTML or plain text, and converts
 * HTML to text for getTextOnly and before appending.
 */
package ingen.oasis.inbox.feature.cm.method;

import istad.util.Internet;

public class MethodEmail_Content
{
  String strType;
  String strMessage;

  public MethodEmail_Content(String strType, String strMessage)
  {
    this.strType = strType;
    this.strMessage = strMessage;
  }

  public boolean isHTML()
  {
    // Counts as HTML if the type mentions html or the body contains <body>, both
    // case-insensitively. For example, type text/plain with a body holding <BODY> is still HTML.
    return ( strType != null && strType.toLowerCase().indexOf("html") >= 0) ||
        ( strMessage != null && strMessage.toLowerCase().indexOf("<body>") >= 0);
  }

  public boolean isText()
  {
    return !isHTML();
  }

  public boolean isSystem()
  {
    return strType == null;
  }

  public String getTextOnly()
  {
    if (isHTML())
    {
      return(Internet.killTags(strMessage));
    }
    else
      return(strMessage);
  }

  public void append(String text)
  {
    if ( isHTML())
    {
      // HTML content is reduced to text, and the type is switched to text/plain, before the new
      // line is added.
      strMessage = getTextOnly();
      strType = "text/plain";
    }
    strMessage += "\n" + text;
  }
}
