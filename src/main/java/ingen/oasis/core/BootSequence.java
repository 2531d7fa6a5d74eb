package ingen.oasis.core;

import ingen.oasis.core.awi.IBootSequence;

/**
 * The start of the application, handed to each module's boot.
 */
public class BootSequence implements IBootSequence
{
}
