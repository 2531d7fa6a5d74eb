package ingen.oasis.interapp.quotes;

import ingen.oasis.interapp.IAnyTransactionSet;
import ingen.oasis.interapp.supervisor.ISalesAccountCredit;
import istad.chs.quotes.CHSC_QUOTE;

/**
 * A quote with the sales accounts credited on it.
 */
public interface IQuoteTransactionSet extends IAnyTransactionSet
{
    public CHSC_QUOTE getQuote() throws Exception;

    public ISalesAccountCredit[] getSalesAccounts(CHSC_QUOTE quote) throws Exception;
}
