package istad.mail;

/**
 * A message of the older stored form (see XMLMessage).
 */
public interface IMessage
{
}
