/*
 * Assembles DataSyncConsent.Presenter instances from five providers: a BaseSpapiService connector,
 * the application configuration, a Cds instance, a SettingsDao and an AtlasAccountDao. The
 * constructor only records the providers. get() resolves all five in declaration order and passes
 * them to the Presenter constructor, yielding a new Presenter each time. newInstance() performs
 * the same construction with values the caller resolved itself, and create() is a static shortcut
 * to the constructor.
 */
package com.privario.nucleussmart.datasyncconsent.screen;

import com.privario.cds.Cds;
import com.privario.cds.account.AtlasAccountDao;
import com.privario.nucleussmart.core.data.SettingsDao;
import com.privario.nucleussmart.datasyncconsent.screen.DataSyncConsent.Presenter;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.connection.BaseSpapiService.Connector;
import com.privario.sabretooth.model.ApplicationConfiguration;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class DataSyncConsent_Presenter_Factory implements Factory<Presenter> {
  /**
   * This connector is typed to BaseSpapiService, unlike the WfuSpapiService connectors used by the
   * notification presenters.
   */
  private final Provider<Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<ApplicationConfiguration> appConfigurationProvider;

  private final Provider<Cds> cdsProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  private final Provider<AtlasAccountDao> atlasAccountDaoProvider;

  public DataSyncConsent_Presenter_Factory(
      Provider<Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<Cds> cdsProvider,
      Provider<SettingsDao> settingsDaoProvider,
      Provider<AtlasAccountDao> atlasAccountDaoProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.appConfigurationProvider = appConfigurationProvider;
    this.cdsProvider = cdsProvider;
    this.settingsDaoProvider = settingsDaoProvider;
    this.atlasAccountDaoProvider = atlasAccountDaoProvider;
  }

  @Override
  public Presenter get() {
    // Argument order must match the Presenter constructor exactly, and since the five types are
    // all distinct, a mismatch fails to compile rather than swapping values.
    return new Presenter(
        serviceConnectorProvider.get(),
        appConfigurationProvider.get(),
        cdsProvider.get(),
        settingsDaoProvider.get(),
        atlasAccountDaoProvider.get());
  }

  public static DataSyncConsent_Presenter_Factory create(
      Provider<Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<Cds> cdsProvider,
      Provider<SettingsDao> settingsDaoProvider,
      Provider<AtlasAccountDao> atlasAccountDaoProvider) {
    return new DataSyncConsent_Presenter_Factory(
        serviceConnectorProvider,
        appConfigurationProvider,
        cdsProvider,
        settingsDaoProvider,
        atlasAccountDaoProvider);
  }

  /** Proxies {@link DataSyncConsent.Presenter#Presenter} */
  public static Presenter newInstance(
      Connector<BaseSpapiService> serviceConnector,
      ApplicationConfiguration appConfiguration,
      Cds cds,
      SettingsDao settingsDao,
      AtlasAccountDao atlasAccountDao) {
    // No provider is involved here, so each dependency is used exactly as passed.
    return new Presenter(serviceConnector, appConfiguration, cds, settingsDao, atlasAccountDao);
  }
}
