package norian.email.mw.sm;

import norian.email.IAddress;
import norian.email.Util;
import norian.util.NString;

/**
 * A plain e-mail address with an optional full name.
 */
public class SAddress implements IAddress
{
    String strEMail;
    String strFullName;

    public SAddress()
    {
    }

    public SAddress(String strEMail)
    {
        this.strEMail = strEMail;
    }

    public void setEMailAddress(String strEMail)
    {
        this.strEMail = strEMail;
    }

    public String getEMail()
    {
        return strEMail;
    }

    /** Sets the full name. */
    public void setBothNames(String strFullName)
    {
        this.strFullName = strFullName;
    }

    /** The full name, or the e-mail when there is no name. */
    public String getFullName()
    {
        return NString.blank(strFullName) ? strEMail : strFullName;
    }

    /** Not kept: nothing shows or sends an address's company name. */
    public void setCompanyName(String strCompanyName)
    {
    }

    /** "Name &lt;email&gt;" (the bare e-mail when there is no name). */
    @Override
    public String toString()
    {
        return Util.getAddress(this);
    }
}
