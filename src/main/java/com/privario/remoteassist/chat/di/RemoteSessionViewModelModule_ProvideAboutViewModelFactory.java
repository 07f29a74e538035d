/*
 * Provides the ViewModel that RemoteSessionViewModelModule.provideAboutViewModel builds from a
 * RemoteAssistChatNavigation. The result is typed only as the base ViewModel class, so consumers
 * see no members specific to the screen.
 */
package com.privario.remoteassist.chat.di;

import androidx.lifecycle.ViewModel;

import com.privario.remoteassist.chat.navigation.RemoteAssistChatNavigation;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class RemoteSessionViewModelModule_ProvideAboutViewModelFactory implements Factory<ViewModel> {
  private final Provider<RemoteAssistChatNavigation> chatNavigationProvider;

  public RemoteSessionViewModelModule_ProvideAboutViewModelFactory(
      Provider<RemoteAssistChatNavigation> chatNavigationProvider) {
    this.chatNavigationProvider = chatNavigationProvider;
  }

  @Override
  public ViewModel get() {
    // The navigation dependency is requested on every call rather than captured once.
    return provideAboutViewModel(chatNavigationProvider.get());
  }

  public static RemoteSessionViewModelModule_ProvideAboutViewModelFactory create(
      Provider<RemoteAssistChatNavigation> chatNavigationProvider) {
    return new RemoteSessionViewModelModule_ProvideAboutViewModelFactory(chatNavigationProvider);
  }

  public static ViewModel provideAboutViewModel(RemoteAssistChatNavigation chatNavigation) {
    // A null ViewModel from the module method causes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(RemoteSessionViewModelModule.provideAboutViewModel(chatNavigation));
  }
}
