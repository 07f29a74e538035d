/*
 * Gives a BootCompletedReceiver its SpapiService.Connector. The component obtains this injector
 * through create and calls injectMembers on each receiver instance, which reads the connector from
 * the Provider at that point. injectServiceConnector assigns a connector the caller already has.
 */
package com.privario.clientremote.receiver;

import com.privario.nucleussmart.core.connection.SpapiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BootCompletedReceiver_MembersInjector implements MembersInjector<BootCompletedReceiver> {
  private final Provider<SpapiService.Connector> serviceConnectorProvider;

  public BootCompletedReceiver_MembersInjector(
      Provider<SpapiService.Connector> serviceConnectorProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
  }

  public static MembersInjector<BootCompletedReceiver> create(
      Provider<SpapiService.Connector> serviceConnectorProvider) {
    return new BootCompletedReceiver_MembersInjector(serviceConnectorProvider);
  }

  @Override
  public void injectMembers(BootCompletedReceiver instance) {
    instance.serviceConnector = serviceConnectorProvider.get();
  }

  /**
   * Bypasses the Provider completely and does not validate the argument, so a null connector is
   * stored as is.
   */
  public static void injectServiceConnector(BootCompletedReceiver instance,
      SpapiService.Connector serviceConnector) {
    instance.serviceConnector = serviceConnector;
  }
}
