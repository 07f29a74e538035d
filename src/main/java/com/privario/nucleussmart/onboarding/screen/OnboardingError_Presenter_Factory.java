/*
 * Supplies OnboardingError.Presenter objects to Dagger from three held providers: a service
 * connector, a stream of ErrorState values and an analytics adapter. The constructor and create()
 * only store the providers, so nothing is resolved until get() runs. Each get() then pulls one
 * value from every provider and passes them to newInstance(), which calls the presenter
 * constructor. newInstance() can also be called directly by code that already holds the three
 * dependencies.
 */
package com.privario.nucleussmart.onboarding.screen;

import com.privario.nucleussmart.core.model.ErrorState;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.util.analytics.AnalyticsAdapter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import io.reactivex.Observable;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OnboardingError_Presenter_Factory implements Factory<OnboardingError.Presenter> {
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<Observable<ErrorState>> errorStateObservableProvider;

  private final Provider<AnalyticsAdapter> analyticsAdapterProvider;

  public OnboardingError_Presenter_Factory(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<Observable<ErrorState>> errorStateObservableProvider,
      Provider<AnalyticsAdapter> analyticsAdapterProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.errorStateObservableProvider = errorStateObservableProvider;
    this.analyticsAdapterProvider = analyticsAdapterProvider;
  }

  @Override
  public OnboardingError.Presenter get() {
    // Each call asks every provider again and builds a new Presenter. Whether presenters share a
    // connector, stream or adapter depends on how those providers are scoped, not on this factory.
    return newInstance(serviceConnectorProvider.get(), errorStateObservableProvider.get(), analyticsAdapterProvider.get());
  }

  public static OnboardingError_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<Observable<ErrorState>> errorStateObservableProvider,
      Provider<AnalyticsAdapter> analyticsAdapterProvider) {
    return new OnboardingError_Presenter_Factory(serviceConnectorProvider, errorStateObservableProvider, analyticsAdapterProvider);
  }

  public static OnboardingError.Presenter newInstance(
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector,
      Observable<ErrorState> errorStateObservable, AnalyticsAdapter analyticsAdapter) {
    // The argument order follows the presenter constructor: connector, error-state observable,
    // analytics adapter.
    return new OnboardingError.Presenter(serviceConnector, errorStateObservable, analyticsAdapter);
  }
}
