/*
 * Builds RemoteCheckProgress.Presenter objects for dependency injection. The constructor, or
 * create, stores nine Provider handles. Each get() asks every provider for a value and passes all
 * nine to newInstance in a fixed order, and newInstance calls the Presenter constructor. Apart
 * from those handles the factory keeps no state, so every get() call makes a new Presenter.
 * Whether the dependencies inside it are shared or fresh depends on each provider.
 */
package com.privario.remotecheck.progress.screen;

import com.privario.remotecheck.core.data.RemoteCheckDao;
import com.privario.remotecheck.core.data.RemoteCheckStateDao;
import com.privario.remotecheck.core.data.SpapiDao;
import com.privario.remotecheck.payments.data.PaymentManager;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.model.ApplicationConfiguration;
import com.privario.sabretooth.util.NetworkConnectivity;
import com.privario.sabretooth.util.OsSettingsStateObservable;
import com.privario.spapi.SpapiManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class RemoteCheckProgress_Presenter_Factory implements Factory<RemoteCheckProgress.Presenter> {
  private final Provider<RemoteCheckDao> daoProvider;

  private final Provider<RemoteCheckStateDao> checkStateDaoProvider;

  private final Provider<SpapiDao> spapiDaoProvider;

  private final Provider<PaymentManager> paymentManagerProvider;

  private final Provider<NetworkConnectivity> networkConnectivityProvider;

  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<OsSettingsStateObservable> osSettingsStateObservableProvider;

  private final Provider<SpapiManager> spapiManagerProvider;

  private final Provider<ApplicationConfiguration> applicationConfigurationProvider;

  /**
   * Only stores the providers and calls none of them, so no dependency is resolved until get()
   * runs. Each provider must be passed in the same position as the field it fills.
   */
  public RemoteCheckProgress_Presenter_Factory(Provider<RemoteCheckDao> daoProvider,
      Provider<RemoteCheckStateDao> checkStateDaoProvider,
      Provider<SpapiDao> spapiDaoProvider, Provider<PaymentManager> paymentManagerProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<OsSettingsStateObservable> osSettingsStateObservableProvider,
      Provider<SpapiManager> spapiManagerProvider,
      Provider<ApplicationConfiguration> applicationConfigurationProvider) {
    this.daoProvider = daoProvider;
    this.checkStateDaoProvider = checkStateDaoProvider;
    this.spapiDaoProvider = spapiDaoProvider;
    this.paymentManagerProvider = paymentManagerProvider;
    this.networkConnectivityProvider = networkConnectivityProvider;
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.osSettingsStateObservableProvider = osSettingsStateObservableProvider;
    this.spapiManagerProvider = spapiManagerProvider;
    this.applicationConfigurationProvider = applicationConfigurationProvider;
  }

  @Override
  public RemoteCheckProgress.Presenter get() {
    // Java evaluates the arguments left to right, so the providers are queried in this order, dao
    // first and applicationConfiguration last. Any side effect or failure in a provider happens in
    // that order, and a failing provider stops the Presenter from being built.
    return newInstance(daoProvider.get(), checkStateDaoProvider.get(), spapiDaoProvider.get(), paymentManagerProvider.get(), networkConnectivityProvider.get(), serviceConnectorProvider.get(), osSettingsStateObservableProvider.get(), spapiManagerProvider.get(), applicationConfigurationProvider.get());
  }

  /**
   * Static form of the constructor with the same parameter order. It lets callers build the
   * factory without using new.
   */
  public static RemoteCheckProgress_Presenter_Factory create(Provider<RemoteCheckDao> daoProvider,
      Provider<RemoteCheckStateDao> checkStateDaoProvider,
      Provider<SpapiDao> spapiDaoProvider, Provider<PaymentManager> paymentManagerProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<OsSettingsStateObservable> osSettingsStateObservableProvider,
      Provider<SpapiManager> spapiManagerProvider,
      Provider<ApplicationConfiguration> applicationConfigurationProvider) {
    return new RemoteCheckProgress_Presenter_Factory(daoProvider, checkStateDaoProvider, spapiDaoProvider, paymentManagerProvider, networkConnectivityProvider, serviceConnectorProvider, osSettingsStateObservableProvider, spapiManagerProvider, applicationConfigurationProvider);
  }

  /**
   * Skips the providers and builds the Presenter from values already in hand. The arguments are
   * forwarded unchanged and in the same order, so this order must match the Presenter
   * constructor's parameters.
   */
  public static RemoteCheckProgress.Presenter newInstance(RemoteCheckDao dao,
      RemoteCheckStateDao checkStateDao, SpapiDao spapiDao, PaymentManager paymentManager,
      NetworkConnectivity networkConnectivity, BaseSpapiService.Connector<BaseSpapiService> serviceConnector,
      OsSettingsStateObservable osSettingsStateObservable, SpapiManager spapiManager,
      ApplicationConfiguration applicationConfiguration) {
    return new RemoteCheckProgress.Presenter(dao, checkStateDao, spapiDao, paymentManager, networkConnectivity, serviceConnector, osSettingsStateObservable, spapiManager, applicationConfiguration);
  }
}
