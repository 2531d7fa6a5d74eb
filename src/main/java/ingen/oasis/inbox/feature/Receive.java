/*
 * Downloads incoming messages once, on demand. It gets the login context with access arguments
 * 8388608 and 1, commits it, then starts MessageDownloadThread with 0 as the last argument. A
 * failure in any of these steps is shown as "Can not download messages".
 */
package ingen.oasis.inbox.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.inbox.feature.cm.MessageDownloadThread;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.swing.Message;

/**
 * Feature that downloads incoming messages
 *
 */
public class Receive extends FeatureWrapper  {

 public Receive() {
    super(
    "ingen.oasis.inbox.feature.Receive",
    "Receive",
    "1.0",
    "Receives incoming items",
    "send_receive" );

  }

  public void action( FeatureAction action ) {
    try {
      UserContext context = UserLogin.getContext(
        action.getComponent(), 8388608, 1 );
      context.commit();
      MessageDownloadThread.start( context, action.getComponent(), 0 );
    }
    catch (Exception ex) {
      Message.msg( action.getComponent(), "Can not download messages", ex );
    }
  }
}
