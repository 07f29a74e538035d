/*
 * Supplies the AtlasConfigurationManager binding by handing a DemoAtlasConfigurationManager from
 * its provider to the held DefaultBuildDemoModule, which turns it into the
 * AtlasConfigurationManager that callers receive. Unlike the static BuildFlavourModule factories,
 * this one calls an instance method, so the module object must be passed to create() or the
 * constructor.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.manager.AtlasConfigurationManager;
import com.privario.sabretooth.manager.DemoAtlasConfigurationManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class DefaultBuildDemoModule_ProvideAtlasConfigurationManagerFactory implements Factory<AtlasConfigurationManager> {
  private final DefaultBuildDemoModule module;

  /**
   * Resolved on every get(); whether each call yields a fresh demo manager depends on how that
   * provider is bound.
   */
  private final Provider<DemoAtlasConfigurationManager> configurationManagerProvider;

  public DefaultBuildDemoModule_ProvideAtlasConfigurationManagerFactory(
      DefaultBuildDemoModule module,
      Provider<DemoAtlasConfigurationManager> configurationManagerProvider) {
    this.module = module;
    this.configurationManagerProvider = configurationManagerProvider;
  }

  @Override
  public AtlasConfigurationManager get() {
    // No result is cached here, so each get() runs the module method again.
    return provideAtlasConfigurationManager(module, configurationManagerProvider.get());
  }

  public static DefaultBuildDemoModule_ProvideAtlasConfigurationManagerFactory create(
      DefaultBuildDemoModule module,
      Provider<DemoAtlasConfigurationManager> configurationManagerProvider) {
    return new DefaultBuildDemoModule_ProvideAtlasConfigurationManagerFactory(module, configurationManagerProvider);
  }

  public static AtlasConfigurationManager provideAtlasConfigurationManager(
      DefaultBuildDemoModule instance, DemoAtlasConfigurationManager configurationManager) {
    // A null from the module method is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideAtlasConfigurationManager(configurationManager));
  }
}
