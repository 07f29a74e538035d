/*
 * Builds PhysicalPresenceTestContainer.Presenter objects for Dagger from an RxJava Observable of
 * ErrorState and a SpapiManager. On every call, get() resolves both providers, the observable
 * first, and passes them to newInstance, which constructs a new presenter. create merely stores
 * the providers.
 */
package com.privario.nucleussmart.pairing.screen;

import com.privario.nucleussmart.core.model.ErrorState;
import com.privario.spapi.SpapiManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import io.reactivex.Observable;

import javax.inject.Provider;

@DaggerGenerated
public final class PhysicalPresenceTestContainer_Presenter_Factory implements Factory<PhysicalPresenceTestContainer.Presenter> {
  /**
   * Supplies the Observable object itself; this factory never subscribes to it, so receiving error
   * states is left entirely to the presenter.
   */
  private final Provider<Observable<ErrorState>> errorStateObservableProvider;

  private final Provider<SpapiManager> spapiManagerProvider;

  public PhysicalPresenceTestContainer_Presenter_Factory(
      Provider<Observable<ErrorState>> errorStateObservableProvider,
      Provider<SpapiManager> spapiManagerProvider) {
    this.errorStateObservableProvider = errorStateObservableProvider;
    this.spapiManagerProvider = spapiManagerProvider;
  }

  @Override
  public PhysicalPresenceTestContainer.Presenter get() {
    return newInstance(errorStateObservableProvider.get(), spapiManagerProvider.get());
  }

  public static PhysicalPresenceTestContainer_Presenter_Factory create(
      Provider<Observable<ErrorState>> errorStateObservableProvider,
      Provider<SpapiManager> spapiManagerProvider) {
    return new PhysicalPresenceTestContainer_Presenter_Factory(
        errorStateObservableProvider, spapiManagerProvider);
  }

  /**
   * Passes the observable and manager through unchanged to the presenter constructor.
   */
  public static PhysicalPresenceTestContainer.Presenter newInstance(
      Observable<ErrorState> errorStateObservable, SpapiManager spapiManager) {
    return new PhysicalPresenceTestContainer.Presenter(errorStateObservable, spapiManager);
  }
}
