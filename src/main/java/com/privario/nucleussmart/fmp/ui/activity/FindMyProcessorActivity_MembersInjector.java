/*
 * Dagger-generated injector that sets the locationServicesConnectedDelegate field on a
 * FindMyProcessorActivity. The constructor or create stores the provider. Each injectMembers call
 * asks that provider for a value and hands it to the static inject method. That method does the
 * plain field write and can also be called on its own with a ready delegate.
 */
package com.privario.nucleussmart.fmp.ui.activity;

import com.privario.nucleussmart.core.ui.activity.LocationServicesConnectedDelegate;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FindMyProcessorActivity_MembersInjector implements MembersInjector<FindMyProcessorActivity> {
  private final Provider<LocationServicesConnectedDelegate> locationServicesConnectedDelegateProvider;

  public FindMyProcessorActivity_MembersInjector(
      Provider<LocationServicesConnectedDelegate> locationServicesConnectedDelegateProvider) {
    this.locationServicesConnectedDelegateProvider = locationServicesConnectedDelegateProvider;
  }

  public static MembersInjector<FindMyProcessorActivity> create(
      Provider<LocationServicesConnectedDelegate> locationServicesConnectedDelegateProvider) {
    return new FindMyProcessorActivity_MembersInjector(locationServicesConnectedDelegateProvider);
  }

  @Override
  public void injectMembers(FindMyProcessorActivity instance) {
    // Whether each activity gets a new delegate or a shared one depends on the provider's scope,
    // not on this class.
    injectLocationServicesConnectedDelegate(instance, locationServicesConnectedDelegateProvider.get());
  }

  @InjectedFieldSignature("com.privario.nucleussmart.fmp.ui.activity.FindMyProcessorActivity.locationServicesConnectedDelegate")
  public static void injectLocationServicesConnectedDelegate(
      FindMyProcessorActivity instance,
      LocationServicesConnectedDelegate locationServicesConnectedDelegate) {
    // The direct assignment needs the activity field to be visible from this package, and no null
    // check is made on the value.
    instance.locationServicesConnectedDelegate = locationServicesConnectedDelegate;
  }
}
