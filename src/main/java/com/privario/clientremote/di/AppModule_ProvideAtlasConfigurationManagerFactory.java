/*
 * Supplies the AtlasConfigurationManager bound in AppModule, reading it from the module each time
 * get is called.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.manager.AtlasConfigurationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAtlasConfigurationManagerFactory implements Factory<AtlasConfigurationManager> {
  private final AppModule module;

  public AppModule_ProvideAtlasConfigurationManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AtlasConfigurationManager get() {
    return provideAtlasConfigurationManager(module);
  }

  public static AppModule_ProvideAtlasConfigurationManagerFactory create(AppModule module) {
    // Holds the given module and nothing else, so no dependency is resolved until get runs.
    return new AppModule_ProvideAtlasConfigurationManagerFactory(module);
  }

  public static AtlasConfigurationManager provideAtlasConfigurationManager(AppModule instance) {
    // Throws NullPointerException with the given message if the module returns null.
    return Preconditions.checkNotNull(instance.provideAtlasConfigurationManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
