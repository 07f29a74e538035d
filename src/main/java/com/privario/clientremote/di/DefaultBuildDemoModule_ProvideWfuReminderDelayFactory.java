/*
 * Supplies a WfuReminderDelay from a DefaultBuildDemoModule. Each get() calls the module's
 * provideWfuReminderDelay again, because this class keeps no cached value.
 */
package com.privario.clientremote.di;

import com.privario.wfu.WfuReminderDelay;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DefaultBuildDemoModule_ProvideWfuReminderDelayFactory implements Factory<WfuReminderDelay> {
  private final DefaultBuildDemoModule module;

  public DefaultBuildDemoModule_ProvideWfuReminderDelayFactory(DefaultBuildDemoModule module) {
    this.module = module;
  }

  @Override
  public WfuReminderDelay get() {
    return provideWfuReminderDelay(module);
  }

  public static DefaultBuildDemoModule_ProvideWfuReminderDelayFactory create(
      DefaultBuildDemoModule module) {
    return new DefaultBuildDemoModule_ProvideWfuReminderDelayFactory(module);
  }

  public static WfuReminderDelay provideWfuReminderDelay(DefaultBuildDemoModule instance) {
    // A null return from the module raises a NullPointerException here instead of reaching the
    // injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideWfuReminderDelay());
  }
}
