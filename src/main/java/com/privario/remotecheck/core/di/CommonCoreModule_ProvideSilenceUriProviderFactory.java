/*
 * Supplies the SilenceUriProvider binding by calling the dependency-free
 * CommonCoreModule.provideSilenceUriProvider on each get(). A null result from the module is
 * rejected.
 */
package com.privario.remotecheck.core.di;

import com.privario.remotecheck.core.player.SilenceUriProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class CommonCoreModule_ProvideSilenceUriProviderFactory implements Factory<SilenceUriProvider> {
  private final CommonCoreModule module;

  public CommonCoreModule_ProvideSilenceUriProviderFactory(CommonCoreModule module) {
    this.module = module;
  }

  @Override
  public SilenceUriProvider get() {
    // Nothing is cached here, so every call reaches the module method again.
    return provideSilenceUriProvider(module);
  }

  public static CommonCoreModule_ProvideSilenceUriProviderFactory create(CommonCoreModule module) {
    return new CommonCoreModule_ProvideSilenceUriProviderFactory(module);
  }

  public static SilenceUriProvider provideSilenceUriProvider(CommonCoreModule instance) {
    // Throws a NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideSilenceUriProvider());
  }
}
