/*
 * Bridges DemoAppModule's FrameworkDependency method into Dagger's Factory interface, forwarding
 * every get() to the module and checking the result for null.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.util.FrameworkDependency;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DemoAppModule_ProvideFrameworkDependencyFactory implements Factory<FrameworkDependency> {
  /**
   * The module is fixed at construction; a null module would only show up as a
   * NullPointerException on the first get().
   */
  private final DemoAppModule module;

  public DemoAppModule_ProvideFrameworkDependencyFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public FrameworkDependency get() {
    return provideFrameworkDependency(module);
  }

  public static DemoAppModule_ProvideFrameworkDependencyFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideFrameworkDependencyFactory(module);
  }

  public static FrameworkDependency provideFrameworkDependency(DemoAppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideFrameworkDependency());
  }
}
