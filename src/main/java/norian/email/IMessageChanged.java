package norian.email;

/**
 * Told when a message being edited was changed by the application.
 */
public interface IMessageChanged
{
}
