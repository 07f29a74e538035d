/*
 * Supplies OnboardingScreenResolver, the widest binding in this package, by passing nine
 * dependencies to the module's provideOnboardingScreenResolver. The constructor only stores the
 * module and nine Providers, so no dependency is built until get() runs. get() then takes one
 * instance from each Provider and passes them to the static provide method. That static method is
 * the single place that calls the module and null-checks the result, so a caller that already
 * holds concrete instances can use it directly.
 */
package com.privario.clientremote.di;

import com.privario.account.AccountManager;
import com.privario.cds.Cds;
import com.privario.cds.account.AtlasAccountDao;
import com.privario.nucleussmart.core.data.SettingsDao;
import com.privario.nucleussmart.onboarding.manager.OnboardingScreenResolver;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.data.PairingDao;
import com.privario.sabretooth.data.ProcessorDao;
import com.privario.sabretooth.util.OsSettingsStateObservable;
import com.privario.spapi.SpapiManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class AppModule_ProvideOnboardingScreenResolverFactory implements Factory<OnboardingScreenResolver> {
  private final AppModule module;

  /**
   * Each Provider is kept unresolved so that building the factory does not force its dependency
   * into existence. Whether a later get() yields a fresh or a shared instance depends on the
   * Provider passed in, not on this class.
   */
  private final Provider<SettingsDao> settingsDaoProvider;

  private final Provider<PairingDao> pairingDaoProvider;

  private final Provider<ProcessorDao> processorDaoProvider;

  private final Provider<AtlasAccountDao> atlasAccountDaoProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Cds> cdsProvider;

  private final Provider<SpapiManager> spapiManagerProvider;

  /**
   * Typed as a Connector of BaseSpapiService to match the module method's parameter, which get()
   * forwards unchanged.
   */
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<OsSettingsStateObservable> osSettingsStateObservableProvider;

  public AppModule_ProvideOnboardingScreenResolverFactory(AppModule module,
      Provider<SettingsDao> settingsDaoProvider, Provider<PairingDao> pairingDaoProvider,
      Provider<ProcessorDao> processorDaoProvider,
      Provider<AtlasAccountDao> atlasAccountDaoProvider,
      Provider<AccountManager> accountManagerProvider, Provider<Cds> cdsProvider,
      Provider<SpapiManager> spapiManagerProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<OsSettingsStateObservable> osSettingsStateObservableProvider) {
    this.module = module;
    this.settingsDaoProvider = settingsDaoProvider;
    this.pairingDaoProvider = pairingDaoProvider;
    this.processorDaoProvider = processorDaoProvider;
    this.atlasAccountDaoProvider = atlasAccountDaoProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.cdsProvider = cdsProvider;
    this.spapiManagerProvider = spapiManagerProvider;
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.osSettingsStateObservableProvider = osSettingsStateObservableProvider;
  }

  @Override
  public OnboardingScreenResolver get() {
    // Java evaluates the arguments left to right, so the Providers are queried in field order. If
    // one throws, the later ones are never called and no resolver is built. Each call to get()
    // fetches all nine dependencies again.
    return provideOnboardingScreenResolver(module, settingsDaoProvider.get(), pairingDaoProvider.get(), processorDaoProvider.get(), atlasAccountDaoProvider.get(), accountManagerProvider.get(), cdsProvider.get(), spapiManagerProvider.get(), serviceConnectorProvider.get(), osSettingsStateObservableProvider.get());
  }

  /**
   * Takes the same arguments, in the same order, as the constructor and only wraps them in a new
   * factory.
   */
  public static AppModule_ProvideOnboardingScreenResolverFactory create(AppModule module,
      Provider<SettingsDao> settingsDaoProvider, Provider<PairingDao> pairingDaoProvider,
      Provider<ProcessorDao> processorDaoProvider,
      Provider<AtlasAccountDao> atlasAccountDaoProvider,
      Provider<AccountManager> accountManagerProvider, Provider<Cds> cdsProvider,
      Provider<SpapiManager> spapiManagerProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<OsSettingsStateObservable> osSettingsStateObservableProvider) {
    return new AppModule_ProvideOnboardingScreenResolverFactory(module, settingsDaoProvider, pairingDaoProvider, processorDaoProvider, atlasAccountDaoProvider, accountManagerProvider, cdsProvider, spapiManagerProvider, serviceConnectorProvider, osSettingsStateObservableProvider);
  }

  public static OnboardingScreenResolver provideOnboardingScreenResolver(AppModule instance,
      SettingsDao settingsDao, PairingDao pairingDao, ProcessorDao processorDao,
      AtlasAccountDao atlasAccountDao, AccountManager accountManager, Cds cds,
      SpapiManager spapiManager, BaseSpapiService.Connector<BaseSpapiService> serviceConnector,
      OsSettingsStateObservable osSettingsStateObservable) {
    // If the module returns null, checkNotNullFromProvides throws NullPointerException here rather
    // than letting a null resolver be injected.
    return Preconditions.checkNotNullFromProvides(instance.provideOnboardingScreenResolver(settingsDao, pairingDao, processorDao, atlasAccountDao, accountManager, cds, spapiManager, serviceConnector, osSettingsStateObservable));
  }
}
