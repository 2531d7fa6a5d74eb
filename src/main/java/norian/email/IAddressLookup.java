package norian.email;

import java.util.ArrayList;

/**
 * Finds the application's addresses (contacts, companies, users) that match what was typed.
 */
public interface IAddressLookup
{
    public ArrayList<IAddress> lookup(String strText) throws Exception;
}
