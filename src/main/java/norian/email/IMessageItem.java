package norian.email;

import java.util.ArrayList;

/**
 * One part of a message: its body or an attachment, which may hold parts of its own.
 */
public interface IMessageItem
{
    public String getSubject() throws Exception;

    public void setSubject(String strSubject) throws Exception;

    public String getContentType() throws Exception;

    /** The content: a String for text, a File for an attachment. */
    public Object getContent(boolean bForSend) throws Exception;

    public void setContent(String strContentType, Object content) throws Exception;

    public String getFileName() throws Exception;

    public boolean isEditable();

    public ArrayList<IMessageItem> getItems() throws Exception;

    public IMessageItem addItem() throws Exception;
}
