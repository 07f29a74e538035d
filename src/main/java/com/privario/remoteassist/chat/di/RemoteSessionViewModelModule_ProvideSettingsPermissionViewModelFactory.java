/*
 * Supplies the settings-permission ViewModel from chat navigation, a permission grant status
 * source and the permission-response use case. get() resolves the three providers and passes them
 * through the static provideSettingsPermissionViewModel to RemoteSessionViewModelModule, which
 * must not return null.
 */
package com.privario.remoteassist.chat.di;

import androidx.lifecycle.ViewModel;

import com.privario.remoteassist.chat.model.PermissionGrantStatusProvider;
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
public final class RemoteSessionViewModelModule_ProvideSettingsPermissionViewModelFactory implements Factory<ViewModel> {
  private final Provider<RemoteAssistChatNavigation> chatNavigationProvider;

  // Despite its name, this field is a Provider wrapping a PermissionGrantStatusProvider, and get()
  // resolves it to the actual status object.
  private final Provider<PermissionGrantStatusProvider> permissionGrantStatusProvider;

  private final Provider<ProcessPermissionResponseUseCase> processPermissionResponseUseCaseProvider;

  public RemoteSessionViewModelModule_ProvideSettingsPermissionViewModelFactory(
      Provider<RemoteAssistChatNavigation> chatNavigationProvider,
      Provider<PermissionGrantStatusProvider> permissionGrantStatusProvider,
      Provider<ProcessPermissionResponseUseCase> processPermissionResponseUseCaseProvider) {
    this.chatNavigationProvider = chatNavigationProvider;
    this.permissionGrantStatusProvider = permissionGrantStatusProvider;
    this.processPermissionResponseUseCaseProvider = processPermissionResponseUseCaseProvider;
  }

  @Override
  public ViewModel get() {
    // The three providers are resolved in the order navigation, grant status, use case, which is
    // the order the module method expects; nothing is stored, so every call builds again through
    // the module.
    return provideSettingsPermissionViewModel(chatNavigationProvider.get(), permissionGrantStatusProvider.get(), processPermissionResponseUseCaseProvider.get());
  }

  // Static wiring entry point that forwards the providers unchanged to the constructor.
  public static RemoteSessionViewModelModule_ProvideSettingsPermissionViewModelFactory create(
      Provider<RemoteAssistChatNavigation> chatNavigationProvider,
      Provider<PermissionGrantStatusProvider> permissionGrantStatusProvider,
      Provider<ProcessPermissionResponseUseCase> processPermissionResponseUseCaseProvider) {
    return new RemoteSessionViewModelModule_ProvideSettingsPermissionViewModelFactory(chatNavigationProvider, permissionGrantStatusProvider, processPermissionResponseUseCaseProvider);
  }

  // Takes already-resolved dependencies, so it can be called directly when no providers are
  // involved.
  public static ViewModel provideSettingsPermissionViewModel(
      RemoteAssistChatNavigation chatNavigation,
      PermissionGrantStatusProvider permissionGrantStatusProvider,
      ProcessPermissionResponseUseCase processPermissionResponseUseCase) {
    // checkNotNullFromProvides throws if the module yields null, so the failure shows up at
    // creation.
    return Preconditions.checkNotNullFromProvides(RemoteSessionViewModelModule.provideSettingsPermissionViewModel(chatNavigation, permissionGrantStatusProvider, processPermissionResponseUseCase));
  }
}
