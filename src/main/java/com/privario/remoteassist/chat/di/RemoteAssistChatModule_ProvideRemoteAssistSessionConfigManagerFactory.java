/*
 * Provides the RemoteAssistSessionConfigManager through an argument-free module call, exposing one
 * shared, stateless factory via create().
 */
package com.privario.remoteassist.chat.di;

import com.privario.remoteassist.chat.usecase.RemoteAssistSessionConfigManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteAssistChatModule_ProvideRemoteAssistSessionConfigManagerFactory implements Factory<RemoteAssistSessionConfigManager> {
  @Override
  public RemoteAssistSessionConfigManager get() {
    return provideRemoteAssistSessionConfigManager();
  }

  public static RemoteAssistChatModule_ProvideRemoteAssistSessionConfigManagerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RemoteAssistSessionConfigManager provideRemoteAssistSessionConfigManager() {
    // Calls the module on every request, so any reuse of the manager must come from the module or
    // from scoping. A null result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(RemoteAssistChatModule.provideRemoteAssistSessionConfigManager());
  }

  private static final class InstanceHolder {
    private static final RemoteAssistChatModule_ProvideRemoteAssistSessionConfigManagerFactory INSTANCE = new RemoteAssistChatModule_ProvideRemoteAssistSessionConfigManagerFactory();
  }
}
