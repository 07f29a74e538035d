/*
 * Supplies the request-permission ViewModel from chat navigation and a use case that processes
 * permission responses. get() resolves both providers and hands them to the static
 * provideRequestPermissionViewModel, which delegates to RemoteSessionViewModelModule and throws on
 * a null result.
 */
package com.privario.remoteassist.chat.di;

import androidx.lifecycle.ViewModel;

import com.privario.remoteassist.chat.navigation.RemoteAssistChatNavigation;
import com.privario.remoteassist.chat.usecase.ProcessPermissionResponseUseCase;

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
public final class RemoteSessionViewModelModule_ProvideRequestPermissionViewModelFactory implements Factory<ViewModel> {
  // Held as a provider, so navigation is looked up on each get() instead of once when the factory
  // is built.
  private final Provider<RemoteAssistChatNavigation> chatNavigationProvider;

  private final Provider<ProcessPermissionResponseUseCase> processPermissionResponseUseCaseProvider;

  public RemoteSessionViewModelModule_ProvideRequestPermissionViewModelFactory(
      Provider<RemoteAssistChatNavigation> chatNavigationProvider,
      Provider<ProcessPermissionResponseUseCase> processPermissionResponseUseCaseProvider) {
    this.chatNavigationProvider = chatNavigationProvider;
    this.processPermissionResponseUseCaseProvider = processPermissionResponseUseCaseProvider;
  }

  @Override
  public ViewModel get() {
    // Navigation is resolved before the use case, matching the parameter order of the module
    // method.
    return provideRequestPermissionViewModel(chatNavigationProvider.get(), processPermissionResponseUseCaseProvider.get());
  }

  public static RemoteSessionViewModelModule_ProvideRequestPermissionViewModelFactory create(
      Provider<RemoteAssistChatNavigation> chatNavigationProvider,
      Provider<ProcessPermissionResponseUseCase> processPermissionResponseUseCaseProvider) {
    // Static wiring entry point, equivalent to the constructor.
    return new RemoteSessionViewModelModule_ProvideRequestPermissionViewModelFactory(chatNavigationProvider, processPermissionResponseUseCaseProvider);
  }

  public static ViewModel provideRequestPermissionViewModel(
      RemoteAssistChatNavigation chatNavigation,
      ProcessPermissionResponseUseCase processPermissionResponseUseCase) {
    // A null from the module method becomes an exception here rather than a null ViewModel.
    return Preconditions.checkNotNullFromProvides(RemoteSessionViewModelModule.provideRequestPermissionViewModel(chatNavigation, processPermissionResponseUseCase));
  }
}
