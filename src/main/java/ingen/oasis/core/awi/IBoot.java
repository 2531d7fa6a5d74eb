package ingen.oasis.core.awi;

/**
 * A module's start-up: it registers what the module offers.
 */
public interface IBoot
{
    public void registerFeatures(IBootSequence bs);
}
