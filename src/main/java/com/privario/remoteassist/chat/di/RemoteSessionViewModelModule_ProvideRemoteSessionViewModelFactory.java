/*
 * Supplies the main remote-session ViewModel from nine dependencies: rotation observer, chat
 * navigation, remote-assist context, a service connector, messenger server and DAO, session
 * notification server, call-participant manager and analytics logger. Each dependency is held as a
 * provider and resolved only when get() runs, which then goes through the static
 * provideRemoteSessionViewModel to RemoteSessionViewModelModule. A null return from the module is
 * turned into an exception instead of being passed on.
 */
package com.privario.remoteassist.chat.di;

import androidx.lifecycle.ViewModel;

import com.privario.remoteassist.chat.av.RotationObserver;
import com.privario.remoteassist.chat.context.RemoteAssistContext;
import com.privario.remoteassist.chat.manager.notifications.SessionNotificationServer;
import com.privario.remoteassist.chat.messenger.MessengerDao;
import com.privario.remoteassist.chat.messenger.MessengerServer;
import com.privario.remoteassist.chat.navigation.RemoteAssistChatNavigation;
import com.privario.remoteassist.chat.usecase.CallParticipantManager;
import com.privario.sabretooth.analytics.logger.RemoteAssistAnalyticsLogger;
import com.privario.sabretooth.connection.BaseSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RemoteSessionViewModelModule_ProvideRemoteSessionViewModelFactory implements Factory<ViewModel> {
  // Each field keeps a provider rather than a value, so no dependency is built until get() is
  // called.
  private final Provider<RotationObserver> rotationObserverProvider;

  private final Provider<RemoteAssistChatNavigation> chatNavigationProvider;

  private final Provider<RemoteAssistContext> remoteAssistContextProvider;

  // The connector is typed to BaseSpapiService itself, and the module method must accept exactly
  // this parameterised type.
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<MessengerServer> messengerServerProvider;

  private final Provider<MessengerDao> messengerDaoProvider;

  private final Provider<SessionNotificationServer> notificationServerProvider;

  private final Provider<CallParticipantManager> callParticipantManagerProvider;

  private final Provider<RemoteAssistAnalyticsLogger> analyticsLoggerProvider;

  // The parameter order here must match create() and the module method, since all three pass the
  // nine values positionally and several callers rely on that order.
  public RemoteSessionViewModelModule_ProvideRemoteSessionViewModelFactory(
      Provider<RotationObserver> rotationObserverProvider,
      Provider<RemoteAssistChatNavigation> chatNavigationProvider,
      Provider<RemoteAssistContext> remoteAssistContextProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<MessengerServer> messengerServerProvider, Provider<MessengerDao> messengerDaoProvider,
      Provider<SessionNotificationServer> notificationServerProvider,
      Provider<CallParticipantManager> callParticipantManagerProvider,
      Provider<RemoteAssistAnalyticsLogger> analyticsLoggerProvider) {
    this.rotationObserverProvider = rotationObserverProvider;
    this.chatNavigationProvider = chatNavigationProvider;
    this.remoteAssistContextProvider = remoteAssistContextProvider;
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.messengerServerProvider = messengerServerProvider;
    this.messengerDaoProvider = messengerDaoProvider;
    this.notificationServerProvider = notificationServerProvider;
    this.callParticipantManagerProvider = callParticipantManagerProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  @Override
  public ViewModel get() {
    // All nine providers are resolved on every call, in the same order as the module method's
    // parameters; a failure in any one of them aborts the whole call before the module runs.
    return provideRemoteSessionViewModel(rotationObserverProvider.get(), chatNavigationProvider.get(), remoteAssistContextProvider.get(), serviceConnectorProvider.get(), messengerServerProvider.get(), messengerDaoProvider.get(), notificationServerProvider.get(), callParticipantManagerProvider.get(), analyticsLoggerProvider.get());
  }

  // Static wiring entry point that forwards the nine providers unchanged to the constructor, in
  // the same order.
  public static RemoteSessionViewModelModule_ProvideRemoteSessionViewModelFactory create(
      Provider<RotationObserver> rotationObserverProvider,
      Provider<RemoteAssistChatNavigation> chatNavigationProvider,
      Provider<RemoteAssistContext> remoteAssistContextProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<MessengerServer> messengerServerProvider, Provider<MessengerDao> messengerDaoProvider,
      Provider<SessionNotificationServer> notificationServerProvider,
      Provider<CallParticipantManager> callParticipantManagerProvider,
      Provider<RemoteAssistAnalyticsLogger> analyticsLoggerProvider) {
    return new RemoteSessionViewModelModule_ProvideRemoteSessionViewModelFactory(rotationObserverProvider, chatNavigationProvider, remoteAssistContextProvider, serviceConnectorProvider, messengerServerProvider, messengerDaoProvider, notificationServerProvider, callParticipantManagerProvider, analyticsLoggerProvider);
  }

  // Lets a caller that already holds resolved dependencies build the ViewModel directly, bypassing
  // the providers.
  public static ViewModel provideRemoteSessionViewModel(RotationObserver rotationObserver,
      RemoteAssistChatNavigation chatNavigation, RemoteAssistContext remoteAssistContext,
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector, MessengerServer messengerServer,
      MessengerDao messengerDao, SessionNotificationServer notificationServer,
      CallParticipantManager callParticipantManager,
      RemoteAssistAnalyticsLogger analyticsLogger) {
    // checkNotNullFromProvides rejects a null from the module method, so a null ViewModel fails
    // here, at creation time.
    return Preconditions.checkNotNullFromProvides(RemoteSessionViewModelModule.provideRemoteSessionViewModel(rotationObserver, chatNavigation, remoteAssistContext, serviceConnector, messengerServer, messengerDao, notificationServer, callParticipantManager, analyticsLogger));
  }
}
