/*
 * Supplies an ExtraOnboardingMenuDelegate built by UiModule from an Android Context. get()
 * resolves the Context through its Provider on every call and forwards it with the module to the
 * static provideExtraOnboardingMenuDelegate, which performs the module call and its null check.
 */
package com.privario.clientremote.di;

import android.content.Context;

import com.privario.nucleussmart.onboarding.ui.menu.ExtraOnboardingMenuDelegate;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UiModule_ProvideExtraOnboardingMenuDelegateFactory implements Factory<ExtraOnboardingMenuDelegate> {
  private final UiModule module;

  private final Provider<Context> contextProvider;

  public UiModule_ProvideExtraOnboardingMenuDelegateFactory(UiModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ExtraOnboardingMenuDelegate get() {
    // The Context is looked up at request time rather than at construction, so the provider is not
    // touched until a delegate is actually requested.
    return provideExtraOnboardingMenuDelegate(module, contextProvider.get());
  }

  public static UiModule_ProvideExtraOnboardingMenuDelegateFactory create(UiModule module,
      Provider<Context> contextProvider) {
    return new UiModule_ProvideExtraOnboardingMenuDelegateFactory(module, contextProvider);
  }

  public static ExtraOnboardingMenuDelegate provideExtraOnboardingMenuDelegate(UiModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideExtraOnboardingMenuDelegate(context));
  }
}
