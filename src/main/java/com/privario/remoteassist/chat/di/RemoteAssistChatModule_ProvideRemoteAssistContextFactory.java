/*
 * Assembles the RemoteAssistContext, the widest binding in this package, from eight inputs: the
 * service connector, session configuration provider, data channel, video session manager, Atlas,
 * device messages server, messenger server and operation manager. The factory keeps one Provider
 * per input and resolves all eight in argument order inside get(). It hands them to
 * RemoteAssistChatModule.provideRemoteAssistContext through the static method, which adds the
 * non-null check. Nothing is cached, so each get() repeats all eight lookups and the module call.
 */
package com.privario.remoteassist.chat.di;

import com.privario.atlas.Atlas;
import com.privario.remoteassist.chat.av.VideoSessionManager;
import com.privario.remoteassist.chat.context.RemoteAssistContext;
import com.privario.remoteassist.chat.datachannel.DataChannel;
import com.privario.remoteassist.chat.devices.DeviceSpapiMessagesServer;
import com.privario.remoteassist.chat.manager.SessionConfigurationProvider;
import com.privario.remoteassist.chat.messenger.MessengerServer;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.connection.BaseSpapiService.Connector;
import com.privario.sabretooth.manager.ProcessorOperationManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteAssistChatModule_ProvideRemoteAssistContextFactory implements Factory<RemoteAssistContext> {
  // The eight provider fields mirror the constructor parameters one to one and are only read in
  // get(). Adding an input means changing the constructor, create(), get() and the static method
  // together, keeping the same order.
  private final Provider<Connector<BaseSpapiService>> serviceConnectorProvider;

  // Despite the name, this holds a Provider<SessionConfigurationProvider>; get() unwraps it once
  // per call.
  private final Provider<SessionConfigurationProvider> configurationProvider;

  private final Provider<DataChannel> dataChannelProvider;

  private final Provider<VideoSessionManager> videoSessionManagerProvider;

  private final Provider<Atlas> atlasProvider;

  private final Provider<DeviceSpapiMessagesServer> deviceSpapiMessagesServerProvider;

  private final Provider<MessengerServer> messengerServerProvider;

  private final Provider<ProcessorOperationManager> operationManagerProvider;

  public RemoteAssistChatModule_ProvideRemoteAssistContextFactory(
      Provider<Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<SessionConfigurationProvider> configurationProvider,
      Provider<DataChannel> dataChannelProvider,
      Provider<VideoSessionManager> videoSessionManagerProvider, Provider<Atlas> atlasProvider,
      Provider<DeviceSpapiMessagesServer> deviceSpapiMessagesServerProvider,
      Provider<MessengerServer> messengerServerProvider,
      Provider<ProcessorOperationManager> operationManagerProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.configurationProvider = configurationProvider;
    this.dataChannelProvider = dataChannelProvider;
    this.videoSessionManagerProvider = videoSessionManagerProvider;
    this.atlasProvider = atlasProvider;
    this.deviceSpapiMessagesServerProvider = deviceSpapiMessagesServerProvider;
    this.messengerServerProvider = messengerServerProvider;
    this.operationManagerProvider = operationManagerProvider;
  }

  @Override
  public RemoteAssistContext get() {
    // Resolution runs left to right, connector first and operation manager last, and stops at the
    // first provider that throws, so the module is then never reached.
    return provideRemoteAssistContext(serviceConnectorProvider.get(), configurationProvider.get(), dataChannelProvider.get(), videoSessionManagerProvider.get(), atlasProvider.get(), deviceSpapiMessagesServerProvider.get(), messengerServerProvider.get(), operationManagerProvider.get());
  }

  public static RemoteAssistChatModule_ProvideRemoteAssistContextFactory create(
      Provider<Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<SessionConfigurationProvider> configurationProvider,
      Provider<DataChannel> dataChannelProvider,
      Provider<VideoSessionManager> videoSessionManagerProvider, Provider<Atlas> atlasProvider,
      Provider<DeviceSpapiMessagesServer> deviceSpapiMessagesServerProvider,
      Provider<MessengerServer> messengerServerProvider,
      Provider<ProcessorOperationManager> operationManagerProvider) {
    // Returns a new factory on every call. Unlike the argument-free factories in this package, it
    // has no shared holder instance, because each instance carries its own providers.
    return new RemoteAssistChatModule_ProvideRemoteAssistContextFactory(serviceConnectorProvider, configurationProvider, dataChannelProvider, videoSessionManagerProvider, atlasProvider, deviceSpapiMessagesServerProvider, messengerServerProvider, operationManagerProvider);
  }

  public static RemoteAssistContext provideRemoteAssistContext(
      Connector<BaseSpapiService> connector,
      SessionConfigurationProvider configurationProvider, DataChannel dataChannel,
      VideoSessionManager videoSessionManager, Atlas atlas,
      DeviceSpapiMessagesServer deviceSpapiMessagesServer, MessengerServer messengerServer,
      ProcessorOperationManager operationManager) {
    // A null RemoteAssistContext from the module raises NullPointerException, so the factories
    // that take a RemoteAssistContext provider never receive null from this one.
    return Preconditions.checkNotNullFromProvides(RemoteAssistChatModule.provideRemoteAssistContext(connector, configurationProvider, dataChannel, videoSessionManager, atlas, deviceSpapiMessagesServer, messengerServer, operationManager));
  }
}
