/*
 * Builds the ViewModel returned by RemoteSessionViewModelModule.provideJoinTheCallViewModel from
 * chat navigation, a RemoteAssistContext and a RemoteAssistAnalyticsLogger. The three providers
 * are captured at construction and read afresh each time get() runs. The static provide method
 * offers the same construction and null check to callers that already hold the three values.
 */
package com.privario.remoteassist.chat.di;

import androidx.lifecycle.ViewModel;

import com.privario.remoteassist.chat.context.RemoteAssistContext;
import com.privario.remoteassist.chat.navigation.RemoteAssistChatNavigation;
import com.privario.sabretooth.analytics.logger.RemoteAssistAnalyticsLogger;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class RemoteSessionViewModelModule_ProvideJoinTheCallViewModelFactory implements Factory<ViewModel> {
  private final Provider<RemoteAssistChatNavigation> chatNavigationProvider;

  private final Provider<RemoteAssistContext> remoteAssistContextProvider;

  /**
   * The logger is provided lazily like the other inputs, so its construction waits until the first
   * ViewModel is requested.
   */
  private final Provider<RemoteAssistAnalyticsLogger> analyticsLoggerProvider;

  public RemoteSessionViewModelModule_ProvideJoinTheCallViewModelFactory(
      Provider<RemoteAssistChatNavigation> chatNavigationProvider,
      Provider<RemoteAssistContext> remoteAssistContextProvider,
      Provider<RemoteAssistAnalyticsLogger> analyticsLoggerProvider) {
    this.chatNavigationProvider = chatNavigationProvider;
    this.remoteAssistContextProvider = remoteAssistContextProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  @Override
  public ViewModel get() {
    // The three lookups run left to right, navigation first, and their results go straight into
    // the module method without being stored.
    return provideJoinTheCallViewModel(chatNavigationProvider.get(), remoteAssistContextProvider.get(), analyticsLoggerProvider.get());
  }

  public static RemoteSessionViewModelModule_ProvideJoinTheCallViewModelFactory create(
      Provider<RemoteAssistChatNavigation> chatNavigationProvider,
      Provider<RemoteAssistContext> remoteAssistContextProvider,
      Provider<RemoteAssistAnalyticsLogger> analyticsLoggerProvider) {
    return new RemoteSessionViewModelModule_ProvideJoinTheCallViewModelFactory(chatNavigationProvider, remoteAssistContextProvider, analyticsLoggerProvider);
  }

  public static ViewModel provideJoinTheCallViewModel(RemoteAssistChatNavigation chatNavigation,
      RemoteAssistContext remoteAssistContext, RemoteAssistAnalyticsLogger analyticsLogger) {
    // Throws a NullPointerException instead of returning a null ViewModel.
    return Preconditions.checkNotNullFromProvides(RemoteSessionViewModelModule.provideJoinTheCallViewModel(chatNavigation, remoteAssistContext, analyticsLogger));
  }
}
