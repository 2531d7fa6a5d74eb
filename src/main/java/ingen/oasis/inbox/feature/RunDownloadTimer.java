/*
 * Starts timed message downloads. It gets the login context with the same access arguments as
 * Receive and starts MessageDownloadThread with 5 * 60 * 1000 = 300000 as the last argument.
 * Unlike Receive, it does not commit the context first.
 */
package ingen.oasis.inbox.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.inbox.feature.cm.MessageDownloadThread;

import istad.chs.UserLogin;
import istad.swing.Message;

/**
 * Feature that starts the timed message download
 *
 */
public class RunDownloadTimer extends FeatureWrapper  {

 public RunDownloadTimer() {
    super(
    "ingen.oasis.inbox.feature.RunDownloadTimer",
    "Run Download Timer",
    "1.0",
    "Runs the download timer",
    null );
  }

  public void action( FeatureAction action ) {
    try {
      MessageDownloadThread.start(
        UserLogin.getContext(
          action.getComponent(), 8388608, 1 ),
          action.getComponent(), 5 * 60 * 1000 );
    }
    catch (Exception ex) {
      Message.msg( action.getComponent(), "Can not download messages", ex );
    }
  }
}
