package ingen.oasis.interapp.messaging;

import istad.chs.UserContext;
import istad.chs.messaging.MSG_MESSAGE;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_MANUFACTURERS;

import java.awt.Component;
import java.util.ArrayList;

import norian.email.IMessage;

/**
 * The message editor's actions, in the order they were added. Each request goes to them in turn
 * until one handles it.
 */
public class EditorActionRegistry
{
    static final EditorActionRegistry instance = new EditorActionRegistry();

    ArrayList<IEditorAction> actions = new ArrayList<IEditorAction>();

    public static EditorActionRegistry getInstance()
    {
        return instance;
    }

    /** Adds the action; one of the same class already added is kept instead. */
    public void addAction(IEditorAction action)
    {
        for (IEditorAction a : actions)
            if (a.getClass() == action.getClass())
                return;
        actions.add(action);
    }

    /** True as soon as an action handles it; false when none does. */
    public boolean locate(Component cmp, UserContext context, MSG_MESSAGE msg, IMessage xml, String strSubject,
            CHSC_MANUFACTURERS mfg, CHSC_DISTRIBUTORS dist, String strProject, String strPO) throws Exception
    {
        for (IEditorAction action : actions)
            if (action.locate(cmp, context, msg, xml, strSubject, mfg, dist, strProject, strPO))
                return true;
        return false;
    }

    /** True as soon as an action handles it; false when none does. */
    public boolean createProject(Component cmp, UserContext context, MSG_MESSAGE msg, IMessage xml, String strSubject,
            CHSC_MANUFACTURERS mfg, CHSC_DISTRIBUTORS dist, String strProject, String strPO) throws Exception
    {
        for (IEditorAction action : actions)
            if (action.createProject(cmp, context, msg, xml, strSubject, mfg, dist, strProject, strPO))
                return true;
        return false;
    }

    /** True as soon as an action handles it; false when none does. */
    public boolean createOrder(Component cmp, UserContext context, MSG_MESSAGE msg, IMessage xml, String strSubject,
            CHSC_MANUFACTURERS mfg, CHSC_DISTRIBUTORS dist, String strProject, String strPO) throws Exception
    {
        for (IEditorAction action : actions)
            if (action.createOrder(cmp, context, msg, xml, strSubject, mfg, dist, strProject, strPO))
                return true;
        return false;
    }
}
