package ingen.oasis.interapp.messaging;

import istad.chs.UserContext;
import istad.chs.messaging.MSG_MESSAGE;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_MANUFACTURERS;

import java.awt.Component;

import norian.email.IMessage;

/**
 * An action of the message editor's Locate, Create project and Create order buttons. Each method
 * returns true when it handled the request.
 */
public interface IEditorAction
{
    public boolean locate(Component cmp, UserContext context, MSG_MESSAGE msg, IMessage xml, String strSubject,
            CHSC_MANUFACTURERS mfg, CHSC_DISTRIBUTORS dist, String strProject, String strPO) throws Exception;

    public boolean createProject(Component cmp, UserContext context, MSG_MESSAGE msg, IMessage xml, String strSubject,
            CHSC_MANUFACTURERS mfg, CHSC_DISTRIBUTORS dist, String strProject, String strPO) throws Exception;

    public boolean createOrder(Component cmp, UserContext context, MSG_MESSAGE msg, IMessage xml, String strSubject,
            CHSC_MANUFACTURERS mfg, CHSC_DISTRIBUTORS dist, String strProject, String strPO) throws Exception;
}
