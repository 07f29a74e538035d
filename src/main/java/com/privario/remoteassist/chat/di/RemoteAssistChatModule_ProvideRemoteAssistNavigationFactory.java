/*
 * Supplies RemoteAssistChatNavigation from the argument-free module method
 * RemoteAssistChatModule.provideRemoteAssistNavigation, using one shared factory instance held in
 * a nested class.
 */
package com.privario.remoteassist.chat.di;

import com.privario.remoteassist.chat.navigation.RemoteAssistChatNavigation;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteAssistChatModule_ProvideRemoteAssistNavigationFactory implements Factory<RemoteAssistChatNavigation> {
  @Override
  public RemoteAssistChatNavigation get() {
    return provideRemoteAssistNavigation();
  }

  public static RemoteAssistChatModule_ProvideRemoteAssistNavigationFactory create() {
    // Always returns the same factory, but its get() still calls the module method each time, so
    // sharing the factory does not share the navigation object.
    return InstanceHolder.INSTANCE;
  }

  public static RemoteAssistChatNavigation provideRemoteAssistNavigation() {
    return Preconditions.checkNotNullFromProvides(RemoteAssistChatModule.provideRemoteAssistNavigation());
  }

  private static final class InstanceHolder {
    private static final RemoteAssistChatModule_ProvideRemoteAssistNavigationFactory INSTANCE = new RemoteAssistChatModule_ProvideRemoteAssistNavigationFactory();
  }
}
