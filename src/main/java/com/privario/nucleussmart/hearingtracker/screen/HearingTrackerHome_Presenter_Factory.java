/*
 * Dagger factory for HearingTrackerHome.Presenter, whose constructor needs a service connector, a
 * Cds, an AtlasAccountDao, an ApplicationConfiguration and an AppMode. The instance holds one
 * provider per dependency. get resolves all five and forwards them to the static newInstance,
 * which calls the constructor. create is the static entry point that builds the factory from the
 * providers.
 */
package com.privario.nucleussmart.hearingtracker.screen;

import com.privario.cds.Cds;
import com.privario.cds.account.AtlasAccountDao;
import com.privario.nucleussmart.core.util.AppMode;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.model.ApplicationConfiguration;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HearingTrackerHome_Presenter_Factory implements Factory<HearingTrackerHome.Presenter> {
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<Cds> cdsProvider;

  private final Provider<AtlasAccountDao> atlasAccountDaoProvider;

  private final Provider<ApplicationConfiguration> appConfigurationProvider;

  private final Provider<AppMode> appModeProvider;

  public HearingTrackerHome_Presenter_Factory(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<Cds> cdsProvider, Provider<AtlasAccountDao> atlasAccountDaoProvider,
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<AppMode> appModeProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.cdsProvider = cdsProvider;
    this.atlasAccountDaoProvider = atlasAccountDaoProvider;
    this.appConfigurationProvider = appConfigurationProvider;
    this.appModeProvider = appModeProvider;
  }

  @Override
  public HearingTrackerHome.Presenter get() {
    // Each get call resolves all five providers in constructor order and returns a new Presenter;
    // the factory caches nothing between calls.
    return newInstance(serviceConnectorProvider.get(), cdsProvider.get(), atlasAccountDaoProvider.get(), appConfigurationProvider.get(), appModeProvider.get());
  }

  public static HearingTrackerHome_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<Cds> cdsProvider, Provider<AtlasAccountDao> atlasAccountDaoProvider,
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<AppMode> appModeProvider) {
    return new HearingTrackerHome_Presenter_Factory(serviceConnectorProvider, cdsProvider, atlasAccountDaoProvider, appConfigurationProvider, appModeProvider);
  }

  // Parameter order mirrors the Presenter constructor. Adding or reordering a constructor
  // dependency means changing get, create, the factory constructor and this method together.
  public static HearingTrackerHome.Presenter newInstance(
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector, Cds cds,
      AtlasAccountDao atlasAccountDao, ApplicationConfiguration appConfiguration,
      AppMode appMode) {
    return new HearingTrackerHome.Presenter(serviceConnector, cds, atlasAccountDao, appConfiguration, appMode);
  }
}
