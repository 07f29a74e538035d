/*
 * Binds the AtlasConfigurationManager interface to a RealAtlasConfigurationManager through
 * DefaultBuildModule. Each get() first asks configurationManagerProvider for an instance and then
 * passes it to the module's provide method, whose non-null result is returned.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.core.manager.RealAtlasConfigurationManager;
import com.privario.sabretooth.manager.AtlasConfigurationManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class DefaultBuildModule_ProvideAtlasConfigurationManagerFactory implements Factory<AtlasConfigurationManager> {
  private final DefaultBuildModule module;

  /**
   * This provider is queried on every get(), so whether the same RealAtlasConfigurationManager is
   * reused depends on that provider, not on this class.
   */
  private final Provider<RealAtlasConfigurationManager> configurationManagerProvider;

  public DefaultBuildModule_ProvideAtlasConfigurationManagerFactory(DefaultBuildModule module,
      Provider<RealAtlasConfigurationManager> configurationManagerProvider) {
    this.module = module;
    this.configurationManagerProvider = configurationManagerProvider;
  }

  @Override
  public AtlasConfigurationManager get() {
    return provideAtlasConfigurationManager(module, configurationManagerProvider.get());
  }

  public static DefaultBuildModule_ProvideAtlasConfigurationManagerFactory create(
      DefaultBuildModule module,
      Provider<RealAtlasConfigurationManager> configurationManagerProvider) {
    return new DefaultBuildModule_ProvideAtlasConfigurationManagerFactory(module, configurationManagerProvider);
  }

  public static AtlasConfigurationManager provideAtlasConfigurationManager(
      DefaultBuildModule instance, RealAtlasConfigurationManager configurationManager) {
    // Being static, this method lets a component pass in a dependency it has already resolved; a
    // null from the module raises a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideAtlasConfigurationManager(configurationManager));
  }
}
