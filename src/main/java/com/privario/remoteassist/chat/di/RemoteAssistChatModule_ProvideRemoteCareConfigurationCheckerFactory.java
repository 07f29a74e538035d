/*
 * Supplies a RemoteAssistConfigurationChecker by taking an ApplicationConfiguration and a
 * RemoteAssistDao from their providers and passing them to
 * RemoteAssistChatModule.provideRemoteCareConfigurationChecker. A caller can build an instance
 * through create() or the constructor and call get() each time a checker is needed, or call the
 * static provide method with values it already holds. Both paths reach the same module method and
 * the same null check.
 */
package com.privario.remoteassist.chat.di;

import com.privario.remoteassist.chat.data.RemoteAssistDao;
import com.privario.remoteassist.chat.manager.RemoteAssistConfigurationChecker;
import com.privario.sabretooth.model.ApplicationConfiguration;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class RemoteAssistChatModule_ProvideRemoteCareConfigurationCheckerFactory implements Factory<RemoteAssistConfigurationChecker> {
  private final Provider<ApplicationConfiguration> appConfigProvider;

  private final Provider<RemoteAssistDao> remoteAssistDaoProvider;

  public RemoteAssistChatModule_ProvideRemoteCareConfigurationCheckerFactory(
      Provider<ApplicationConfiguration> appConfigProvider,
      Provider<RemoteAssistDao> remoteAssistDaoProvider) {
    this.appConfigProvider = appConfigProvider;
    this.remoteAssistDaoProvider = remoteAssistDaoProvider;
  }

  @Override
  public RemoteAssistConfigurationChecker get() {
    // Both providers are queried on every call and nothing here caches the result, so each get()
    // may build a new checker; the argument order must match the module method's parameters.
    return provideRemoteCareConfigurationChecker(appConfigProvider.get(), remoteAssistDaoProvider.get());
  }

  public static RemoteAssistChatModule_ProvideRemoteCareConfigurationCheckerFactory create(
      Provider<ApplicationConfiguration> appConfigProvider,
      Provider<RemoteAssistDao> remoteAssistDaoProvider) {
    return new RemoteAssistChatModule_ProvideRemoteCareConfigurationCheckerFactory(appConfigProvider, remoteAssistDaoProvider);
  }

  public static RemoteAssistConfigurationChecker provideRemoteCareConfigurationChecker(
      ApplicationConfiguration appConfig, RemoteAssistDao remoteAssistDao) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // no caller ever receives a null checker.
    return Preconditions.checkNotNullFromProvides(RemoteAssistChatModule.provideRemoteCareConfigurationChecker(appConfig, remoteAssistDao));
  }
}
