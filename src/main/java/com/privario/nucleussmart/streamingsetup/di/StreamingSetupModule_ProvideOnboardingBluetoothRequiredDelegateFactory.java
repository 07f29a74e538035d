/*
 * Supplies an OnboardingBluetoothRequiredDelegate to Dagger by resolving a BluetoothRequired
 * presenter typed to BluetoothRequired.View and handing it to
 * StreamingSetupModule.provideOnboardingBluetoothRequiredDelegate. The module and the presenter
 * provider are stored at construction. Each get() resolves the presenter again and routes through
 * the static method, which also lets callers build a delegate from a presenter they already hold.
 */
package com.privario.nucleussmart.streamingsetup.di;

import com.privario.nucleussmart.onboarding.ui.OnboardingBluetoothRequiredDelegate;
import com.privario.sabretooth.connection.BluetoothRequired;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StreamingSetupModule_ProvideOnboardingBluetoothRequiredDelegateFactory implements Factory<OnboardingBluetoothRequiredDelegate> {
  // Module whose provideOnboardingBluetoothRequiredDelegate method creates the delegate; the same
  // instance serves every get() call.
  private final StreamingSetupModule module;

  // The generic arguments must match the presenter binding exactly, Presenter of
  // BluetoothRequired.View, or Dagger finds no matching provider.
  private final Provider<BluetoothRequired.Presenter<BluetoothRequired.View>> presenterProvider;

  public StreamingSetupModule_ProvideOnboardingBluetoothRequiredDelegateFactory(
      StreamingSetupModule module,
      Provider<BluetoothRequired.Presenter<BluetoothRequired.View>> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public OnboardingBluetoothRequiredDelegate get() {
    // The presenter is fetched on every call and this factory keeps no delegate, so whether
    // instances repeat depends on the provider and the module.
    return provideOnboardingBluetoothRequiredDelegate(module, presenterProvider.get());
  }

  public static StreamingSetupModule_ProvideOnboardingBluetoothRequiredDelegateFactory create(
      StreamingSetupModule module,
      Provider<BluetoothRequired.Presenter<BluetoothRequired.View>> presenterProvider) {
    return new StreamingSetupModule_ProvideOnboardingBluetoothRequiredDelegateFactory(module, presenterProvider);
  }

  public static OnboardingBluetoothRequiredDelegate provideOnboardingBluetoothRequiredDelegate(
      StreamingSetupModule instance,
      BluetoothRequired.Presenter<BluetoothRequired.View> presenter) {
    // A null result from the module method makes checkNotNullFromProvides throw a
    // NullPointerException instead of injecting null.
    return Preconditions.checkNotNullFromProvides(instance.provideOnboardingBluetoothRequiredDelegate(presenter));
  }
}
