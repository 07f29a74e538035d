/*
 * Creates PairingPreparation.Presenter objects for Dagger from an Android Context, a SpapiManager,
 * LocationSettingsUtils and a DaoCleaner. Construction and create only store the four providers.
 * get() resolves each one per call, in declaration order, and hands them to newInstance, which
 * constructs a new presenter. The Context comes from whatever binding the graph supplies for
 * Context; nothing here checks which kind of Context it is.
 */
package com.privario.nucleussmart.pairing.screen;

import android.content.Context;

import com.privario.nucleussmart.core.data.clean.DaoCleaner;
import com.privario.sabretooth.service.base.location.LocationSettingsUtils;
import com.privario.spapi.SpapiManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class PairingPreparation_Presenter_Factory implements Factory<PairingPreparation.Presenter> {
  private final Provider<Context> appContextProvider;

  private final Provider<SpapiManager> scannerProvider;

  private final Provider<LocationSettingsUtils> locationSettingsUtilsProvider;

  private final Provider<DaoCleaner> daoCleanerProvider;

  public PairingPreparation_Presenter_Factory(
      Provider<Context> appContextProvider,
      Provider<SpapiManager> scannerProvider,
      Provider<LocationSettingsUtils> locationSettingsUtilsProvider,
      Provider<DaoCleaner> daoCleanerProvider) {
    this.appContextProvider = appContextProvider;
    this.scannerProvider = scannerProvider;
    this.locationSettingsUtilsProvider = locationSettingsUtilsProvider;
    this.daoCleanerProvider = daoCleanerProvider;
  }

  @Override
  public PairingPreparation.Presenter get() {
    // Each get() builds a fresh presenter. A screen that recreates its presenter therefore also
    // receives newly resolved dependencies, unless their bindings keep a single instance.
    return newInstance(
        appContextProvider.get(),
        scannerProvider.get(),
        locationSettingsUtilsProvider.get(),
        daoCleanerProvider.get());
  }

  public static PairingPreparation_Presenter_Factory create(
      Provider<Context> appContextProvider,
      Provider<SpapiManager> scannerProvider,
      Provider<LocationSettingsUtils> locationSettingsUtilsProvider,
      Provider<DaoCleaner> daoCleanerProvider) {
    return new PairingPreparation_Presenter_Factory(
        appContextProvider,
        scannerProvider,
        locationSettingsUtilsProvider,
        daoCleanerProvider);
  }

  public static PairingPreparation.Presenter newInstance(
      Context appContext,
      SpapiManager scanner,
      LocationSettingsUtils locationSettingsUtils,
      DaoCleaner daoCleaner) {
    return new PairingPreparation.Presenter(
        appContext, scanner, locationSettingsUtils, daoCleaner);
  }
}
