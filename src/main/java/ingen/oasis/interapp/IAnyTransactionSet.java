package ingen.oasis.interapp;

/**
 * Any set of records that make up one transaction (a quote, an order, ...).
 */
public interface IAnyTransactionSet
{
}
