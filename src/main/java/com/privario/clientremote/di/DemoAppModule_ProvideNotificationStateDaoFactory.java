/*
 * Turns DemoAppModule.provideNotificationStateDao into a Dagger Factory for NotificationStateDao.
 * get(), create() and the static provide method form one chain that ends in the module call and a
 * null check.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.data.NotificationStateDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DemoAppModule_ProvideNotificationStateDaoFactory implements Factory<NotificationStateDao> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideNotificationStateDaoFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public NotificationStateDao get() {
    return provideNotificationStateDao(module);
  }

  public static DemoAppModule_ProvideNotificationStateDaoFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideNotificationStateDaoFactory(module);
  }

  public static NotificationStateDao provideNotificationStateDao(DemoAppModule instance) {
    // A NullPointerException is thrown here if the module yields null; otherwise the DAO is
    // returned unchanged.
    return Preconditions.checkNotNullFromProvides(instance.provideNotificationStateDao());
  }
}
