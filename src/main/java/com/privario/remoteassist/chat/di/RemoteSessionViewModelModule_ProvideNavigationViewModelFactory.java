/*
 * Supplies a ViewModel built by RemoteSessionViewModelModule.provideNavigationViewModel from chat
 * navigation, a RemoteAssistAnalyticsLogger and a PermissionGrantStatusProvider. The same
 * PermissionGrantStatusProvider and logger types also feed the permission-response use case in
 * this package, but this factory resolves its own copies through its own providers on every get().
 * The result is exposed only as the base ViewModel type and is null-checked first.
 */
package com.privario.remoteassist.chat.di;

import androidx.lifecycle.ViewModel;

import com.privario.remoteassist.chat.model.PermissionGrantStatusProvider;
import com.privario.remoteassist.chat.navigation.RemoteAssistChatNavigation;
import com.privario.sabretooth.analytics.logger.RemoteAssistAnalyticsLogger;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class RemoteSessionViewModelModule_ProvideNavigationViewModelFactory implements Factory<ViewModel> {
  private final Provider<RemoteAssistChatNavigation> chatNavigationProvider;

  private final Provider<RemoteAssistAnalyticsLogger> analyticsLoggerProvider;

  /**
   * Despite the name, this field holds a Provider that yields a PermissionGrantStatusProvider; it
   * is not the grant status provider itself.
   */
  private final Provider<PermissionGrantStatusProvider> permissionGrantStatusProvider;

  public RemoteSessionViewModelModule_ProvideNavigationViewModelFactory(
      Provider<RemoteAssistChatNavigation> chatNavigationProvider,
      Provider<RemoteAssistAnalyticsLogger> analyticsLoggerProvider,
      Provider<PermissionGrantStatusProvider> permissionGrantStatusProvider) {
    this.chatNavigationProvider = chatNavigationProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.permissionGrantStatusProvider = permissionGrantStatusProvider;
  }

  @Override
  public ViewModel get() {
    // The arguments are ordered navigation, logger, then permission status, matching the module
    // method's signature.
    return provideNavigationViewModel(chatNavigationProvider.get(), analyticsLoggerProvider.get(), permissionGrantStatusProvider.get());
  }

  public static RemoteSessionViewModelModule_ProvideNavigationViewModelFactory create(
      Provider<RemoteAssistChatNavigation> chatNavigationProvider,
      Provider<RemoteAssistAnalyticsLogger> analyticsLoggerProvider,
      Provider<PermissionGrantStatusProvider> permissionGrantStatusProvider) {
    return new RemoteSessionViewModelModule_ProvideNavigationViewModelFactory(chatNavigationProvider, analyticsLoggerProvider, permissionGrantStatusProvider);
  }

  public static ViewModel provideNavigationViewModel(
      RemoteAssistChatNavigation chatNavigation, RemoteAssistAnalyticsLogger analyticsLogger,
      PermissionGrantStatusProvider permissionGrantStatusProvider) {
    // A null from the module method raises a NullPointerException here rather than reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(RemoteSessionViewModelModule.provideNavigationViewModel(chatNavigation, analyticsLogger, permissionGrantStatusProvider));
  }
}
