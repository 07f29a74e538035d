/*
 * Builds OnboardingError.Presenter objects from a service connector and an error-state stream.
 * create keeps the two Providers. get reads both Providers on every call and constructs a new
 * Presenter. newInstance takes the two values directly.
 */
package com.privario.nucleussmart.pairing.screen;

import com.privario.nucleussmart.core.connection.SpapiService;
import com.privario.nucleussmart.core.model.ErrorState;

import dagger.internal.Factory;

import io.reactivex.Observable;

import javax.inject.Provider;

public final class OnboardingError_Presenter_Factory implements Factory<OnboardingError.Presenter> {
  private final Provider<SpapiService.Connector> serviceConnectorProvider;

  private final Provider<Observable<ErrorState>> errorStateObservableProvider;

  public OnboardingError_Presenter_Factory(
      Provider<SpapiService.Connector> serviceConnectorProvider,
      Provider<Observable<ErrorState>> errorStateObservableProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.errorStateObservableProvider = errorStateObservableProvider;
  }

  /**
   * The connector is passed first and the error-state stream second, matching the Presenter
   * constructor's parameters.
   */
  @Override
  public OnboardingError.Presenter get() {
    return new OnboardingError.Presenter(serviceConnectorProvider.get(), errorStateObservableProvider.get());
  }

  public static OnboardingError_Presenter_Factory create(
      Provider<SpapiService.Connector> serviceConnectorProvider,
      Provider<Observable<ErrorState>> errorStateObservableProvider) {
    return new OnboardingError_Presenter_Factory(serviceConnectorProvider, errorStateObservableProvider);
  }

  /**
   * Uses no Providers; the caller must supply both values.
   */
  public static OnboardingError.Presenter newInstance(
      SpapiService.Connector serviceConnector,
      Observable<ErrorState> errorStateObservable) {
    return new OnboardingError.Presenter(serviceConnector, errorStateObservable);
  }
}
