/*
 * Produces a ViewModel from chat navigation, a RemoteAssistIsUsableVerifier, a RemoteAssistContext
 * and the ApplicationConfiguration through RemoteSessionViewModelModule.provideHomeViewModel. Only
 * get() touches the providers; create() and the constructor just store them. Each get() resolves
 * all four dependencies at that moment, passes them in declaration order and rejects a null
 * result.
 */
package com.privario.remoteassist.chat.di;

import androidx.lifecycle.ViewModel;

import com.privario.remoteassist.chat.context.RemoteAssistContext;
import com.privario.remoteassist.chat.navigation.RemoteAssistChatNavigation;
import com.privario.remoteassist.chat.usecase.RemoteAssistIsUsableVerifier;
import com.privario.sabretooth.model.ApplicationConfiguration;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class RemoteSessionViewModelModule_ProvideHomeViewModelFactory implements Factory<ViewModel> {
  private final Provider<RemoteAssistChatNavigation> chatNavigationProvider;

  /**
   * Resolving this provider can itself require a configuration checker and a session configuration
   * provider, because those are the verifier's inputs in this package.
   */
  private final Provider<RemoteAssistIsUsableVerifier> remoteAssistIsUsableVerifierProvider;

  private final Provider<RemoteAssistContext> remoteAssistContextProvider;

  private final Provider<ApplicationConfiguration> appConfigurationProvider;

  public RemoteSessionViewModelModule_ProvideHomeViewModelFactory(
      Provider<RemoteAssistChatNavigation> chatNavigationProvider,
      Provider<RemoteAssistIsUsableVerifier> remoteAssistIsUsableVerifierProvider,
      Provider<RemoteAssistContext> remoteAssistContextProvider,
      Provider<ApplicationConfiguration> appConfigurationProvider) {
    this.chatNavigationProvider = chatNavigationProvider;
    this.remoteAssistIsUsableVerifierProvider = remoteAssistIsUsableVerifierProvider;
    this.remoteAssistContextProvider = remoteAssistContextProvider;
    this.appConfigurationProvider = appConfigurationProvider;
  }

  @Override
  public ViewModel get() {
    // The order here is navigation, verifier, context, then configuration, matching
    // provideHomeViewModel's parameters; a provider that throws stops the later ones from being
    // resolved.
    return provideHomeViewModel(chatNavigationProvider.get(), remoteAssistIsUsableVerifierProvider.get(), remoteAssistContextProvider.get(), appConfigurationProvider.get());
  }

  public static RemoteSessionViewModelModule_ProvideHomeViewModelFactory create(
      Provider<RemoteAssistChatNavigation> chatNavigationProvider,
      Provider<RemoteAssistIsUsableVerifier> remoteAssistIsUsableVerifierProvider,
      Provider<RemoteAssistContext> remoteAssistContextProvider,
      Provider<ApplicationConfiguration> appConfigurationProvider) {
    return new RemoteSessionViewModelModule_ProvideHomeViewModelFactory(chatNavigationProvider, remoteAssistIsUsableVerifierProvider, remoteAssistContextProvider, appConfigurationProvider);
  }

  public static ViewModel provideHomeViewModel(RemoteAssistChatNavigation chatNavigation,
      RemoteAssistIsUsableVerifier remoteAssistIsUsableVerifier,
      RemoteAssistContext remoteAssistContext, ApplicationConfiguration appConfiguration) {
    // The ViewModel is returned only if the module produced a non-null one; otherwise a
    // NullPointerException is thrown.
    return Preconditions.checkNotNullFromProvides(RemoteSessionViewModelModule.provideHomeViewModel(chatNavigation, remoteAssistIsUsableVerifier, remoteAssistContext, appConfiguration));
  }
}
