/*
 * Supplies a WfuNotificationStateDao from the held AppModule with no other inputs.
 */
package com.privario.clientremote.di;

import com.privario.wfu.data.WfuNotificationStateDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModule_ProvideWfuNotificationStateDaoFactory implements Factory<WfuNotificationStateDao> {
  private final AppModule module;

  public AppModule_ProvideWfuNotificationStateDaoFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public WfuNotificationStateDao get() {
    // No caching here: each call reaches the module method again.
    return provideWfuNotificationStateDao(module);
  }

  public static AppModule_ProvideWfuNotificationStateDaoFactory create(AppModule module) {
    return new AppModule_ProvideWfuNotificationStateDaoFactory(module);
  }

  public static WfuNotificationStateDao provideWfuNotificationStateDao(AppModule instance) {
    // checkNotNullFromProvides turns a null return from the module into a NullPointerException at
    // lookup time rather than at first use of the DAO.
    return Preconditions.checkNotNullFromProvides(instance.provideWfuNotificationStateDao());
  }
}
