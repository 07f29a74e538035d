/*
 * Supplies a VideoSessionManager built from a Context and a SessionConfigurationProvider via
 * RemoteAssistChatModule.provideVideoSessionManager. The dependencies are kept as providers and
 * resolved on each get(). They are then passed to the module method, and the result is checked for
 * null before it is returned.
 */
package com.privario.remoteassist.chat.di;

import android.content.Context;

import com.privario.remoteassist.chat.av.VideoSessionManager;
import com.privario.remoteassist.chat.manager.SessionConfigurationProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class RemoteAssistChatModule_ProvideVideoSessionManagerFactory implements Factory<VideoSessionManager> {
  private final Provider<Context> contextProvider;

  private final Provider<SessionConfigurationProvider> sessionConfigurationProvider;

  public RemoteAssistChatModule_ProvideVideoSessionManagerFactory(
      Provider<Context> contextProvider,
      Provider<SessionConfigurationProvider> sessionConfigurationProvider) {
    this.contextProvider = contextProvider;
    this.sessionConfigurationProvider = sessionConfigurationProvider;
  }

  @Override
  public VideoSessionManager get() {
    // Each call resolves both providers again and nothing here caches the manager, so repeated
    // calls can return separate managers.
    return provideVideoSessionManager(contextProvider.get(), sessionConfigurationProvider.get());
  }

  public static RemoteAssistChatModule_ProvideVideoSessionManagerFactory create(
      Provider<Context> contextProvider,
      Provider<SessionConfigurationProvider> sessionConfigurationProvider) {
    return new RemoteAssistChatModule_ProvideVideoSessionManagerFactory(contextProvider, sessionConfigurationProvider);
  }

  public static VideoSessionManager provideVideoSessionManager(Context context,
      SessionConfigurationProvider sessionConfigurationProvider) {
    // Throws a NullPointerException if the module hands back null.
    return Preconditions.checkNotNullFromProvides(RemoteAssistChatModule.provideVideoSessionManager(context, sessionConfigurationProvider));
  }
}
