/*
 * Creates DataSharingConsent.Presenter objects from a SpapiDao and the ApplicationConfiguration.
 * The constructor stores both providers. Each get resolves them and passes the values to
 * newInstance, which is the only place in this class where the presenter constructor is called.
 */
package com.privario.remotecheck.home.screen;

import com.privario.remotecheck.core.data.SpapiDao;
import com.privario.sabretooth.model.ApplicationConfiguration;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataSharingConsent_Presenter_Factory implements Factory<DataSharingConsent.Presenter> {
  private final Provider<SpapiDao> spapiDaoProvider;

  private final Provider<ApplicationConfiguration> appConfigurationProvider;

  public DataSharingConsent_Presenter_Factory(Provider<SpapiDao> spapiDaoProvider,
      Provider<ApplicationConfiguration> appConfigurationProvider) {
    this.spapiDaoProvider = spapiDaoProvider;
    this.appConfigurationProvider = appConfigurationProvider;
  }

  @Override
  public DataSharingConsent.Presenter get() {
    // spapiDao is resolved before the configuration, and each call returns a new presenter.
    return newInstance(spapiDaoProvider.get(), appConfigurationProvider.get());
  }

  public static DataSharingConsent_Presenter_Factory create(Provider<SpapiDao> spapiDaoProvider,
      Provider<ApplicationConfiguration> appConfigurationProvider) {
    return new DataSharingConsent_Presenter_Factory(spapiDaoProvider, appConfigurationProvider);
  }

  public static DataSharingConsent.Presenter newInstance(SpapiDao spapiDao,
      ApplicationConfiguration appConfiguration) {
    // Plain construction with no null checks; a null argument is passed through to the presenter
    // unchanged.
    return new DataSharingConsent.Presenter(spapiDao, appConfiguration);
  }
}
