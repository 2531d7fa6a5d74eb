package norian.email.mw.tb;

import java.io.File;
import java.util.ArrayList;

import norian.email.IAddress;
import norian.email.IMessage;
import norian.email.IMessageItem;
import norian.email.IMessageSender;

/**
 * Sends through the Thunderbird program: runs it with -compose and the message's addresses,
 * subject, body and attachment files, so it opens a compose window ready to send.
 */
public class Thunderbird implements IMessageSender
{
    String strEXE;

    public Thunderbird()
    {
    }

    /** The path of the program to run. */
    public void setEXE(String strEXE)
    {
        this.strEXE = strEXE;
    }

    /** Starts the program (without waiting for it); throws when it cannot be started. */
    public void send(IMessage msg) throws Exception
    {
        ArrayList<String> alAttachments = new ArrayList<String>();
        if (msg.getItems() != null)
        {
            for (IMessageItem it : msg.getItems())
            {
                Object content = it.getContent(true);
                if (content instanceof File)
                    alAttachments.add(((File) content).getAbsoluteFile().toPath().toUri().toString());
            }
        }

        Object body = msg.getContent(true);
        String strCompose = "to='" + addresses(msg.getToList()) + "'"
                + ",cc='" + addresses(msg.getCCList()) + "'"
                + ",subject='" + (msg.getSubject() == null ? "" : msg.getSubject()) + "'"
                + ",body='" + (body == null ? "" : body.toString()) + "'"
                + ",attachment='" + String.join(",", alAttachments) + "'";

        ProcessBuilder pb = new ProcessBuilder(strEXE, "-compose", strCompose);
        pb.inheritIO();
        pb.start();
    }

    /** The e-mail addresses, separated by commas. */
    static String addresses(ArrayList<IAddress> alAddresses)
    {
        ArrayList<String> al = new ArrayList<String>();
        if (alAddresses != null)
        {
            for (IAddress address : alAddresses)
                al.add(address.getEMail());
        }
        return String.join(",", al);
    }
}
