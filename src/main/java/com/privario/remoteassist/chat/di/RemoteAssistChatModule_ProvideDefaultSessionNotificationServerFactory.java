/*
 * Creates the SessionNotificationServer by forwarding three inputs to
 * RemoteAssistChatModule.provideDefaultSessionNotificationServer: the service connector, the
 * RemoteAssistContext and the DeviceSpapiMessagesServer. get() resolves the three providers in
 * declaration order. The static method adds the non-null check, so callers already holding the
 * three objects can use it directly and get the same guarantee.
 */
package com.privario.remoteassist.chat.di;

import com.privario.remoteassist.chat.context.RemoteAssistContext;
import com.privario.remoteassist.chat.devices.DeviceSpapiMessagesServer;
import com.privario.remoteassist.chat.manager.notifications.SessionNotificationServer;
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
public final class RemoteAssistChatModule_ProvideDefaultSessionNotificationServerFactory implements Factory<SessionNotificationServer> {
  // Each provider is dereferenced only in get(), so storing them unresolved keeps construction
  // free of any dependency lookup.
  private final Provider<Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<RemoteAssistContext> remoteAssistContextProvider;

  private final Provider<DeviceSpapiMessagesServer> messageServerProvider;

  public RemoteAssistChatModule_ProvideDefaultSessionNotificationServerFactory(
      Provider<Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<RemoteAssistContext> remoteAssistContextProvider,
      Provider<DeviceSpapiMessagesServer> messageServerProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.remoteAssistContextProvider = remoteAssistContextProvider;
    this.messageServerProvider = messageServerProvider;
  }

  @Override
  public SessionNotificationServer get() {
    // Resolution order is connector, then context, then messages server, matching the argument
    // list. If one provider throws, the later ones are not queried and the module is never called.
    return provideDefaultSessionNotificationServer(serviceConnectorProvider.get(), remoteAssistContextProvider.get(), messageServerProvider.get());
  }

  public static RemoteAssistChatModule_ProvideDefaultSessionNotificationServerFactory create(
      Provider<Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<RemoteAssistContext> remoteAssistContextProvider,
      Provider<DeviceSpapiMessagesServer> messageServerProvider) {
    return new RemoteAssistChatModule_ProvideDefaultSessionNotificationServerFactory(serviceConnectorProvider, remoteAssistContextProvider, messageServerProvider);
  }

  public static SessionNotificationServer provideDefaultSessionNotificationServer(
      Connector<BaseSpapiService> serviceConnector, RemoteAssistContext remoteAssistContext,
      DeviceSpapiMessagesServer messageServer) {
    // Rejects a null from the module with NullPointerException, so injection through this factory
    // never yields null.
    return Preconditions.checkNotNullFromProvides(RemoteAssistChatModule.provideDefaultSessionNotificationServer(serviceConnector, remoteAssistContext, messageServer));
  }
}
