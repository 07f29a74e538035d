/*
 * Produces a BluetoothRequired.Presenter typed to BluetoothRequired.View by passing a SpapiManager
 * to UiModule. The SpapiManager is fetched from its Provider each time get() runs, so every
 * presenter request also triggers a fresh lookup of the manager. The static
 * provideBluetoothRequiredPresenter accepts a manager directly for callers that already hold one.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.connection.BluetoothRequired;
import com.privario.spapi.SpapiManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UiModule_ProvideBluetoothRequiredPresenterFactory implements Factory<BluetoothRequired.Presenter<BluetoothRequired.View>> {
  private final UiModule module;

  private final Provider<SpapiManager> spapiManagerProvider;

  public UiModule_ProvideBluetoothRequiredPresenterFactory(UiModule module,
      Provider<SpapiManager> spapiManagerProvider) {
    this.module = module;
    this.spapiManagerProvider = spapiManagerProvider;
  }

  @Override
  public BluetoothRequired.Presenter<BluetoothRequired.View> get() {
    // The manager is resolved before the module method runs; if the provider fails, the module is
    // never called.
    return provideBluetoothRequiredPresenter(module, spapiManagerProvider.get());
  }

  public static UiModule_ProvideBluetoothRequiredPresenterFactory create(UiModule module,
      Provider<SpapiManager> spapiManagerProvider) {
    return new UiModule_ProvideBluetoothRequiredPresenterFactory(module, spapiManagerProvider);
  }

  public static BluetoothRequired.Presenter<BluetoothRequired.View> provideBluetoothRequiredPresenter(UiModule instance,
      SpapiManager spapiManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideBluetoothRequiredPresenter(spapiManager));
  }
}
