/*
 * Supplies the regulatory-settings Presenter for Dagger, reading the application configuration
 * from its single provider each time get is called and passing it to newInstance.
 */
package com.privario.nucleussmart.settings.screen;

import com.privario.sabretooth.model.ApplicationConfiguration;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class SettingsRegulatory_Presenter_Factory implements Factory<SettingsRegulatory.Presenter> {
  private final Provider<ApplicationConfiguration> appConfigurationProvider;

  public SettingsRegulatory_Presenter_Factory(
      Provider<ApplicationConfiguration> appConfigurationProvider) {
    this.appConfigurationProvider = appConfigurationProvider;
  }

  /**
   * A new Presenter is built on every call, and the configuration is fetched from the provider at
   * that moment rather than at create time.
   */
  @Override
  public SettingsRegulatory.Presenter get() {
    return newInstance(appConfigurationProvider.get());
  }

  public static SettingsRegulatory_Presenter_Factory create(
      Provider<ApplicationConfiguration> appConfigurationProvider) {
    return new SettingsRegulatory_Presenter_Factory(appConfigurationProvider);
  }

  public static SettingsRegulatory.Presenter newInstance(
      ApplicationConfiguration appConfiguration) {
    return new SettingsRegulatory.Presenter(appConfiguration);
  }
}
