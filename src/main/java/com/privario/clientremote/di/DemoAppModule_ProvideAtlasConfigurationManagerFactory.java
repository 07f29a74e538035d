/*
 * Supplies the concrete DemoAtlasConfigurationManager from a DemoAppModule. Unlike the
 * DefaultBuildModule binding, it takes no injected dependency: the module builds the value with no
 * arguments, and each get() calls the module again.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.manager.DemoAtlasConfigurationManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DemoAppModule_ProvideAtlasConfigurationManagerFactory implements Factory<DemoAtlasConfigurationManager> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideAtlasConfigurationManagerFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public DemoAtlasConfigurationManager get() {
    return provideAtlasConfigurationManager(module);
  }

  public static DemoAppModule_ProvideAtlasConfigurationManagerFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideAtlasConfigurationManagerFactory(module);
  }

  public static DemoAtlasConfigurationManager provideAtlasConfigurationManager(
      DemoAppModule instance) {
    // A null from the module throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideAtlasConfigurationManager());
  }
}
