/*
 * Supplies the AudioFocusRequestManager binding by calling the dependency-free
 * CommonCoreModule.provideAudioFocusRequestManager on each get(). A null result from the module is
 * rejected.
 */
package com.privario.remotecheck.core.di;

import com.privario.remotecheck.core.manager.audio.AudioFocusRequestManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class CommonCoreModule_ProvideAudioFocusRequestManagerFactory implements Factory<AudioFocusRequestManager> {
  private final CommonCoreModule module;

  public CommonCoreModule_ProvideAudioFocusRequestManagerFactory(CommonCoreModule module) {
    this.module = module;
  }

  @Override
  public AudioFocusRequestManager get() {
    // Nothing is cached here, so every call invokes the module method again.
    return provideAudioFocusRequestManager(module);
  }

  public static CommonCoreModule_ProvideAudioFocusRequestManagerFactory create(
      CommonCoreModule module) {
    return new CommonCoreModule_ProvideAudioFocusRequestManagerFactory(module);
  }

  public static AudioFocusRequestManager provideAudioFocusRequestManager(CommonCoreModule instance) {
    // Throws a NullPointerException if the module method returns null, which stops a null manager
    // from being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideAudioFocusRequestManager());
  }
}
