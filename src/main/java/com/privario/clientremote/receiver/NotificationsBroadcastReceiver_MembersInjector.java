/*
 * Fills three fields of a NotificationsBroadcastReceiver: the pairing DAO, the processor DAO and
 * the service connector. create stores one Provider for each field. injectMembers later asks each
 * Provider for a value and writes it into the instance it is given. The three static inject
 * methods each set one field directly, which is useful when the values already exist and no
 * Provider is wanted.
 */
package com.privario.clientremote.receiver;

import com.privario.nucleussmart.core.connection.SpapiService;
import com.privario.sabretooth.data.PairingDao;
import com.privario.sabretooth.data.ProcessorDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationsBroadcastReceiver_MembersInjector
    implements MembersInjector<NotificationsBroadcastReceiver> {
  private final Provider<PairingDao> pairingDaoProvider;

  private final Provider<ProcessorDao> processorDaoProvider;

  private final Provider<SpapiService.Connector> serviceConnectorProvider;

  public NotificationsBroadcastReceiver_MembersInjector(
      Provider<PairingDao> pairingDaoProvider,
      Provider<ProcessorDao> processorDaoProvider,
      Provider<SpapiService.Connector> serviceConnectorProvider) {
    this.pairingDaoProvider = pairingDaoProvider;
    this.processorDaoProvider = processorDaoProvider;
    this.serviceConnectorProvider = serviceConnectorProvider;
  }

  public static MembersInjector<NotificationsBroadcastReceiver> create(
      Provider<PairingDao> pairingDaoProvider,
      Provider<ProcessorDao> processorDaoProvider,
      Provider<SpapiService.Connector> serviceConnectorProvider) {
    return new NotificationsBroadcastReceiver_MembersInjector(pairingDaoProvider, processorDaoProvider, serviceConnectorProvider);
  }

  /**
   * The fields are assigned in the order pairing, processor, connector. An exception from an
   * earlier Provider stops the method and leaves the later fields untouched.
   */
  @Override
  public void injectMembers(NotificationsBroadcastReceiver instance) {
    instance.pairingDao = pairingDaoProvider.get();
    instance.processorDao = processorDaoProvider.get();
    instance.serviceConnector = serviceConnectorProvider.get();
  }

  /**
   * Sets only the pairingDao field; the other two fields of the receiver are left unchanged.
   */
  public static void injectPairingDao(NotificationsBroadcastReceiver instance,
      PairingDao pairingDao) {
    instance.pairingDao = pairingDao;
  }

  public static void injectProcessorDao(NotificationsBroadcastReceiver instance,
      ProcessorDao processorDao) {
    instance.processorDao = processorDao;
  }

  public static void injectServiceConnector(NotificationsBroadcastReceiver instance,
      SpapiService.Connector serviceConnector) {
    instance.serviceConnector = serviceConnector;
  }
}
