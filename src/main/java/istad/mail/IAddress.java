package istad.mail;

/**
 * An address of the older stored message form.
 */
public interface IAddress
{
    public String getCompanyName();

    public String getEMail();

    public String getFullName();
}
