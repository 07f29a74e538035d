/*
 * Supplies a ViewModel by handing a SoundProcessorRestarter from its provider to
 * ControlsModule.provideRestartSoundProcessorDialogViewModel. The result is typed only as
 * ViewModel, so anything receiving it sees the base class and must cast to reach members of the
 * concrete class.
 */
package com.privario.nucleussmart.controls.di;

import androidx.lifecycle.ViewModel;

import com.privario.sabretooth.usecase.SoundProcessorRestarter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class ControlsModule_ProvideRestartSoundProcessorDialogViewModelFactory implements Factory<ViewModel> {
  private final ControlsModule module;

  private final Provider<SoundProcessorRestarter> soundProcessorRestarterProvider;

  public ControlsModule_ProvideRestartSoundProcessorDialogViewModelFactory(ControlsModule module,
      Provider<SoundProcessorRestarter> soundProcessorRestarterProvider) {
    this.module = module;
    this.soundProcessorRestarterProvider = soundProcessorRestarterProvider;
  }

  @Override
  public ViewModel get() {
    // The restarter is fetched from its provider on every get call before the module method runs.
    return provideRestartSoundProcessorDialogViewModel(module, soundProcessorRestarterProvider.get());
  }

  public static ControlsModule_ProvideRestartSoundProcessorDialogViewModelFactory create(
      ControlsModule module,
      Provider<SoundProcessorRestarter> soundProcessorRestarterProvider) {
    return new ControlsModule_ProvideRestartSoundProcessorDialogViewModelFactory(module, soundProcessorRestarterProvider);
  }

  public static ViewModel provideRestartSoundProcessorDialogViewModel(ControlsModule instance,
      SoundProcessorRestarter soundProcessorRestarter) {
    // A null return from the module method is turned into a NullPointerException rather than
    // passed on.
    return Preconditions.checkNotNullFromProvides(instance.provideRestartSoundProcessorDialogViewModel(soundProcessorRestarter));
  }
}
