package norian.email.mw.office365;

/**
 * Stand-in for the Microsoft 365 sign-in (no such service here): the Google stand-in under another
 * name; its local page goes into the stubs outbox (system property stubs.outbox).
 */
public class Authorization extends norian.email.mw.gmail.Authorization
{
    public Authorization()
    {
        strService = "office365";
    }
}
