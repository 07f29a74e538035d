/*
 * Supplies a BaseSpapiService.Connector typed to WfuSpapiService by delegating to
 * DemoAppModule.provideConnector with eight dependencies. The instance holds one Provider per
 * dependency. get() resolves each of them and passes the results to the static provideConnector,
 * which calls the module and rejects a null result. create and the public constructor build the
 * same kind of instance. provideConnector can also be called directly with dependencies already in
 * hand, skipping the providers.
 */
package com.privario.clientremote.di;

import com.privario.atlas.Atlas;
import com.privario.nucleussmart.core.data.SettingsDao;
import com.privario.nucleussmart.core.util.analytic.AnalyticsLogger;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.data.PairingDao;
import com.privario.sabretooth.data.ProcessorDao;
import com.privario.sabretooth.manager.AtlasConfigurationManager;
import com.privario.sabretooth.service.base.location.LocationProviderUtils;
import com.privario.spapi.SpapiManager;
import com.privario.wfu.connection.WfuSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DemoAppModule_ProvideConnectorFactory implements Factory<BaseSpapiService.Connector<WfuSpapiService>> {
  // Module whose provideConnector does the construction. This class stores no result, so every
  // get() invokes the module again.
  private final DemoAppModule module;

  // The dependency providers are kept unresolved, so building this factory does not construct any
  // DAO or manager. They are fetched only inside get().
  private final Provider<ProcessorDao> processorDaoProvider;

  private final Provider<Atlas> atlasProvider;

  private final Provider<PairingDao> pairingDaoProvider;

  private final Provider<SpapiManager> spapiManagerProvider;

  private final Provider<AtlasConfigurationManager> atlasConfigurationManagerProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  private final Provider<LocationProviderUtils> locationProviderUtilsProvider;

  // Stores the module and the eight providers exactly as given, with no null checks. A null
  // provider shows up only as a NullPointerException when get() dereferences it.
  public DemoAppModule_ProvideConnectorFactory(DemoAppModule module,
      Provider<ProcessorDao> processorDaoProvider, Provider<Atlas> atlasProvider,
      Provider<PairingDao> pairingDaoProvider, Provider<SpapiManager> spapiManagerProvider,
      Provider<AtlasConfigurationManager> atlasConfigurationManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider, Provider<SettingsDao> settingsDaoProvider,
      Provider<LocationProviderUtils> locationProviderUtilsProvider) {
    this.module = module;
    this.processorDaoProvider = processorDaoProvider;
    this.atlasProvider = atlasProvider;
    this.pairingDaoProvider = pairingDaoProvider;
    this.spapiManagerProvider = spapiManagerProvider;
    this.atlasConfigurationManagerProvider = atlasConfigurationManagerProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.settingsDaoProvider = settingsDaoProvider;
    this.locationProviderUtilsProvider = locationProviderUtilsProvider;
  }

  @Override
  public BaseSpapiService.Connector<WfuSpapiService> get() {
    // Java evaluates arguments left to right, so the dependencies are resolved in this order,
    // processorDao first and locationProviderUtils last. If any provider throws, the later ones
    // are never called and the module is not reached.
    return provideConnector(module, processorDaoProvider.get(), atlasProvider.get(), pairingDaoProvider.get(), spapiManagerProvider.get(), atlasConfigurationManagerProvider.get(), analyticsLoggerProvider.get(), settingsDaoProvider.get(), locationProviderUtilsProvider.get());
  }

  // Static entry point equivalent to the constructor. It adds no caching or validation.
  public static DemoAppModule_ProvideConnectorFactory create(DemoAppModule module,
      Provider<ProcessorDao> processorDaoProvider, Provider<Atlas> atlasProvider,
      Provider<PairingDao> pairingDaoProvider, Provider<SpapiManager> spapiManagerProvider,
      Provider<AtlasConfigurationManager> atlasConfigurationManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider, Provider<SettingsDao> settingsDaoProvider,
      Provider<LocationProviderUtils> locationProviderUtilsProvider) {
    return new DemoAppModule_ProvideConnectorFactory(module, processorDaoProvider, atlasProvider, pairingDaoProvider, spapiManagerProvider, atlasConfigurationManagerProvider, analyticsLoggerProvider, settingsDaoProvider, locationProviderUtilsProvider);
  }

  public static BaseSpapiService.Connector<WfuSpapiService> provideConnector(DemoAppModule module,
      ProcessorDao processorDao, Atlas atlas, PairingDao pairingDao, SpapiManager spapiManager,
      AtlasConfigurationManager atlasConfigurationManager, AnalyticsLogger analyticsLogger,
      SettingsDao settingsDao, LocationProviderUtils locationProviderUtils) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so
    // get() never hands out a null connector.
    return Preconditions.checkNotNullFromProvides(module.provideConnector(processorDao, atlas, pairingDao, spapiManager, atlasConfigurationManager, analyticsLogger, settingsDao, locationProviderUtils));
  }
}
