/*
 * Supplies a WfuReminderDelay from a DefaultBuildModule through its provideWfuReminder method,
 * calling the module afresh on each get().
 */
package com.privario.clientremote.di;

import com.privario.wfu.WfuReminderDelay;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DefaultBuildModule_ProvideWfuReminderFactory implements Factory<WfuReminderDelay> {
  private final DefaultBuildModule module;

  public DefaultBuildModule_ProvideWfuReminderFactory(DefaultBuildModule module) {
    this.module = module;
  }

  @Override
  public WfuReminderDelay get() {
    return provideWfuReminder(module);
  }

  public static DefaultBuildModule_ProvideWfuReminderFactory create(DefaultBuildModule module) {
    return new DefaultBuildModule_ProvideWfuReminderFactory(module);
  }

  public static WfuReminderDelay provideWfuReminder(DefaultBuildModule instance) {
    // A null from the module throws a NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideWfuReminder());
  }
}
