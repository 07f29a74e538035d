/*
 * Supplies the real-mode RemoteCheckStateDao: get() forwards the stored module to the static
 * provideRemoteCheckState, which calls the module with no other inputs and throws
 * NullPointerException on a null result.
 */
package com.privario.remotecheck.core.di;

import com.privario.remotecheck.core.data.RemoteCheckStateDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class RealModeCoreModule_ProvideRemoteCheckStateFactory implements Factory<RemoteCheckStateDao> {
  private final RealModeCoreModule module;

  public RealModeCoreModule_ProvideRemoteCheckStateFactory(RealModeCoreModule module) {
    this.module = module;
  }

  @Override
  public RemoteCheckStateDao get() {
    return provideRemoteCheckState(module);
  }

  /**
   * Equivalent to the constructor; the factory holds no state beyond the module, so separate
   * instances built for the same module behave alike.
   */
  public static RealModeCoreModule_ProvideRemoteCheckStateFactory create(RealModeCoreModule module) {
    return new RealModeCoreModule_ProvideRemoteCheckStateFactory(module);
  }

  public static RemoteCheckStateDao provideRemoteCheckState(RealModeCoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideRemoteCheckState());
  }
}
