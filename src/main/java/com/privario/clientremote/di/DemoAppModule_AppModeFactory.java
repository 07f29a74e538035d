/*
 * Supplies the AppMode value held by a DemoAppModule. Each get() asks the module again and fails
 * on null.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.core.util.AppMode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DemoAppModule_AppModeFactory implements Factory<AppMode> {
  private final DemoAppModule module;

  public DemoAppModule_AppModeFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public AppMode get() {
    return appMode(module);
  }

  public static DemoAppModule_AppModeFactory create(DemoAppModule module) {
    return new DemoAppModule_AppModeFactory(module);
  }

  public static AppMode appMode(DemoAppModule instance) {
    // checkNotNullFromProvides raises a NullPointerException if the module's appMode() returns
    // null.
    return Preconditions.checkNotNullFromProvides(instance.appMode());
  }
}
