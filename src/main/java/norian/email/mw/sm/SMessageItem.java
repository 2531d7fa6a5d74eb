package norian.email.mw.sm;

import java.util.ArrayList;

import norian.email.IMessageItem;

/**
 * One editable part of a message: a text body (String content) or an attachment (java.io.File
 * content, named by its subject), with parts of its own.
 */
public class SMessageItem implements IMessageItem
{
    String strSubject;
    String strContentType;
    Object content;
    ArrayList<IMessageItem> alItems = new ArrayList<IMessageItem>();

    public String getSubject() throws Exception
    {
        return strSubject;
    }

    public void setSubject(String strSubject) throws Exception
    {
        this.strSubject = strSubject;
    }

    public String getContentType() throws Exception
    {
        return strContentType;
    }

    public Object getContent(boolean bForSend) throws Exception
    {
        return content;
    }

    public void setContent(String strContentType, Object content) throws Exception
    {
        this.strContentType = strContentType;
        this.content = content;
    }

    public String getFileName() throws Exception
    {
        return null;
    }

    public boolean isEditable()
    {
        return true;
    }

    public ArrayList<IMessageItem> getItems() throws Exception
    {
        return alItems;
    }

    /** Adds a new empty part and returns it. */
    public IMessageItem addItem() throws Exception
    {
        SMessageItem item = new SMessageItem();
        alItems.add(item);
        return item;
    }

    public void removeItem(IMessageItem item) throws Exception
    {
        alItems.remove(item);
    }
}
