package ingen.oasis.o2o;

/**
 * The problems found while an order is made from a document.
 */
public class Messages
{
}
