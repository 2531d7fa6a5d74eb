package ingen.oasis.core.exceptions;

/**
 * An error that stops the work asked for, with a message meant for the user.
 */
public class HardStop extends Exception
{
    public HardStop(String strMessage)
    {
        super(strMessage);
    }
}
