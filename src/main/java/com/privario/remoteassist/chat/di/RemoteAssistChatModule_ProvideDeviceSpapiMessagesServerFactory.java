/*
 * Supplies DeviceSpapiMessagesServer instances built by
 * RemoteAssistChatModule.provideDeviceSpapiMessagesServer from a single
 * Connector<BaseSpapiService> dependency. Several other factories in this package take a
 * DeviceSpapiMessagesServer provider as input.
 */
package com.privario.remoteassist.chat.di;

import com.privario.remoteassist.chat.devices.DeviceSpapiMessagesServer;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.connection.BaseSpapiService.Connector;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteAssistChatModule_ProvideDeviceSpapiMessagesServerFactory implements Factory<DeviceSpapiMessagesServer> {
  // Resolved again on each get(), so whether the same connector is reused depends on the binding
  // behind this provider.
  private final Provider<Connector<BaseSpapiService>> serviceConnectorProvider;

  public RemoteAssistChatModule_ProvideDeviceSpapiMessagesServerFactory(
      Provider<Connector<BaseSpapiService>> serviceConnectorProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
  }

  @Override
  public DeviceSpapiMessagesServer get() {
    return provideDeviceSpapiMessagesServer(serviceConnectorProvider.get());
  }

  public static RemoteAssistChatModule_ProvideDeviceSpapiMessagesServerFactory create(
      Provider<Connector<BaseSpapiService>> serviceConnectorProvider) {
    return new RemoteAssistChatModule_ProvideDeviceSpapiMessagesServerFactory(serviceConnectorProvider);
  }

  public static DeviceSpapiMessagesServer provideDeviceSpapiMessagesServer(
      Connector<BaseSpapiService> serviceConnector) {
    // A null server from the module turns into a NullPointerException here rather than being
    // injected.
    return Preconditions.checkNotNullFromProvides(RemoteAssistChatModule.provideDeviceSpapiMessagesServer(serviceConnector));
  }
}
