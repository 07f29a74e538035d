/*
 * Supplies a SpapiManager that AppModule builds from the ApplicationConfiguration yielded by the
 * injected provider. get() reads the configuration first and then hands it to the static provide
 * method, which throws a NullPointerException if the module returns null.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.model.ApplicationConfiguration;
import com.privario.spapi.SpapiManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class AppModule_ProvideSpapiManagerFactory implements Factory<SpapiManager> {
  private final AppModule module;

  private final Provider<ApplicationConfiguration> appConfigurationProvider;

  public AppModule_ProvideSpapiManagerFactory(AppModule module,
      Provider<ApplicationConfiguration> appConfigurationProvider) {
    this.module = module;
    this.appConfigurationProvider = appConfigurationProvider;
  }

  @Override
  public SpapiManager get() {
    // The configuration is fetched on every call, so each call passes the module whatever
    // configuration the provider returns at that moment; nothing is cached.
    return provideSpapiManager(module, appConfigurationProvider.get());
  }

  public static AppModule_ProvideSpapiManagerFactory create(AppModule module,
      Provider<ApplicationConfiguration> appConfigurationProvider) {
    return new AppModule_ProvideSpapiManagerFactory(module, appConfigurationProvider);
  }

  public static SpapiManager provideSpapiManager(AppModule instance,
      ApplicationConfiguration appConfiguration) {
    return Preconditions.checkNotNullFromProvides(instance.provideSpapiManager(appConfiguration));
  }
}
