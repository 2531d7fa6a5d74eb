package ingen.oasis.interapp.supervisor;

/**
 * A sales account credited on a transaction.
 */
public interface ISalesAccountCredit
{
    public String getAccountID();
}
