/*
 * Builds the Cds instance through a DemoAppModule from three injected inputs: the
 * ApplicationConfiguration, the Observable of ApplicationState, and the AccountManager. Each get()
 * resolves all three from their providers and passes them to the module's provideCds, returning
 * its non-null result.
 */
package com.privario.clientremote.di;

import com.privario.account.AccountManager;
import com.privario.cds.Cds;
import com.privario.sabretooth.model.ApplicationConfiguration;
import com.privario.sabretooth.model.ApplicationState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

import javax.inject.Provider;

@DaggerGenerated
public final class DemoAppModule_ProvideCdsFactory implements Factory<Cds> {
  private final DemoAppModule module;

  /**
   * Each of the three providers is queried anew on every get(), so sharing of these inputs depends
   * on how each provider is scoped.
   */
  private final Provider<ApplicationConfiguration> appConfigurationProvider;

  private final Provider<Observable<ApplicationState>> applicationStateProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public DemoAppModule_ProvideCdsFactory(DemoAppModule module,
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<Observable<ApplicationState>> applicationStateProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.module = module;
    this.appConfigurationProvider = appConfigurationProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public Cds get() {
    // Java evaluates arguments left to right, so the configuration is resolved first, then the
    // state stream, then the account manager; an exception from an earlier provider stops the
    // later ones from being called.
    return provideCds(module, appConfigurationProvider.get(), applicationStateProvider.get(), accountManagerProvider.get());
  }

  public static DemoAppModule_ProvideCdsFactory create(DemoAppModule module,
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<Observable<ApplicationState>> applicationStateProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new DemoAppModule_ProvideCdsFactory(module, appConfigurationProvider, applicationStateProvider, accountManagerProvider);
  }

  public static Cds provideCds(DemoAppModule instance, ApplicationConfiguration appConfiguration,
      Observable<ApplicationState> applicationState, AccountManager accountManager) {
    // A null Cds from the module throws a NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideCds(appConfiguration, applicationState, accountManager));
  }
}
