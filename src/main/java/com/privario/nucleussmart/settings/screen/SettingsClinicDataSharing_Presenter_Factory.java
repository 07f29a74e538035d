/*
 * Creates SettingsClinicDataSharing.Presenter instances from an ApplicationConfiguration and a
 * PrivacySettingsDao. get() resolves both providers and delegates to newInstance, which callers
 * holding ready instances can also use directly. create is a static alternative to the
 * constructor.
 */
package com.privario.nucleussmart.settings.screen;

import com.privario.nucleussmart.core.data.PrivacySettingsDao;
import com.privario.sabretooth.model.ApplicationConfiguration;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class SettingsClinicDataSharing_Presenter_Factory implements Factory<SettingsClinicDataSharing.Presenter> {
  private final Provider<ApplicationConfiguration> appConfigurationProvider;

  private final Provider<PrivacySettingsDao> privacySettingsDaoProvider;

  public SettingsClinicDataSharing_Presenter_Factory(
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<PrivacySettingsDao> privacySettingsDaoProvider) {
    this.appConfigurationProvider = appConfigurationProvider;
    this.privacySettingsDaoProvider = privacySettingsDaoProvider;
  }

  @Override
  public SettingsClinicDataSharing.Presenter get() {
    // Configuration is resolved before the privacy DAO, and every call returns a freshly
    // constructed presenter.
    return newInstance(appConfigurationProvider.get(), privacySettingsDaoProvider.get());
  }

  public static SettingsClinicDataSharing_Presenter_Factory create(
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<PrivacySettingsDao> privacySettingsDaoProvider) {
    return new SettingsClinicDataSharing_Presenter_Factory(appConfigurationProvider, privacySettingsDaoProvider);
  }

  public static SettingsClinicDataSharing.Presenter newInstance(
      ApplicationConfiguration appConfiguration, PrivacySettingsDao privacySettingsDao) {
    // No null check is applied, and the presenter constructor receives both arguments exactly as
    // they were passed in.
    return new SettingsClinicDataSharing.Presenter(appConfiguration, privacySettingsDao);
  }
}
