/*
 * Supplies a FrameworkDependency from AppModule.provideFrameworkDependency, which takes no
 * arguments. get() goes through the static proxy, which passes a non-null result through unchanged
 * and throws NullPointerException for null.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.util.FrameworkDependency;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModule_ProvideFrameworkDependencyFactory
    implements Factory<FrameworkDependency> {
  private final AppModule module;

  public AppModule_ProvideFrameworkDependencyFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public FrameworkDependency get() {
    // Nothing is cached, so the module method runs on every get().
    return provideFrameworkDependency(module);
  }

  public static AppModule_ProvideFrameworkDependencyFactory create(AppModule module) {
    return new AppModule_ProvideFrameworkDependencyFactory(module);
  }

  /** Proxies {@link AppModule#provideFrameworkDependency()}. */
  public static FrameworkDependency provideFrameworkDependency(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideFrameworkDependency());
  }
}
