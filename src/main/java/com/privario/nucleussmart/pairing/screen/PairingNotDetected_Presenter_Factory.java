/*
 * Supplies PairingNotDetected.Presenter objects for Dagger, each built from an
 * ApplicationConfiguration. get() fetches the configuration from its provider on every call and
 * constructs a new presenter. Whether presenters share one configuration object therefore depends
 * on how that configuration is bound.
 */
package com.privario.nucleussmart.pairing.screen;

import com.privario.sabretooth.model.ApplicationConfiguration;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class PairingNotDetected_Presenter_Factory implements Factory<PairingNotDetected.Presenter> {
  private final Provider<ApplicationConfiguration> appConfigurationProvider;

  public PairingNotDetected_Presenter_Factory(
      Provider<ApplicationConfiguration> appConfigurationProvider) {
    this.appConfigurationProvider = appConfigurationProvider;
  }

  @Override
  public PairingNotDetected.Presenter get() {
    return newInstance(appConfigurationProvider.get());
  }

  public static PairingNotDetected_Presenter_Factory create(
      Provider<ApplicationConfiguration> appConfigurationProvider) {
    return new PairingNotDetected_Presenter_Factory(appConfigurationProvider);
  }

  /**
   * Used directly when a configuration object is already at hand, bypassing the provider.
   */
  public static PairingNotDetected.Presenter newInstance(ApplicationConfiguration appConfiguration) {
    return new PairingNotDetected.Presenter(appConfiguration);
  }
}
