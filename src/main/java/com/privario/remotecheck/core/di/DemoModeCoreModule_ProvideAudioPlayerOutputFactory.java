/*
 * Supplies the demo-mode AudioPlayerOutput: get() passes the stored module to the static
 * provideAudioPlayerOutput, which calls the module's method with no inputs and throws
 * NullPointerException if it returns null.
 */
package com.privario.remotecheck.core.di;

import com.privario.remotecheck.core.player.AudioPlayerOutput;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DemoModeCoreModule_ProvideAudioPlayerOutputFactory implements Factory<AudioPlayerOutput> {
  private final DemoModeCoreModule module;

  public DemoModeCoreModule_ProvideAudioPlayerOutputFactory(DemoModeCoreModule module) {
    this.module = module;
  }

  @Override
  public AudioPlayerOutput get() {
    return provideAudioPlayerOutput(module);
  }

  /**
   * The constructor does not check the module for null, and neither does this method, so a null
   * module fails only when get() runs.
   */
  public static DemoModeCoreModule_ProvideAudioPlayerOutputFactory create(DemoModeCoreModule module) {
    return new DemoModeCoreModule_ProvideAudioPlayerOutputFactory(module);
  }

  public static AudioPlayerOutput provideAudioPlayerOutput(DemoModeCoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAudioPlayerOutput());
  }
}
