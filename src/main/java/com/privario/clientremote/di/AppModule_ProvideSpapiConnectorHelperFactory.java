/*
 * Supplies a SpapiConnectorHelper by handing three dependencies to the held AppModule's
 * provideSpapiConnectorHelper. get() pulls a connector, a Context and a SpapiManager from their
 * providers in that order, then passes them with the module to the static provide method, which
 * rejects a null result. The factory caches nothing, so every get() resolves all three providers
 * again and calls the module method once more.
 */
package com.privario.clientremote.di;

import android.content.Context;

import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.service.SpapiConnectorHelper;
import com.privario.spapi.SpapiManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class AppModule_ProvideSpapiConnectorHelperFactory implements Factory<SpapiConnectorHelper> {
  private final AppModule module;

  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> spapiConnectorProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SpapiManager> spapiManagerProvider;

  public AppModule_ProvideSpapiConnectorHelperFactory(
      AppModule module,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> spapiConnectorProvider,
      Provider<Context> contextProvider,
      Provider<SpapiManager> spapiManagerProvider) {
    this.module = module;
    this.spapiConnectorProvider = spapiConnectorProvider;
    this.contextProvider = contextProvider;
    this.spapiManagerProvider = spapiManagerProvider;
  }

  @Override
  public SpapiConnectorHelper get() {
    // Arguments are evaluated left to right, so if one provider throws, the providers after it are
    // never asked.
    return provideSpapiConnectorHelper(module, spapiConnectorProvider.get(), contextProvider.get(), spapiManagerProvider.get());
  }

  public static AppModule_ProvideSpapiConnectorHelperFactory create(AppModule module, Provider<BaseSpapiService.Connector<BaseSpapiService>> spapiConnectorProvider, Provider<Context> contextProvider, Provider<SpapiManager> spapiManagerProvider) {
    return new AppModule_ProvideSpapiConnectorHelperFactory(module, spapiConnectorProvider, contextProvider, spapiManagerProvider);
  }

  public static SpapiConnectorHelper provideSpapiConnectorHelper(AppModule instance, BaseSpapiService.Connector<BaseSpapiService> spapiConnector, Context context, SpapiManager spapiManager) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null never reaches an injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideSpapiConnectorHelper(spapiConnector, context, spapiManager));
  }
}
