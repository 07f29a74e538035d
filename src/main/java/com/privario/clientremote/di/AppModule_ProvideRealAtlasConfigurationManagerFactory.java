/*
 * Supplies RealAtlasConfigurationManager by forwarding to the module's provider method, which
 * takes no dependencies. The static method lets callers get the manager without a factory
 * instance.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.core.manager.RealAtlasConfigurationManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModule_ProvideRealAtlasConfigurationManagerFactory implements Factory<RealAtlasConfigurationManager> {
  private final AppModule module;

  public AppModule_ProvideRealAtlasConfigurationManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public RealAtlasConfigurationManager get() {
    return provideRealAtlasConfigurationManager(module);
  }

  public static AppModule_ProvideRealAtlasConfigurationManagerFactory create(AppModule module) {
    return new AppModule_ProvideRealAtlasConfigurationManagerFactory(module);
  }

  public static RealAtlasConfigurationManager provideRealAtlasConfigurationManager(AppModule instance) {
    // Throws NullPointerException if the module returns null, so injection sites never receive a
    // null manager.
    return Preconditions.checkNotNullFromProvides(instance.provideRealAtlasConfigurationManager());
  }
}
