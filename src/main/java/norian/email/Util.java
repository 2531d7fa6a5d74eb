package norian.email;

import java.util.ArrayList;

import norian.util.NString;

/**
 * Mail helpers: address lists as text, and content types guessed from file names.
 */
public class Util
{
    static final String[][] TYPES = {
        {"txt", "text/plain"},
        {"text", "text/plain"},
        {"log", "text/plain"},
        {"htm", "text/html"},
        {"html", "text/html"},
        {"csv", "text/csv"},
        {"xml", "text/xml"},
        {"rtf", "application/rtf"},
        {"pdf", "application/pdf"},
        {"png", "image/png"},
        {"jpg", "image/jpeg"},
        {"jpeg", "image/jpeg"},
        {"gif", "image/gif"},
        {"bmp", "image/bmp"},
        {"tif", "image/tiff"},
        {"tiff", "image/tiff"},
        {"eml", "message/rfc822"},
        {"doc", "application/msword"},
        {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
        {"xls", "application/vnd.ms-excel"},
        {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
        {"ppt", "application/vnd.ms-powerpoint"},
        {"zip", "application/zip"},
    };

    /**
     * "Name &lt;email&gt;, Name &lt;email&gt;, ..."; "" for a null or empty list.
     */
    public static String getAddressList(ArrayList<IAddress> al)
    {
        StringBuilder sb = new StringBuilder();
        if (al != null)
        {
            for (IAddress addr : al)
            {
                if (addr == null)
                    continue;
                if (sb.length() > 0)
                    sb.append(", ");
                sb.append(getAddress(addr));
            }
        }
        return sb.toString();
    }

    /**
     * One address as "Name &lt;email&gt;", or the bare e-mail (or name) when the other is missing or
     * the same.
     */
    public static String getAddress(IAddress addr)
    {
        String strName = addr.getFullName();
        String strEMail = addr.getEMail();
        if (NString.blank(strEMail))
            return strName == null ? "" : strName;
        if (NString.blank(strName) || strName.equals(strEMail))
            return strEMail;
        return strName + " <" + strEMail + ">";
    }

    /**
     * The MIME type for a file name's extension; exactly "application" when the extension is unknown
     * or missing.
     */
    public static String guessContentType(String strFileName)
    {
        if (strFileName != null)
        {
            int nDot = strFileName.lastIndexOf('.');
            if (nDot >= 0)
            {
                String strExt = strFileName.substring(nDot + 1).toLowerCase();
                for (String[] type : TYPES)
                    if (type[0].equals(strExt))
                        return type[1];
            }
        }
        return "application";
    }
}
