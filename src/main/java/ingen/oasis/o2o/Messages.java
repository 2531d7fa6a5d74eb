package ingen.oasis.o2o;

import java.util.ArrayList;

/**
 * The problems found while an order is made from a document.
 */
public class Messages
{
    ArrayList<String> messages = new ArrayList<String>();

    public void add(String str)
    {
        messages.add(str);
    }

    public ArrayList<String> getMessages()
    {
        return messages;
    }
}
