/*
 * Builds a Cds by passing four dependencies into AppModule.provideCds: the Atlas configuration
 * manager, the application configuration, the application-state Observable and the account
 * manager. Each dependency arrives as a Provider rather than a value, so nothing is resolved when
 * the factory is constructed. All four are fetched only when get() runs, and the result is
 * null-checked before it reaches the caller.
 */
package com.privario.clientremote.di;

import com.privario.account.AccountManager;
import com.privario.cds.Cds;
import com.privario.sabretooth.manager.AtlasConfigurationManager;
import com.privario.sabretooth.model.ApplicationConfiguration;
import com.privario.sabretooth.model.ApplicationState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

import javax.inject.Provider;

@DaggerGenerated
public final class AppModule_ProvideCdsFactory implements Factory<Cds> {
    private final AppModule module;

    /**
     * The factory stores the providers rather than their values, so it can be created before those
     * bindings have produced anything.
     */
    private final Provider<AtlasConfigurationManager> atlasConfigurationManagerProvider;

    private final Provider<ApplicationConfiguration> appConfigurationProvider;

    private final Provider<Observable<ApplicationState>> applicationStateProvider;

    private final Provider<AccountManager> accountManagerProvider;

    /**
     * The argument order must match that of the create method, and all five arguments are stored
     * as given without null checks.
     */
    public AppModule_ProvideCdsFactory(
        AppModule module,
        Provider<AtlasConfigurationManager> atlasConfigurationManagerProvider,
        Provider<ApplicationConfiguration> appConfigurationProvider,
        Provider<Observable<ApplicationState>> applicationStateProvider,
        Provider<AccountManager> accountManagerProvider) {
        this.module = module;
        this.atlasConfigurationManagerProvider = atlasConfigurationManagerProvider;
        this.appConfigurationProvider = appConfigurationProvider;
        this.applicationStateProvider = applicationStateProvider;
        this.accountManagerProvider = accountManagerProvider;
    }

    @Override
    public Cds get() {
        // Every call fetches all four providers again, left to right, before calling the module.
        // If one of them throws, the later providers are not reached and provideCds does not run.
        return provideCds(module, atlasConfigurationManagerProvider.get(), appConfigurationProvider.get(), applicationStateProvider.get(), accountManagerProvider.get());
    }

    public static AppModule_ProvideCdsFactory create(
        AppModule module,
        Provider<AtlasConfigurationManager> atlasConfigurationManagerProvider,
        Provider<ApplicationConfiguration> appConfigurationProvider,
        Provider<Observable<ApplicationState>> applicationStateProvider,
        Provider<AccountManager> accountManagerProvider) {
        return new AppModule_ProvideCdsFactory(module, atlasConfigurationManagerProvider, appConfigurationProvider, applicationStateProvider, accountManagerProvider);
    }

    /**
     * This static form serves callers that already hold the four values, and it rejects a null
     * result from the module with a NullPointerException.
     */
    public static Cds provideCds(
        AppModule instance,
        AtlasConfigurationManager atlasConfigurationManager,
        ApplicationConfiguration appConfiguration,
        Observable<ApplicationState> applicationState,
        AccountManager accountManager) {
        return Preconditions.checkNotNullFromProvides(instance.provideCds(atlasConfigurationManager, appConfiguration, applicationState, accountManager));
    }
}
