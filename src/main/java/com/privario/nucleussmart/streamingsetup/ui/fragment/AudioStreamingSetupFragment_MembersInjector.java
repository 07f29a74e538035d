/*
 * Fills the bluetoothRequiredDelegate field of an AudioStreamingSetupFragment when Dagger injects
 * its members. create and the constructor only store the provider. injectMembers pulls one value
 * from the provider and hands it to the static setter, which other injection code can also call
 * directly with a ready value.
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
public final class AudioStreamingSetupFragment_MembersInjector implements MembersInjector<AudioStreamingSetupFragment> {
  private final Provider<OnboardingBluetoothRequiredDelegate> bluetoothRequiredDelegateProvider;

  public AudioStreamingSetupFragment_MembersInjector(
      Provider<OnboardingBluetoothRequiredDelegate> bluetoothRequiredDelegateProvider) {
    this.bluetoothRequiredDelegateProvider = bluetoothRequiredDelegateProvider;
  }

  public static MembersInjector<AudioStreamingSetupFragment> create(
      Provider<OnboardingBluetoothRequiredDelegate> bluetoothRequiredDelegateProvider) {
    return new AudioStreamingSetupFragment_MembersInjector(bluetoothRequiredDelegateProvider);
  }

  @Override
  public void injectMembers(AudioStreamingSetupFragment instance) {
    // The provider is queried on each call, so injecting the same fragment twice may store a
    // different delegate.
    injectBluetoothRequiredDelegate(instance, bluetoothRequiredDelegateProvider.get());
  }

  @InjectedFieldSignature("com.privario.nucleussmart.streamingsetup.ui.fragment.AudioStreamingSetupFragment.bluetoothRequiredDelegate")
  public static void injectBluetoothRequiredDelegate(AudioStreamingSetupFragment instance,
      OnboardingBluetoothRequiredDelegate bluetoothRequiredDelegate) {
    // There is no null check here, so whatever value is passed is stored as is.
    instance.bluetoothRequiredDelegate = bluetoothRequiredDelegate;
  }
}
