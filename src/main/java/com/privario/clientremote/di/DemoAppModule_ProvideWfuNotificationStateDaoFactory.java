/*
 * Supplies a WfuNotificationStateDao by calling the bound DemoAppModule each time get() runs;
 * whether calls share one instance depends entirely on the module method.
 */
package com.privario.clientremote.di;

import com.privario.wfu.data.WfuNotificationStateDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DemoAppModule_ProvideWfuNotificationStateDaoFactory implements Factory<WfuNotificationStateDao> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideWfuNotificationStateDaoFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public WfuNotificationStateDao get() {
    // Delegates to the static method so that both entry points share one null check.
    return provideWfuNotificationStateDao(module);
  }

  public static DemoAppModule_ProvideWfuNotificationStateDaoFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideWfuNotificationStateDaoFactory(module);
  }

  public static WfuNotificationStateDao provideWfuNotificationStateDao(DemoAppModule instance) {
    // Throws NullPointerException when the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideWfuNotificationStateDao());
  }
}
