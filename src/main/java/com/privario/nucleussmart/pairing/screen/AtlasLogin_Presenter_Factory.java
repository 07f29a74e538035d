/*
 * Builds AtlasLogin.Presenter objects for Dagger from eight dependencies, among them
 * configuration, Atlas, account storage, a DAO cleaner, an onboarding resolver, analytics and
 * network connectivity. Each field holds a Provider rather than a value, so nothing is resolved
 * when the factory is made. get() asks every provider once, in constructor order, and passes the
 * results to newInstance, which calls the presenter's constructor. create and the public
 * constructor are two equivalent ways to wire the providers. newInstance serves callers that
 * already hold resolved objects.
 */
package com.privario.nucleussmart.pairing.screen;

import com.privario.account.AccountManager;
import com.privario.atlas.Atlas;
import com.privario.cds.account.AtlasAccountDao;
import com.privario.nucleussmart.core.data.clean.DaoCleaner;
import com.privario.nucleussmart.onboarding.manager.OnboardingScreenResolver;
import com.privario.nucleussmart.pairing.util.analytics.AnalyticsLogger;
import com.privario.sabretooth.model.ApplicationConfiguration;
import com.privario.sabretooth.util.NetworkConnectivity;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class AtlasLogin_Presenter_Factory implements Factory<AtlasLogin.Presenter> {
  /**
   * Providers are kept unresolved so each dependency's lifetime stays with its own binding; this
   * factory adds no caching of its own.
   */
  private final Provider<ApplicationConfiguration> appConfigurationProvider;

  private final Provider<Atlas> atlasProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AtlasAccountDao> atlasAccountDaoProvider;

  private final Provider<DaoCleaner> daoCleanerProvider;

  private final Provider<OnboardingScreenResolver> onboardingScreenResolverProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  private final Provider<NetworkConnectivity> networkConnectivityProvider;

  public AtlasLogin_Presenter_Factory(
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<Atlas> atlasProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<AtlasAccountDao> atlasAccountDaoProvider,
      Provider<DaoCleaner> daoCleanerProvider,
      Provider<OnboardingScreenResolver> onboardingScreenResolverProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider) {
    this.appConfigurationProvider = appConfigurationProvider;
    this.atlasProvider = atlasProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.atlasAccountDaoProvider = atlasAccountDaoProvider;
    this.daoCleanerProvider = daoCleanerProvider;
    this.onboardingScreenResolverProvider = onboardingScreenResolverProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.networkConnectivityProvider = networkConnectivityProvider;
  }

  /**
   * Each call yields a fresh presenter because newInstance uses new. The argument order must match
   * newInstance's parameters, but here every parameter type differs, so an accidental swap would
   * fail to compile rather than mix up dependencies.
   */
  @Override
  public AtlasLogin.Presenter get() {
    return newInstance(
        appConfigurationProvider.get(),
        atlasProvider.get(),
        accountManagerProvider.get(),
        atlasAccountDaoProvider.get(),
        daoCleanerProvider.get(),
        onboardingScreenResolverProvider.get(),
        analyticsLoggerProvider.get(),
        networkConnectivityProvider.get());
  }

  /**
   * Only forwards to the constructor and calls no provider, so wiring the graph through it creates
   * no dependency objects yet.
   */
  public static AtlasLogin_Presenter_Factory create(
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<Atlas> atlasProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<AtlasAccountDao> atlasAccountDaoProvider,
      Provider<DaoCleaner> daoCleanerProvider,
      Provider<OnboardingScreenResolver> onboardingScreenResolverProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider) {
    return new AtlasLogin_Presenter_Factory(
        appConfigurationProvider,
        atlasProvider,
        accountManagerProvider,
        atlasAccountDaoProvider,
        daoCleanerProvider,
        onboardingScreenResolverProvider,
        analyticsLoggerProvider,
        networkConnectivityProvider);
  }

  /**
   * Passes its arguments straight to the presenter constructor in the same order, with no
   * providers involved.
   */
  public static AtlasLogin.Presenter newInstance(
      ApplicationConfiguration appConfiguration,
      Atlas atlas,
      AccountManager accountManager,
      AtlasAccountDao atlasAccountDao,
      DaoCleaner daoCleaner,
      OnboardingScreenResolver onboardingScreenResolver,
      AnalyticsLogger analyticsLogger,
      NetworkConnectivity networkConnectivity) {
    return new AtlasLogin.Presenter(
        appConfiguration,
        atlas,
        accountManager,
        atlasAccountDao,
        daoCleaner,
        onboardingScreenResolver,
        analyticsLogger,
        networkConnectivity);
  }
}
