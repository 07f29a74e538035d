/*
 * Produces Pairing.Presenter objects for Dagger from one SpapiManager. get() resolves the manager
 * from its provider on each call and constructs a new presenter. create and newInstance give the
 * provider-based route and the direct route to that same construction.
 */
package com.privario.nucleussmart.pairing.screen;

import com.privario.spapi.SpapiManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class Pairing_Presenter_Factory implements Factory<Pairing.Presenter> {
  private final Provider<SpapiManager> scannerProvider;

  public Pairing_Presenter_Factory(Provider<SpapiManager> scannerProvider) {
    this.scannerProvider = scannerProvider;
  }

  @Override
  public Pairing.Presenter get() {
    return newInstance(scannerProvider.get());
  }

  public static Pairing_Presenter_Factory create(Provider<SpapiManager> scannerProvider) {
    return new Pairing_Presenter_Factory(scannerProvider);
  }

  public static Pairing.Presenter newInstance(SpapiManager scanner) {
    return new Pairing.Presenter(scanner);
  }
}
