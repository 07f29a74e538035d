/*
 * Supplies the AccountManager from AppModule. Consumers such as the Cds factory read an
 * AccountManager through a Provider at the moment they build.
 */
package com.privario.clientremote.di;

import com.privario.account.AccountManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModule_ProvideAccountManagerFactory implements Factory<AccountManager> {
    private final AppModule module;

    public AppModule_ProvideAccountManagerFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public AccountManager get() {
        return provideAccountManager(module);
    }

    public static AppModule_ProvideAccountManagerFactory create(AppModule module) {
        return new AppModule_ProvideAccountManagerFactory(module);
    }

    /**
     * A null from the module method becomes a NullPointerException here rather than reaching an
     * injected field.
     */
    public static AccountManager provideAccountManager(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideAccountManager());
    }
}
