/*
 * Registers this module's EmailSenderFactory with interapp messaging during feature registration
 * at boot.
 */
package ingen.oasis.inbox.awi;

import ingen.oasis.core.awi.IBoot;
import ingen.oasis.core.awi.IBootSequence;
import ingen.oasis.inbox.interapp.EmailSenderFactory;

public class Boot implements IBoot {

  @Override
  public void registerFeatures(IBootSequence bs) {
    ingen.oasis.interapp.messaging.EmailSenderFactory.setFactory(new EmailSenderFactory());
  }

}
