/*
 * Builds AshaSetupContainer.Presenter instances for Dagger from three dependencies: an
 * OnboardingScreenResolver, a SettingsDao and a BaseSpapiService connector. The providers are
 * stored at construction. Each get() resolves all three in that order and passes them to
 * newInstance, which calls the presenter constructor directly. Unlike the module-backed factories,
 * there is no null check, because a constructor call cannot yield null.
 */
package com.privario.nucleussmart.streamingsetup.screen;

import com.privario.nucleussmart.core.data.SettingsDao;
import com.privario.nucleussmart.onboarding.manager.OnboardingScreenResolver;
import com.privario.sabretooth.connection.BaseSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AshaSetupContainer_Presenter_Factory implements Factory<AshaSetupContainer.Presenter> {
  // Resolved on every get(), so the presenter receives whatever resolver the component supplies at
  // that moment.
  private final Provider<OnboardingScreenResolver> onboardingScreenResolverProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  // Connector typed to BaseSpapiService itself; the type parameter must match the binding the
  // component offers.
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  public AshaSetupContainer_Presenter_Factory(
      Provider<OnboardingScreenResolver> onboardingScreenResolverProvider,
      Provider<SettingsDao> settingsDaoProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    this.onboardingScreenResolverProvider = onboardingScreenResolverProvider;
    this.settingsDaoProvider = settingsDaoProvider;
    this.serviceConnectorProvider = serviceConnectorProvider;
  }

  @Override
  public AshaSetupContainer.Presenter get() {
    // Argument order must match the presenter constructor: resolver, settings DAO, then service
    // connector.
    return newInstance(onboardingScreenResolverProvider.get(), settingsDaoProvider.get(), serviceConnectorProvider.get());
  }

  public static AshaSetupContainer_Presenter_Factory create(
      Provider<OnboardingScreenResolver> onboardingScreenResolverProvider,
      Provider<SettingsDao> settingsDaoProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    return new AshaSetupContainer_Presenter_Factory(onboardingScreenResolverProvider, settingsDaoProvider, serviceConnectorProvider);
  }

  public static AshaSetupContainer.Presenter newInstance(
      OnboardingScreenResolver onboardingScreenResolver, SettingsDao settingsDao,
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector) {
    // newInstance is public and static, so code with resolved values can build a presenter without
    // going through the providers.
    return new AshaSetupContainer.Presenter(onboardingScreenResolver, settingsDao, serviceConnector);
  }
}
