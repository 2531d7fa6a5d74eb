package istad.mail;

import java.awt.Component;

/**
 * A way of sending and receiving messages (e-mail, a watched directory, ...), set up by XML settings.
 */
public interface IMethod
{
    public String toString();

    public void doReceive(Component cmp, MessageDataStore mds);

    public void setXML(String strXML);

    public void configure(Component cmp, MessageDataStore mds);

    public boolean canReceive();
}
