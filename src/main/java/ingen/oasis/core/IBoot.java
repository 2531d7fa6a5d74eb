package ingen.oasis.core;

/**
 * A module's start-up: it registers what the module offers.
 */
public interface IBoot
{
}
