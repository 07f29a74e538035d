/*
 * Lets Dagger obtain the ApplicationConfiguration from AppModule: get forwards to the static
 * provide method, which asks the module and rejects null.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.model.ApplicationConfiguration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideApplicationConfigurationFactory implements Factory<ApplicationConfiguration> {
  private final AppModule module;

  public AppModule_ProvideApplicationConfigurationFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ApplicationConfiguration get() {
    // Asks the module again on every call, so whether the same object comes back depends only on
    // the module's method.
    return provideApplicationConfiguration(module);
  }

  public static AppModule_ProvideApplicationConfigurationFactory create(AppModule module) {
    return new AppModule_ProvideApplicationConfigurationFactory(module);
  }

  public static ApplicationConfiguration provideApplicationConfiguration(AppModule instance) {
    // A null result raises NullPointerException here with the message below.
    return Preconditions.checkNotNull(instance.provideApplicationConfiguration(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
