/*
 * Supplies a ClientRemoteNotificationStateDao from a DemoAppModule via its
 * provideCombinedNotificationStateDao method. Each get() calls the module again and rejects null.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.core.data.ClientRemoteNotificationStateDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DemoAppModule_ProvideCombinedNotificationStateDaoFactory implements Factory<ClientRemoteNotificationStateDao> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideCombinedNotificationStateDaoFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public ClientRemoteNotificationStateDao get() {
    return provideCombinedNotificationStateDao(module);
  }

  public static DemoAppModule_ProvideCombinedNotificationStateDaoFactory create(
      DemoAppModule module) {
    return new DemoAppModule_ProvideCombinedNotificationStateDaoFactory(module);
  }

  public static ClientRemoteNotificationStateDao provideCombinedNotificationStateDao(
      DemoAppModule instance) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so the
    // notification state DAO binding never resolves to null.
    return Preconditions.checkNotNullFromProvides(instance.provideCombinedNotificationStateDao());
  }
}
