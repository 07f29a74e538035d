/*
 * Hands out the RemoteAssistDao produced by RemoteAssistChatModule.provideCdRemoteAssistDao from a
 * Cds instance. The Cds is taken from its Provider on every get() call, and a null result is
 * rejected.
 */
package com.privario.remoteassist.chat.di;

import com.privario.cds.Cds;
import com.privario.remoteassist.chat.data.RemoteAssistDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteAssistChatModule_ProvideCdRemoteAssistDaoFactory implements Factory<RemoteAssistDao> {
  // Read only inside get(), so the Cds is resolved at lookup time, not when the factory is built.
  private final Provider<Cds> cdsProvider;

  public RemoteAssistChatModule_ProvideCdRemoteAssistDaoFactory(Provider<Cds> cdsProvider) {
    this.cdsProvider = cdsProvider;
  }

  @Override
  public RemoteAssistDao get() {
    return provideCdRemoteAssistDao(cdsProvider.get());
  }

  public static RemoteAssistChatModule_ProvideCdRemoteAssistDaoFactory create(
      Provider<Cds> cdsProvider) {
    return new RemoteAssistChatModule_ProvideCdRemoteAssistDaoFactory(cdsProvider);
  }

  public static RemoteAssistDao provideCdRemoteAssistDao(Cds cds) {
    // A NullPointerException results if the module returns null for this non-nullable binding.
    return Preconditions.checkNotNullFromProvides(RemoteAssistChatModule.provideCdRemoteAssistDao(cds));
  }
}
