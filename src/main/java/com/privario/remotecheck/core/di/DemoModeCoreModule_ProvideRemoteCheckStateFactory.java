/*
 * Supplies the demo-mode RemoteCheckStateDao: get() forwards the stored module to the static
 * provideRemoteCheckState, which asks the module with no other inputs and rejects a null result.
 */
package com.privario.remotecheck.core.di;

import com.privario.remotecheck.core.data.RemoteCheckStateDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DemoModeCoreModule_ProvideRemoteCheckStateFactory implements Factory<RemoteCheckStateDao> {
  private final DemoModeCoreModule module;

  public DemoModeCoreModule_ProvideRemoteCheckStateFactory(DemoModeCoreModule module) {
    this.module = module;
  }

  @Override
  public RemoteCheckStateDao get() {
    return provideRemoteCheckState(module);
  }

  public static DemoModeCoreModule_ProvideRemoteCheckStateFactory create(DemoModeCoreModule module) {
    return new DemoModeCoreModule_ProvideRemoteCheckStateFactory(module);
  }

  /**
   * Named after the module method provideRemoteCheckState rather than the returned type; a null
   * return throws NullPointerException.
   */
  public static RemoteCheckStateDao provideRemoteCheckState(DemoModeCoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideRemoteCheckState());
  }
}
