/*
 * Wires a MessengerServer from a MessengerDao and a RemoteAssistAnalyticsLogger, forwarding both
 * to RemoteAssistChatModule.provideMessengerServer. Both are read from their providers when get()
 * runs. Each get() asks the DAO provider anew, so the server receives whatever instance that
 * binding yields at that moment.
 */
package com.privario.remoteassist.chat.di;

import com.privario.remoteassist.chat.messenger.MessengerDao;
import com.privario.remoteassist.chat.messenger.MessengerServer;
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
public final class RemoteAssistChatModule_ProvideMessengerServerFactory implements Factory<MessengerServer> {
  private final Provider<MessengerDao> messengerDaoProvider;

  private final Provider<RemoteAssistAnalyticsLogger> analyticsLoggerProvider;

  public RemoteAssistChatModule_ProvideMessengerServerFactory(
      Provider<MessengerDao> messengerDaoProvider,
      Provider<RemoteAssistAnalyticsLogger> analyticsLoggerProvider) {
    this.messengerDaoProvider = messengerDaoProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  @Override
  public MessengerServer get() {
    // The DAO is resolved before the logger; if the DAO provider throws, the logger is never
    // requested.
    return provideMessengerServer(messengerDaoProvider.get(), analyticsLoggerProvider.get());
  }

  public static RemoteAssistChatModule_ProvideMessengerServerFactory create(
      Provider<MessengerDao> messengerDaoProvider,
      Provider<RemoteAssistAnalyticsLogger> analyticsLoggerProvider) {
    return new RemoteAssistChatModule_ProvideMessengerServerFactory(messengerDaoProvider, analyticsLoggerProvider);
  }

  public static MessengerServer provideMessengerServer(MessengerDao messengerDao,
      RemoteAssistAnalyticsLogger analyticsLogger) {
    // A null server from the module raises NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(RemoteAssistChatModule.provideMessengerServer(messengerDao, analyticsLogger));
  }
}
