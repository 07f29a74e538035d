/*
 * Supplies an AppNotificationManager from a DemoAppModule. The module is captured once, and each
 * get() routes through the static provide method, which calls the module and throws on a null
 * result.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.manager.AppNotificationManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DemoAppModule_ProvideAppNotificationManagerFactory implements Factory<AppNotificationManager> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideAppNotificationManagerFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public AppNotificationManager get() {
    return provideAppNotificationManager(module);
  }

  public static DemoAppModule_ProvideAppNotificationManagerFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideAppNotificationManagerFactory(module);
  }

  public static AppNotificationManager provideAppNotificationManager(DemoAppModule instance) {
    // checkNotNullFromProvides turns a null from the module into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideAppNotificationManager());
  }
}
