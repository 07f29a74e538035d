/*
 * Sets the bluetoothRequiredDelegate field of an AudioStreamingFragment during Dagger member
 * injection. The provider is stored when the injector is built. Each injectMembers call asks the
 * provider for a value and passes it to the static setter, which does the only write.
 */
package com.privario.nucleussmart.streamingsetup.ui.fragment;

import com.privario.nucleussmart.onboarding.ui.OnboardingBluetoothRequiredDelegate;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class AudioStreamingFragment_MembersInjector implements MembersInjector<AudioStreamingFragment> {
  // Asked once per injectMembers call, so whether fragments share one delegate depends on how this
  // provider was bound.
  private final Provider<OnboardingBluetoothRequiredDelegate> bluetoothRequiredDelegateProvider;

  public AudioStreamingFragment_MembersInjector(
      Provider<OnboardingBluetoothRequiredDelegate> bluetoothRequiredDelegateProvider) {
    this.bluetoothRequiredDelegateProvider = bluetoothRequiredDelegateProvider;
  }

  public static MembersInjector<AudioStreamingFragment> create(
      Provider<OnboardingBluetoothRequiredDelegate> bluetoothRequiredDelegateProvider) {
    return new AudioStreamingFragment_MembersInjector(bluetoothRequiredDelegateProvider);
  }

  @Override
  public void injectMembers(AudioStreamingFragment instance) {
    injectBluetoothRequiredDelegate(instance, bluetoothRequiredDelegateProvider.get());
  }

  @InjectedFieldSignature("com.privario.nucleussmart.streamingsetup.ui.fragment.AudioStreamingFragment.bluetoothRequiredDelegate")
  public static void injectBluetoothRequiredDelegate(AudioStreamingFragment instance,
      OnboardingBluetoothRequiredDelegate bluetoothRequiredDelegate) {
    // A plain field write, so the field must be visible from this package. Calling this again
    // replaces the earlier value.
    instance.bluetoothRequiredDelegate = bluetoothRequiredDelegate;
  }
}
