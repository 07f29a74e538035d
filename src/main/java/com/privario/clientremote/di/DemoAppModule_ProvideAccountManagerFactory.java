/*
 * Supplies an AccountManager from a DemoAppModule. Each get() delegates to the static provide
 * method, which calls the module and rejects null.
 */
package com.privario.clientremote.di;

import com.privario.account.AccountManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DemoAppModule_ProvideAccountManagerFactory implements Factory<AccountManager> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideAccountManagerFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public AccountManager get() {
    return provideAccountManager(module);
  }

  public static DemoAppModule_ProvideAccountManagerFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideAccountManagerFactory(module);
  }

  public static AccountManager provideAccountManager(DemoAppModule instance) {
    // A null AccountManager from the module throws a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideAccountManager());
  }
}
