/*
 * Produces PairingDetection.Presenter objects for Dagger around one SpapiManager. get() asks the
 * provider for the manager each time and constructs a new presenter from it. newInstance offers
 * the same construction without a provider.
 */
package com.privario.nucleussmart.pairing.screen;

import com.privario.spapi.SpapiManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class PairingDetection_Presenter_Factory implements Factory<PairingDetection.Presenter> {
  private final Provider<SpapiManager> scannerProvider;

  public PairingDetection_Presenter_Factory(Provider<SpapiManager> scannerProvider) {
    this.scannerProvider = scannerProvider;
  }

  @Override
  public PairingDetection.Presenter get() {
    // One provider lookup per presenter built; reuse of the manager depends on its binding.
    return newInstance(scannerProvider.get());
  }

  public static PairingDetection_Presenter_Factory create(
      Provider<SpapiManager> scannerProvider) {
    return new PairingDetection_Presenter_Factory(scannerProvider);
  }

  public static PairingDetection.Presenter newInstance(SpapiManager scanner) {
    return new PairingDetection.Presenter(scanner);
  }
}
