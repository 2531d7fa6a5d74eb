package ingen.oasis.inbox;

import ingen.oasis.core.FindPanelComponents;

/**
 * This represents the components that are available for searching through messages in the message database.
 */
public class InboxFindPanelComponents extends FindPanelComponents {

    /**
     * Each field pairs a label with an SQL template; the $ placeholders are filled in by
     * FindPanelComponents.
     */
    public InboxFindPanelComponents() {
        // Text fields compare with LIKE, so any wildcards come from what the user types.
        addTextField("Project", "$T.ProjectName like $L");
        addTextField("PO#", "$T.PONumber like $L");
        addTextField("Invoice", "$T.InvoiceNumber like $L");
        addTextField("Subject", "$T.Subject like $L");
        addDateRange("Timeframe", "$C", "$T.CreateDate");
        addManufacturerField("Manufacturer", "$T.ManufacturerID IN $A");
        addCustomerField("Customer", "$T.DistributorID IN $A");
        addUserField("Assigned User", "$T.AssignedUserID IN $A");
    }
}
