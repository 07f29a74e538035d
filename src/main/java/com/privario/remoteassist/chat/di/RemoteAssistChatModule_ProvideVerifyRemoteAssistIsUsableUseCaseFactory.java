/*
 * Produces a RemoteAssistIsUsableVerifier by combining a RemoteAssistConfigurationChecker and a
 * SessionConfigurationProvider through
 * RemoteAssistChatModule.provideVerifyRemoteAssistIsUsableUseCase. Both inputs are kept as
 * providers and are resolved only inside get(). If the checker provider is itself a factory,
 * calling get() here also runs that factory's own chain of lookups. The result is null-checked
 * before it is returned.
 */
package com.privario.remoteassist.chat.di;

import com.privario.remoteassist.chat.manager.RemoteAssistConfigurationChecker;
import com.privario.remoteassist.chat.manager.SessionConfigurationProvider;
import com.privario.remoteassist.chat.usecase.RemoteAssistIsUsableVerifier;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class RemoteAssistChatModule_ProvideVerifyRemoteAssistIsUsableUseCaseFactory implements Factory<RemoteAssistIsUsableVerifier> {
  /**
   * Holds the means to obtain a checker rather than a checker; the checker is built only when
   * get() asks for it.
   */
  private final Provider<RemoteAssistConfigurationChecker> remoteCareConfigurationCheckerProvider;

  private final Provider<SessionConfigurationProvider> sessionConfigurationProvider;

  public RemoteAssistChatModule_ProvideVerifyRemoteAssistIsUsableUseCaseFactory(
      Provider<RemoteAssistConfigurationChecker> remoteCareConfigurationCheckerProvider,
      Provider<SessionConfigurationProvider> sessionConfigurationProvider) {
    this.remoteCareConfigurationCheckerProvider = remoteCareConfigurationCheckerProvider;
    this.sessionConfigurationProvider = sessionConfigurationProvider;
  }

  @Override
  public RemoteAssistIsUsableVerifier get() {
    // Arguments go in the order checker, then session configuration provider, matching the module
    // method's signature; swapping them would not compile because the types differ.
    return provideVerifyRemoteAssistIsUsableUseCase(remoteCareConfigurationCheckerProvider.get(), sessionConfigurationProvider.get());
  }

  public static RemoteAssistChatModule_ProvideVerifyRemoteAssistIsUsableUseCaseFactory create(
      Provider<RemoteAssistConfigurationChecker> remoteCareConfigurationCheckerProvider,
      Provider<SessionConfigurationProvider> sessionConfigurationProvider) {
    return new RemoteAssistChatModule_ProvideVerifyRemoteAssistIsUsableUseCaseFactory(remoteCareConfigurationCheckerProvider, sessionConfigurationProvider);
  }

  public static RemoteAssistIsUsableVerifier provideVerifyRemoteAssistIsUsableUseCase(
      RemoteAssistConfigurationChecker remoteCareConfigurationChecker,
      SessionConfigurationProvider sessionConfigurationProvider) {
    // Guarantees a non-null verifier and otherwise throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(RemoteAssistChatModule.provideVerifyRemoteAssistIsUsableUseCase(remoteCareConfigurationChecker, sessionConfigurationProvider));
  }
}
