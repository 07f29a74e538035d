/*
 * Gives out a DemoModeMenuCallbacksDelegate by invoking the bound UiModule on each get(), with no
 * inputs and no caching of its own.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.ui.menu.DemoModeMenuCallbacksDelegate;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UiModule_ProvideDemoModeMenuCallbacksDelegateFactory implements Factory<DemoModeMenuCallbacksDelegate> {
  private final UiModule module;

  public UiModule_ProvideDemoModeMenuCallbacksDelegateFactory(UiModule module) {
    // The module is stored as given; a null module only surfaces as a NullPointerException when
    // get() is first called.
    this.module = module;
  }

  @Override
  public DemoModeMenuCallbacksDelegate get() {
    return provideDemoModeMenuCallbacksDelegate(module);
  }

  public static UiModule_ProvideDemoModeMenuCallbacksDelegateFactory create(UiModule module) {
    return new UiModule_ProvideDemoModeMenuCallbacksDelegateFactory(module);
  }

  public static DemoModeMenuCallbacksDelegate provideDemoModeMenuCallbacksDelegate(
      UiModule instance) {
    // Rejects a null delegate from the module with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideDemoModeMenuCallbacksDelegate());
  }
}
