/*
 * Creates an ExtraMenuDelegate from an Android Context: get() pulls the Context from its Provider
 * and hands it to UiModule, whose result is null-checked before return. Each call repeats both
 * steps, so the delegate and the Context it receives follow whatever the provider and module
 * return at that time.
 */
package com.privario.clientremote.di;

import android.content.Context;

import com.privario.nucleussmart.core.ui.ExtraMenuDelegate;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UiModule_ProvideExtraMenuDelegateFactory implements Factory<ExtraMenuDelegate> {
  private final UiModule module;

  private final Provider<Context> contextProvider;

  public UiModule_ProvideExtraMenuDelegateFactory(UiModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ExtraMenuDelegate get() {
    return provideExtraMenuDelegate(module, contextProvider.get());
  }

  public static UiModule_ProvideExtraMenuDelegateFactory create(UiModule module,
      Provider<Context> contextProvider) {
    return new UiModule_ProvideExtraMenuDelegateFactory(module, contextProvider);
  }

  public static ExtraMenuDelegate provideExtraMenuDelegate(UiModule instance, Context context) {
    // A null from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideExtraMenuDelegate(context));
  }
}
