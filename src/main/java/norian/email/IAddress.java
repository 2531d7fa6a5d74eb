package norian.email;

/**
 * A person or company that mail goes to or comes from.
 */
public interface IAddress
{
    public String getFullName();

    public String getEMail();
}
