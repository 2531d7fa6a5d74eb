package norian.email;

import java.util.ArrayList;
import java.util.Date;

/**
 * An e-mail message: its addresses, dates, and (as an item) its body and attachments.
 */
public interface IMessage extends IMessageItem
{
    public void setFrom(IAddress address) throws Exception;

    public IAddress getFromAddress() throws Exception;

    public ArrayList<IAddress> getToList() throws Exception;

    public void addCC(IAddress address) throws Exception;

    public ArrayList<IAddress> getCCList() throws Exception;

    public ArrayList<IAddress> getBCCList() throws Exception;

    public Date getDateSent() throws Exception;

    public Date getDateReceived() throws Exception;

    public IMessage newReplyMessage() throws Exception;
}
