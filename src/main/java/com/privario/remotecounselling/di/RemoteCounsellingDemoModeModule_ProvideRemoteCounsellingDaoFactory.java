/*
 * Adapts RemoteCounsellingDemoModeModule's provide method to Dagger's Factory interface: get()
 * delegates to the static helper, which calls the module and rejects a null result.
 */
package com.privario.remotecounselling.di;

import com.privario.remotecounselling.data.RemoteCounsellingDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteCounsellingDemoModeModule_ProvideRemoteCounsellingDaoFactory implements Factory<RemoteCounsellingDao> {
  private final RemoteCounsellingDemoModeModule module;

  public RemoteCounsellingDemoModeModule_ProvideRemoteCounsellingDaoFactory(
      RemoteCounsellingDemoModeModule module) {
    this.module = module;
  }

  // Does no caching of its own; each call asks the module again, and the demo mode component wraps
  // this factory in DoubleCheck for sharing.
  @Override
  public RemoteCounsellingDao get() {
    return provideRemoteCounsellingDao(module);
  }

  public static RemoteCounsellingDemoModeModule_ProvideRemoteCounsellingDaoFactory create(
      RemoteCounsellingDemoModeModule module) {
    return new RemoteCounsellingDemoModeModule_ProvideRemoteCounsellingDaoFactory(module);
  }

  public static RemoteCounsellingDao provideRemoteCounsellingDao(
      RemoteCounsellingDemoModeModule instance) {
    // Throws NullPointerException if the module's method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideRemoteCounsellingDao());
  }
}
