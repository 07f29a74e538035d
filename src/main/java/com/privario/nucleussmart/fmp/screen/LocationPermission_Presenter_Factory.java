/*
 * Dagger factory that supplies LocationPermission.Presenter built around a
 * PermissionRequestResolver. get asks the stored provider for the resolver and hands it to
 * newInstance, and create merely wraps the provider.
 */
package com.privario.nucleussmart.fmp.screen;

import com.privario.sabretooth.util.PermissionRequestResolver;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LocationPermission_Presenter_Factory implements Factory<LocationPermission.Presenter> {
  private final Provider<PermissionRequestResolver> permissionRequestResolverProvider;

  public LocationPermission_Presenter_Factory(
      Provider<PermissionRequestResolver> permissionRequestResolverProvider) {
    this.permissionRequestResolverProvider = permissionRequestResolverProvider;
  }

  @Override
  public LocationPermission.Presenter get() {
    // Each call resolves the resolver again and returns a separate presenter.
    return newInstance(permissionRequestResolverProvider.get());
  }

  public static LocationPermission_Presenter_Factory create(
      Provider<PermissionRequestResolver> permissionRequestResolverProvider) {
    return new LocationPermission_Presenter_Factory(permissionRequestResolverProvider);
  }

  // Creates the presenter from a resolver the caller already has, skipping the provider.
  public static LocationPermission.Presenter newInstance(
      PermissionRequestResolver permissionRequestResolver) {
    return new LocationPermission.Presenter(permissionRequestResolver);
  }
}
