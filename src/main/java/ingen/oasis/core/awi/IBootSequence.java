package ingen.oasis.core.awi;

/**
 * The start of the application, as the modules' boots see it.
 */
public interface IBootSequence
{
}
