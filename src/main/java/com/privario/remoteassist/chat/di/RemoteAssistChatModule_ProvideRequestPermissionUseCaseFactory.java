/*
 * Builds a ProcessPermissionResponseUseCase from a PermissionGrantStatusProvider and a
 * RemoteAssistAnalyticsLogger by delegating to
 * RemoteAssistChatModule.provideRequestPermissionUseCase. The two providers are stored at
 * construction and read only when get() runs, so nothing is resolved until a use case is
 * requested. create() and the constructor are equivalent. The static provide method lets a caller
 * that already holds both dependencies skip the providers.
 */
package com.privario.remoteassist.chat.di;

import com.privario.remoteassist.chat.model.PermissionGrantStatusProvider;
import com.privario.remoteassist.chat.usecase.ProcessPermissionResponseUseCase;
import com.privario.sabretooth.analytics.logger.RemoteAssistAnalyticsLogger;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class RemoteAssistChatModule_ProvideRequestPermissionUseCaseFactory implements Factory<ProcessPermissionResponseUseCase> {
  /**
   * Despite the name, this field holds a Provider of the grant status provider, not the grant
   * status provider itself.
   */
  private final Provider<PermissionGrantStatusProvider> permissionGrantStatusProvider;

  private final Provider<RemoteAssistAnalyticsLogger> analyticsLoggerProvider;

  public RemoteAssistChatModule_ProvideRequestPermissionUseCaseFactory(
      Provider<PermissionGrantStatusProvider> permissionGrantStatusProvider,
      Provider<RemoteAssistAnalyticsLogger> analyticsLoggerProvider) {
    this.permissionGrantStatusProvider = permissionGrantStatusProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  @Override
  public ProcessPermissionResponseUseCase get() {
    // Resolves the grant status provider first and the logger second, then passes them to the
    // module method in that order.
    return provideRequestPermissionUseCase(permissionGrantStatusProvider.get(), analyticsLoggerProvider.get());
  }

  public static RemoteAssistChatModule_ProvideRequestPermissionUseCaseFactory create(
      Provider<PermissionGrantStatusProvider> permissionGrantStatusProvider,
      Provider<RemoteAssistAnalyticsLogger> analyticsLoggerProvider) {
    return new RemoteAssistChatModule_ProvideRequestPermissionUseCaseFactory(permissionGrantStatusProvider, analyticsLoggerProvider);
  }

  public static ProcessPermissionResponseUseCase provideRequestPermissionUseCase(
      PermissionGrantStatusProvider permissionGrantStatusProvider,
      RemoteAssistAnalyticsLogger analyticsLogger) {
    // Turns a null result from the module into a NullPointerException here, so the null never
    // reaches whoever injects the use case.
    return Preconditions.checkNotNullFromProvides(RemoteAssistChatModule.provideRequestPermissionUseCase(permissionGrantStatusProvider, analyticsLogger));
  }
}
