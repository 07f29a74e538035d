/*
 * Supplies the real-mode AudioPlayerOutput: get() hands the stored module to the static
 * provideAudioPlayerOutput, which calls the module with no inputs and throws NullPointerException
 * if the result is null.
 */
package com.privario.remotecheck.core.di;

import com.privario.remotecheck.core.player.AudioPlayerOutput;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class RealModeCoreModule_ProvideAudioPlayerOutputFactory implements Factory<AudioPlayerOutput> {
  private final RealModeCoreModule module;

  public RealModeCoreModule_ProvideAudioPlayerOutputFactory(RealModeCoreModule module) {
    // The module is stored unchecked; a null module fails only once get() invokes it.
    this.module = module;
  }

  @Override
  public AudioPlayerOutput get() {
    return provideAudioPlayerOutput(module);
  }

  public static RealModeCoreModule_ProvideAudioPlayerOutputFactory create(RealModeCoreModule module) {
    return new RealModeCoreModule_ProvideAudioPlayerOutputFactory(module);
  }

  public static AudioPlayerOutput provideAudioPlayerOutput(RealModeCoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAudioPlayerOutput());
  }
}
