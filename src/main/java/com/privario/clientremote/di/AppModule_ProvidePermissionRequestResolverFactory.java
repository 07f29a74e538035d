/*
 * Supplies PermissionRequestResolver through the module's provider method, which takes no
 * dependencies. get() and the static method differ only in whether a factory instance is needed.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.util.PermissionRequestResolver;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModule_ProvidePermissionRequestResolverFactory implements Factory<PermissionRequestResolver> {
  private final AppModule module;

  public AppModule_ProvidePermissionRequestResolverFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public PermissionRequestResolver get() {
    return providePermissionRequestResolver(module);
  }

  public static AppModule_ProvidePermissionRequestResolverFactory create(AppModule module) {
    return new AppModule_ProvidePermissionRequestResolverFactory(module);
  }

  public static PermissionRequestResolver providePermissionRequestResolver(AppModule instance) {
    // checkNotNullFromProvides guarantees that consumers never receive a null resolver; a null
    // result from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providePermissionRequestResolver());
  }
}
