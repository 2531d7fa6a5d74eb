/*
 * Editor action that only locates: locate passes all its arguments unchanged to
 * Locate_dialog.activate and returns that result, while createProject and createOrder do nothing
 * and return false.
 */
package ingen.oasis.inbox.editor;

import ingen.oasis.interapp.messaging.IEditorAction;

import istad.chs.UserContext;
import istad.chs.messaging.MSG_MESSAGE;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_MANUFACTURERS;

import java.awt.Component;

import norian.email.IMessage;

public class DefaultEditorAction_locate
  implements IEditorAction
{
  @Override
  public boolean locate(Component cmp, UserContext context, MSG_MESSAGE msg, IMessage xml, String strSubject, CHSC_MANUFACTURERS mfg, CHSC_DISTRIBUTORS dist, String strProject, String strPO) throws Exception
  {
    // The result comes wholly from the dialog, so any linking or saving happens there rather than
    // in this class.
    return Locate_dialog.activate(cmp, context, msg, xml, strSubject, mfg, dist, strProject, strPO);
  }

  @Override
  public boolean createProject(Component cmp, UserContext context, MSG_MESSAGE msg, IMessage xml, String strSubject, CHSC_MANUFACTURERS mfg, CHSC_DISTRIBUTORS dist, String strProject, String strPO) throws Exception
  {
    return false;
  }

  @Override
  public boolean createOrder(Component cmp, UserContext context, MSG_MESSAGE msg, IMessage xml, String strSubject, CHSC_MANUFACTURERS mfg, CHSC_DISTRIBUTORS dist, String strProject, String strPO) throws Exception
  {
    return false;
  }
}
