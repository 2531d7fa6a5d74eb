package norian.email.mw.office365;

/**
 * Stand-in for the Microsoft 365 mail service reached with a sign-in token (no such service here):
 * the Google stand-in under another name; messages go as .eml files ("office365-<time>-....eml")
 * into the stubs outbox (system property stubs.outbox).
 */
public class Account extends norian.email.mw.gmail.Account
{
    public Account(String strToken)
    {
        super(strToken);
        strService = "office365";
    }
}
