package norian.email;

import java.awt.Component;

import norian.email.editor.IContentViewer;

/**
 * What the application does around a message being edited or sent.
 */
public interface IApplicationContext
{
    public void adjustSubject(Component component, IMessage message, IMessageChanged changed);

    public void messageSent(IMessageSender sender, IMessage message) throws Exception;

    public boolean isCloseOnSend();

    public Component getContentViewerControl(String strName, IContentViewer viewer);

    public void print(Component component, IMessage message);
}
