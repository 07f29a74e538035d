/*
 * Dagger-generated injector that sets the mapsDelegate field on a GeolocationFragment. On every
 * call, injectMembers takes a value from the stored MapViewDelegate provider and passes it to the
 * static injectMapsDelegate, which only assigns the field.
 */
package com.privario.nucleussmart.fmp.ui.fragment.geolocation;

import com.privario.nucleussmart.fmp.ui.view.MapViewDelegate;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GeolocationFragment_MembersInjector implements MembersInjector<GeolocationFragment> {
  private final Provider<MapViewDelegate> mapsDelegateProvider;

  public GeolocationFragment_MembersInjector(Provider<MapViewDelegate> mapsDelegateProvider) {
    this.mapsDelegateProvider = mapsDelegateProvider;
  }

  public static MembersInjector<GeolocationFragment> create(
      Provider<MapViewDelegate> mapsDelegateProvider) {
    return new GeolocationFragment_MembersInjector(mapsDelegateProvider);
  }

  @Override
  public void injectMembers(GeolocationFragment instance) {
    injectMapsDelegate(instance, mapsDelegateProvider.get());
  }

  @InjectedFieldSignature("com.privario.nucleussmart.fmp.ui.fragment.geolocation.GeolocationFragment.mapsDelegate")
  public static void injectMapsDelegate(GeolocationFragment instance,
      MapViewDelegate mapsDelegate) {
    // The direct assignment needs the fragment field to be visible from this package, and no null
    // check is made on the value.
    instance.mapsDelegate = mapsDelegate;
  }
}
