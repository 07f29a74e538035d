/*
 * Builds OnboardingBluetoothRequiredDelegate for Dagger from one provider of a BluetoothRequired
 * presenter typed to BluetoothRequired.View. get() resolves that provider and hands the result to
 * newInstance(), which calls the delegate constructor.
 */
package com.privario.nucleussmart.onboarding.ui;

import com.privario.sabretooth.connection.BluetoothRequired;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OnboardingBluetoothRequiredDelegate_Factory implements Factory<OnboardingBluetoothRequiredDelegate> {
  private final Provider<BluetoothRequired.Presenter<BluetoothRequired.View>> presenterProvider;

  public OnboardingBluetoothRequiredDelegate_Factory(
      Provider<BluetoothRequired.Presenter<BluetoothRequired.View>> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public OnboardingBluetoothRequiredDelegate get() {
    // The presenter is fetched on every call. Two delegates share one presenter only if the
    // provider itself returns a scoped instance.
    return newInstance(presenterProvider.get());
  }

  public static OnboardingBluetoothRequiredDelegate_Factory create(
      Provider<BluetoothRequired.Presenter<BluetoothRequired.View>> presenterProvider) {
    return new OnboardingBluetoothRequiredDelegate_Factory(presenterProvider);
  }

  public static OnboardingBluetoothRequiredDelegate newInstance(
      BluetoothRequired.Presenter<BluetoothRequired.View> presenter) {
    return new OnboardingBluetoothRequiredDelegate(presenter);
  }
}
