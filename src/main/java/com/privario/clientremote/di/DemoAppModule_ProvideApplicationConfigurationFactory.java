/*
 * Supplies ApplicationConfiguration from DemoAppModule: get forwards to the static provide method,
 * which calls the module and refuses a null result.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.model.ApplicationConfiguration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DemoAppModule_ProvideApplicationConfigurationFactory implements Factory<ApplicationConfiguration> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideApplicationConfigurationFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public ApplicationConfiguration get() {
    // Calls the module again each time, with no cached copy kept in this factory.
    return provideApplicationConfiguration(module);
  }

  public static DemoAppModule_ProvideApplicationConfigurationFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideApplicationConfigurationFactory(module);
  }

  public static ApplicationConfiguration provideApplicationConfiguration(DemoAppModule instance) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideApplicationConfiguration(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
