/*
 * Obtains an ExtraMenuDelegate from AppModule whenever get is called and hands it to Dagger.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.core.ui.ExtraMenuDelegate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideExtraMenuDelegateFactory implements Factory<ExtraMenuDelegate> {
  private final AppModule module;

  public AppModule_ProvideExtraMenuDelegateFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ExtraMenuDelegate get() {
    // Forwards to the static provide method, passing the module held since construction.
    return provideExtraMenuDelegate(module);
  }

  public static AppModule_ProvideExtraMenuDelegateFactory create(AppModule module) {
    return new AppModule_ProvideExtraMenuDelegateFactory(module);
  }

  public static ExtraMenuDelegate provideExtraMenuDelegate(AppModule instance) {
    // Rejects a null delegate by throwing NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideExtraMenuDelegate(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
