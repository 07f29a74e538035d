/*
 * Supplies the onboarding OnboardingScreenResolver from DemoAppModule through a Dagger Factory.
 * Each get() calls the module method again, and the static provide method, also callable directly
 * with a module, rejects null.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.onboarding.manager.OnboardingScreenResolver;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DemoAppModule_ProvideOnboardingScreenResolverFactory implements Factory<OnboardingScreenResolver> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideOnboardingScreenResolverFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public OnboardingScreenResolver get() {
    return provideOnboardingScreenResolver(module);
  }

  public static DemoAppModule_ProvideOnboardingScreenResolverFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideOnboardingScreenResolverFactory(module);
  }

  public static OnboardingScreenResolver provideOnboardingScreenResolver(DemoAppModule instance) {
    // checkNotNullFromProvides turns a null result from the module into an immediate
    // NullPointerException rather than an injected null.
    return Preconditions.checkNotNullFromProvides(instance.provideOnboardingScreenResolver());
  }
}
