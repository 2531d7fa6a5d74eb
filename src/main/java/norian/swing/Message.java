package norian.swing;

import java.awt.Component;

/**
 * Modal messages to the user; hands on to istad.swing.Message.
 */
public class Message
{
    public static void msg(Component cmp, String strTitle, Exception ex)
    {
        istad.swing.Message.msg(cmp, strTitle, ex);
    }

    public static void msg(Component cmp, String strTitle, String strText)
    {
        istad.swing.Message.msg(cmp, strTitle, strText);
    }
}
