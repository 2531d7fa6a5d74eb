package istad.mail;

import java.awt.Component;

/**
 * A way of sending and receiving messages (e-mail, a watched directory, ...), set up by XML settings.
 */
public interface IMethod
{
    public String toString();

    public String getMethodName();

    public String getMethodInstance();

    public boolean sendsSubject();

    public boolean sendsTo();

    public boolean sendsMessage();

    public boolean sendsAttachment();

    public int send(Component cmp, IMessage msg);

    public void doReceive(Component cmp, MessageDataStore mds);

    public void setXML(String strXML);

    public String getXML();

    public void configure(Component cmp, MessageDataStore mds);

    public boolean canReceive();
}
