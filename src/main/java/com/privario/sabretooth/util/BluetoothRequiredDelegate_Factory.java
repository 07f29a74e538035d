/*
 * Builds BluetoothRequiredDelegate instances for a view type V. get() asks the stored provider for
 * a presenter of the same V and hands it to newInstance, which constructs the delegate.
 */
package com.privario.sabretooth.util;

import com.privario.sabretooth.connection.BluetoothRequired;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
  "unchecked",
  "rawtypes",
  "KotlinInternal",
  "KotlinInternalInJava"
})
public final class BluetoothRequiredDelegate_Factory<V extends BluetoothRequired.View> implements Factory<BluetoothRequiredDelegate<V>> {
  private final Provider<BluetoothRequired.Presenter<V>> presenterProvider;

  public BluetoothRequiredDelegate_Factory(Provider<BluetoothRequired.Presenter<V>> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public BluetoothRequiredDelegate<V> get() {
    // A new delegate is built on every call; whether the presenter is shared depends on how its
    // provider is bound.
    return newInstance(presenterProvider.get());
  }

  public static <V extends BluetoothRequired.View> BluetoothRequiredDelegate_Factory<V> create(
      Provider<BluetoothRequired.Presenter<V>> presenterProvider) {
    return new BluetoothRequiredDelegate_Factory<V>(presenterProvider);
  }

  public static <V extends BluetoothRequired.View> BluetoothRequiredDelegate<V> newInstance(
      BluetoothRequired.Presenter<V> presenter) {
    return new BluetoothRequiredDelegate<V>(presenter);
  }
}
