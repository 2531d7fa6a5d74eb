package ingen.oasis.inbox.connector.od;

/**
 * Settings panel for the old default email client connector: it sends as the registered EML
 * application does, so it shows the same read-only panel.
 */
public class Configure extends ingen.oasis.inbox.connector.eml.Configure {
}
