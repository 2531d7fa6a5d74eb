package norian.email;

import java.util.ArrayList;

/**
 * A folder of a mailbox.
 */
public interface IFolder
{
    public ArrayList<IHeader> getHeaders(boolean bAll) throws Exception;

    public void close() throws Exception;
}
