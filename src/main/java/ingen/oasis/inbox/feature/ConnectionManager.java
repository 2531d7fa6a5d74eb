/*
 * Feature whose action opens the connection manager's accounts window, passing the action's
 * component to Accounts.activate.
 */
package ingen.oasis.inbox.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.inbox.feature.cm.Accounts;

/**
 * Feature that opens the connection manager
 *
 */
public class ConnectionManager extends FeatureWrapper  {

 public ConnectionManager() {
    super(
    "ingen.oasis.inbox.feature.ConnectionManager",
    "Connection Manager",
    "1.0",
    "Opens the connection manager",
    null );
  }


  public void action( FeatureAction action ) {
    Accounts.activate( action.getComponent() );

  }

}
