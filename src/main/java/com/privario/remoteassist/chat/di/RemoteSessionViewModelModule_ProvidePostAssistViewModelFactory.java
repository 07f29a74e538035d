/*
 * Supplies the post-assist ViewModel by taking a sound-processor restarter, chat navigation and a
 * session config manager from their providers and passing them to RemoteSessionViewModelModule.
 * The instance get() path resolves all three providers, then goes through the static
 * providePostAssistViewModel, which rejects a null result. The class holds only the three
 * providers, so each get() call goes back to the module rather than returning a stored ViewModel.
 */
package com.privario.remoteassist.chat.di;

import androidx.lifecycle.ViewModel;

import com.privario.remoteassist.chat.navigation.RemoteAssistChatNavigation;
import com.privario.remoteassist.chat.usecase.RemoteAssistSessionConfigManager;
import com.privario.sabretooth.usecase.SoundProcessorRestarter;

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
public final class RemoteSessionViewModelModule_ProvidePostAssistViewModelFactory implements Factory<ViewModel> {
  private final Provider<SoundProcessorRestarter> soundProcessorRestarterProvider;

  private final Provider<RemoteAssistChatNavigation> chatNavigationProvider;

  private final Provider<RemoteAssistSessionConfigManager> sessionConfigManagerProvider;

  public RemoteSessionViewModelModule_ProvidePostAssistViewModelFactory(
      Provider<SoundProcessorRestarter> soundProcessorRestarterProvider,
      Provider<RemoteAssistChatNavigation> chatNavigationProvider,
      Provider<RemoteAssistSessionConfigManager> sessionConfigManagerProvider) {
    this.soundProcessorRestarterProvider = soundProcessorRestarterProvider;
    this.chatNavigationProvider = chatNavigationProvider;
    this.sessionConfigManagerProvider = sessionConfigManagerProvider;
  }

  @Override
  public ViewModel get() {
    // Each call resolves the three providers left to right and then builds through the module, so
    // any scoping or sharing of those dependencies comes from how the providers were bound.
    return providePostAssistViewModel(soundProcessorRestarterProvider.get(), chatNavigationProvider.get(), sessionConfigManagerProvider.get());
  }

  // Static counterpart of the constructor, letting a component wire this factory from providers
  // without calling new itself.
  public static RemoteSessionViewModelModule_ProvidePostAssistViewModelFactory create(
      Provider<SoundProcessorRestarter> soundProcessorRestarterProvider,
      Provider<RemoteAssistChatNavigation> chatNavigationProvider,
      Provider<RemoteAssistSessionConfigManager> sessionConfigManagerProvider) {
    return new RemoteSessionViewModelModule_ProvidePostAssistViewModelFactory(soundProcessorRestarterProvider, chatNavigationProvider, sessionConfigManagerProvider);
  }

  // Usable without a factory instance when the caller already holds the three dependencies instead
  // of providers.
  public static ViewModel providePostAssistViewModel(SoundProcessorRestarter soundProcessorRestarter,
      RemoteAssistChatNavigation chatNavigation,
      RemoteAssistSessionConfigManager sessionConfigManager) {
    // checkNotNullFromProvides throws if the module method returns null, so a null ViewModel fails
    // here rather than later in whatever consumes it.
    return Preconditions.checkNotNullFromProvides(RemoteSessionViewModelModule.providePostAssistViewModel(soundProcessorRestarter, chatNavigation, sessionConfigManager));
  }
}
