/*
 * Builds UpliftLoading.Presenter instances for Dagger from six dependency providers. The
 * constructor and create() only store the providers and resolve nothing. get() asks each provider
 * for one value and passes them to newInstance, the single place that calls the presenter
 * constructor. Because the providers are queried on every get(), the bindings behind them, not
 * this class, decide whether a dependency is shared or newly made. The factory holds no presenter
 * between calls.
 */
package com.privario.nucleussmart.uplift.screen;

import com.privario.atlas.Atlas;
import com.privario.cds.Cds;
import com.privario.cds.account.AtlasAccountDao;
import com.privario.nucleussmart.core.data.SettingsDao;
import com.privario.nucleussmart.core.manager.ErrorStateManager;
import com.privario.sabretooth.connection.BaseSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class UpliftLoading_Presenter_Factory implements Factory<UpliftLoading.Presenter> {
  // Kept as providers, not values, so each dependency is fetched when a presenter is created
  // rather than when this factory is built.
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<AtlasAccountDao> atlasAccountDaoProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  private final Provider<Cds> cdsProvider;

  private final Provider<ErrorStateManager> errorStateManagerProvider;

  private final Provider<Atlas> atlasProvider;

  public UpliftLoading_Presenter_Factory(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<AtlasAccountDao> atlasAccountDaoProvider, Provider<SettingsDao> settingsDaoProvider,
      Provider<Cds> cdsProvider, Provider<ErrorStateManager> errorStateManagerProvider,
      Provider<Atlas> atlasProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.atlasAccountDaoProvider = atlasAccountDaoProvider;
    this.settingsDaoProvider = settingsDaoProvider;
    this.cdsProvider = cdsProvider;
    this.errorStateManagerProvider = errorStateManagerProvider;
    this.atlasProvider = atlasProvider;
  }

  @Override
  public UpliftLoading.Presenter get() {
    // Each call resolves all six providers again and returns a separate presenter. The argument
    // order must match newInstance: connector, account DAO, settings, Cds, error manager, then
    // Atlas.
    return newInstance(serviceConnectorProvider.get(), atlasAccountDaoProvider.get(), settingsDaoProvider.get(), cdsProvider.get(), errorStateManagerProvider.get(), atlasProvider.get());
  }

  // Static counterpart of the constructor. Unlike the no-argument RecipientInformation factory,
  // this returns a new factory on each call because every instance carries its own providers.
  public static UpliftLoading_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<AtlasAccountDao> atlasAccountDaoProvider, Provider<SettingsDao> settingsDaoProvider,
      Provider<Cds> cdsProvider, Provider<ErrorStateManager> errorStateManagerProvider,
      Provider<Atlas> atlasProvider) {
    return new UpliftLoading_Presenter_Factory(serviceConnectorProvider, atlasAccountDaoProvider, settingsDaoProvider, cdsProvider, errorStateManagerProvider, atlasProvider);
  }

  // Path for callers that already hold the dependencies. It skips the providers entirely and
  // forwards the values unchanged to the presenter constructor.
  public static UpliftLoading.Presenter newInstance(
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector, AtlasAccountDao atlasAccountDao,
      SettingsDao settingsDao, Cds cds, ErrorStateManager errorStateManager, Atlas atlas) {
    return new UpliftLoading.Presenter(serviceConnector, atlasAccountDao, settingsDao, cds, errorStateManager, atlas);
  }
}
