/*
 * Offers the PermissionRequestResolver from DemoAppModule as a Dagger Factory. get() forwards to
 * the static provide method, which calls the module and throws a NullPointerException if it
 * returns null.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.util.PermissionRequestResolver;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DemoAppModule_ProvidePermissionRequestResolverFactory implements Factory<PermissionRequestResolver> {
  private final DemoAppModule module;

  public DemoAppModule_ProvidePermissionRequestResolverFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public PermissionRequestResolver get() {
    return providePermissionRequestResolver(module);
  }

  public static DemoAppModule_ProvidePermissionRequestResolverFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvidePermissionRequestResolverFactory(module);
  }

  public static PermissionRequestResolver providePermissionRequestResolver(DemoAppModule instance) {
    // Usable without a factory instance, for example by a component that already holds the module.
    return Preconditions.checkNotNullFromProvides(instance.providePermissionRequestResolver());
  }
}
