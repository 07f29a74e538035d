/*
 * Dagger-generated injector that fills SplashActivity's locationServicesConnectedDelegate field.
 * The constructor and create only keep the provider. injectMembers reads the provider and hands
 * the value to the static inject method, which is the one place that writes the field, so code
 * that already holds a value can call that method without a provider.
 */
package com.privario.nucleussmart.welcome.ui.activity;

import com.privario.nucleussmart.core.ui.activity.LocationServicesConnectedDelegate;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Fills the one injected field of a SplashActivity from a provider held at construction,
 * so each injection call asks the provider again.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<LocationServicesConnectedDelegate> locationServicesConnectedDelegateProvider;

  public SplashActivity_MembersInjector(
      Provider<LocationServicesConnectedDelegate> locationServicesConnectedDelegateProvider) {
    this.locationServicesConnectedDelegateProvider = locationServicesConnectedDelegateProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<LocationServicesConnectedDelegate> locationServicesConnectedDelegateProvider) {
    return new SplashActivity_MembersInjector(locationServicesConnectedDelegateProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // get is called here, not at construction, so the provider's own binding decides which
    // instance the activity receives.
    injectLocationServicesConnectedDelegate(instance, locationServicesConnectedDelegateProvider.get());
  }

  @InjectedFieldSignature("com.privario.nucleussmart.welcome.ui.activity.SplashActivity.locationServicesConnectedDelegate")
  public static void injectLocationServicesConnectedDelegate(
      SplashActivity instance,
      LocationServicesConnectedDelegate locationServicesConnectedDelegate) {
    // This is a direct field write from another class, so the target field cannot be private.
    instance.locationServicesConnectedDelegate = locationServicesConnectedDelegate;
  }
}
