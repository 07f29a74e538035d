/*
 * Supplies the root-navigation ViewModel from a chat navigation provider, resolving it on each
 * get() and passing it through the static provideRootNavigationViewModel to ViewModelModule, which
 * must not return null.
 */
package com.privario.remoteassist.di;

import androidx.lifecycle.ViewModel;

import com.privario.remoteassist.chat.navigation.RemoteAssistChatNavigation;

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
public final class ViewModelModule_ProvideRootNavigationViewModelFactory implements Factory<ViewModel> {
  private final Provider<RemoteAssistChatNavigation> chatNavigationProvider;

  public ViewModelModule_ProvideRootNavigationViewModelFactory(
      Provider<RemoteAssistChatNavigation> chatNavigationProvider) {
    this.chatNavigationProvider = chatNavigationProvider;
  }

  @Override
  public ViewModel get() {
    // Navigation is resolved again on every call, so the ViewModel is built through the module
    // each time.
    return provideRootNavigationViewModel(chatNavigationProvider.get());
  }

  public static ViewModelModule_ProvideRootNavigationViewModelFactory create(
      Provider<RemoteAssistChatNavigation> chatNavigationProvider) {
    // Static wiring entry point used by DaggerModuleRemoteAssistComponent when it initializes.
    return new ViewModelModule_ProvideRootNavigationViewModelFactory(chatNavigationProvider);
  }

  public static ViewModel provideRootNavigationViewModel(RemoteAssistChatNavigation chatNavigation) {
    // A null from ViewModelModule becomes an exception here rather than a null map entry value.
    return Preconditions.checkNotNullFromProvides(ViewModelModule.provideRootNavigationViewModel(chatNavigation));
  }
}
