/*
 * Supplies NotificationStateDao by forwarding to the module's provideNotificationStateDao. get()
 * and the static method share one path, so the module call and the null check happen in exactly
 * one place.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.data.NotificationStateDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModule_ProvideNotificationStateDaoFactory implements Factory<NotificationStateDao> {
  private final AppModule module;

  public AppModule_ProvideNotificationStateDaoFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public NotificationStateDao get() {
    return provideNotificationStateDao(module);
  }

  public static AppModule_ProvideNotificationStateDaoFactory create(AppModule module) {
    return new AppModule_ProvideNotificationStateDaoFactory(module);
  }

  public static NotificationStateDao provideNotificationStateDao(AppModule instance) {
    // A null result from the module fails here with NullPointerException instead of being handed
    // to a consumer.
    return Preconditions.checkNotNullFromProvides(instance.provideNotificationStateDao());
  }
}
