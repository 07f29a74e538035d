/*
 * Produces the CallParticipantManager by passing five collaborators to
 * RemoteAssistChatModule.provideManageCallParticipantsUseCase: the DataChannel, the
 * DeviceSpapiMessagesServer, the SessionConfigurationProvider, the RemoteAssistContext and the
 * analytics logger. The providers are stored at construction and only dereferenced inside get().
 * get() then calls the static method, which wraps the module call in a non-null check. The inputs
 * overlap with those of the RemoteAssistContext factory in this package, which also takes a
 * DataChannel, a messages server and a SessionConfigurationProvider.
 */
package com.privario.remoteassist.chat.di;

import com.privario.remoteassist.chat.context.RemoteAssistContext;
import com.privario.remoteassist.chat.datachannel.DataChannel;
import com.privario.remoteassist.chat.devices.DeviceSpapiMessagesServer;
import com.privario.remoteassist.chat.manager.SessionConfigurationProvider;
import com.privario.remoteassist.chat.usecase.CallParticipantManager;
import com.privario.sabretooth.analytics.logger.RemoteAssistAnalyticsLogger;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteAssistChatModule_ProvideManageCallParticipantsUseCaseFactory implements Factory<CallParticipantManager> {
  // All five fields are written once in the constructor and never reassigned, so a factory
  // instance always resolves through the same five providers.
  private final Provider<DataChannel> dataChannelProvider;

  private final Provider<DeviceSpapiMessagesServer> messageServerProvider;

  // Despite the name, this holds a Provider<SessionConfigurationProvider>, not the configuration
  // provider itself; get() calls get() on it to obtain one.
  private final Provider<SessionConfigurationProvider> sessionConfigurationProvider;

  private final Provider<RemoteAssistContext> remoteAssistContextProvider;

  private final Provider<RemoteAssistAnalyticsLogger> analyticsLoggerProvider;

  public RemoteAssistChatModule_ProvideManageCallParticipantsUseCaseFactory(
      Provider<DataChannel> dataChannelProvider,
      Provider<DeviceSpapiMessagesServer> messageServerProvider,
      Provider<SessionConfigurationProvider> sessionConfigurationProvider,
      Provider<RemoteAssistContext> remoteAssistContextProvider,
      Provider<RemoteAssistAnalyticsLogger> analyticsLoggerProvider) {
    this.dataChannelProvider = dataChannelProvider;
    this.messageServerProvider = messageServerProvider;
    this.sessionConfigurationProvider = sessionConfigurationProvider;
    this.remoteAssistContextProvider = remoteAssistContextProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  @Override
  public CallParticipantManager get() {
    // Providers are resolved left to right in parameter order. A failure in an earlier one stops
    // the later ones, including the analytics logger, from being queried.
    return provideManageCallParticipantsUseCase(dataChannelProvider.get(), messageServerProvider.get(), sessionConfigurationProvider.get(), remoteAssistContextProvider.get(), analyticsLoggerProvider.get());
  }

  public static RemoteAssistChatModule_ProvideManageCallParticipantsUseCaseFactory create(
      Provider<DataChannel> dataChannelProvider,
      Provider<DeviceSpapiMessagesServer> messageServerProvider,
      Provider<SessionConfigurationProvider> sessionConfigurationProvider,
      Provider<RemoteAssistContext> remoteAssistContextProvider,
      Provider<RemoteAssistAnalyticsLogger> analyticsLoggerProvider) {
    return new RemoteAssistChatModule_ProvideManageCallParticipantsUseCaseFactory(dataChannelProvider, messageServerProvider, sessionConfigurationProvider, remoteAssistContextProvider, analyticsLoggerProvider);
  }

  public static CallParticipantManager provideManageCallParticipantsUseCase(
      DataChannel dataChannel, DeviceSpapiMessagesServer messageServer,
      SessionConfigurationProvider sessionConfigurationProvider,
      RemoteAssistContext remoteAssistContext,
      RemoteAssistAnalyticsLogger analyticsLogger) {
    // The module result must be non-null; otherwise a NullPointerException is thrown and no
    // CallParticipantManager is handed out.
    return Preconditions.checkNotNullFromProvides(RemoteAssistChatModule.provideManageCallParticipantsUseCase(dataChannel, messageServer, sessionConfigurationProvider, remoteAssistContext, analyticsLogger));
  }
}
