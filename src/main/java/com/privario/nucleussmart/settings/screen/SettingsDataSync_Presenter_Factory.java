/*
 * Creates SettingsDataSync.Presenter instances that depend on six collaborators: an
 * ApplicationConfiguration, a Cds, a SettingsDao, an AtlasAccountDao, a
 * FeatureAvailabilityStateDao and a NetworkConnectivity. The constructor and create only keep the
 * providers. get() resolves all six and delegates to newInstance, which maps them one to one onto
 * the presenter constructor. newInstance is public, so a presenter can also be built from existing
 * instances without providers.
 */
package com.privario.nucleussmart.settings.screen;

import com.privario.cds.Cds;
import com.privario.cds.account.AtlasAccountDao;
import com.privario.nucleussmart.core.data.SettingsDao;
import com.privario.sabretooth.data.FeatureAvailabilityStateDao;
import com.privario.sabretooth.model.ApplicationConfiguration;
import com.privario.sabretooth.util.NetworkConnectivity;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class SettingsDataSync_Presenter_Factory implements Factory<SettingsDataSync.Presenter> {
  /**
   * Each provider field is final and set once in the constructor, and the factory holds no other
   * state.
   */
  private final Provider<ApplicationConfiguration> appConfigurationProvider;

  private final Provider<Cds> cdsProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  private final Provider<AtlasAccountDao> atlasAccountDaoProvider;

  private final Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider;

  private final Provider<NetworkConnectivity> networkConnectivityProvider;

  public SettingsDataSync_Presenter_Factory(
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<Cds> cdsProvider,
      Provider<SettingsDao> settingsDaoProvider,
      Provider<AtlasAccountDao> atlasAccountDaoProvider,
      Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider) {
    this.appConfigurationProvider = appConfigurationProvider;
    this.cdsProvider = cdsProvider;
    this.settingsDaoProvider = settingsDaoProvider;
    this.atlasAccountDaoProvider = atlasAccountDaoProvider;
    this.featureAvailabilityStateDaoProvider = featureAvailabilityStateDaoProvider;
    this.networkConnectivityProvider = networkConnectivityProvider;
  }

  @Override
  public SettingsDataSync.Presenter get() {
    // All six providers are resolved on every call, left to right from configuration to network
    // connectivity, before the presenter is built. If any provider throws, no presenter is
    // created.
    return newInstance(appConfigurationProvider.get(), cdsProvider.get(), settingsDaoProvider.get(), atlasAccountDaoProvider.get(), featureAvailabilityStateDaoProvider.get(), networkConnectivityProvider.get());
  }

  public static SettingsDataSync_Presenter_Factory create(
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<Cds> cdsProvider,
      Provider<SettingsDao> settingsDaoProvider,
      Provider<AtlasAccountDao> atlasAccountDaoProvider,
      Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider) {
    return new SettingsDataSync_Presenter_Factory(appConfigurationProvider, cdsProvider, settingsDaoProvider, atlasAccountDaoProvider, featureAvailabilityStateDaoProvider, networkConnectivityProvider);
  }

  public static SettingsDataSync.Presenter newInstance(
      ApplicationConfiguration appConfiguration,
      Cds cds,
      SettingsDao settingsDao,
      AtlasAccountDao atlasAccountDao,
      FeatureAvailabilityStateDao featureAvailabilityStateDao,
      NetworkConnectivity networkConnectivity) {
    // The order here must match the presenter constructor's parameter list, configuration first
    // and network connectivity last.
    return new SettingsDataSync.Presenter(appConfiguration, cds, settingsDao, atlasAccountDao, featureAvailabilityStateDao, networkConnectivity);
  }
}
