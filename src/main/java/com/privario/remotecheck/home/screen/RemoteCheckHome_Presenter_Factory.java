/*
 * Creates RemoteCheckHome.Presenter objects from fifteen providers. They cover feature
 * availability, remote check, remote check state, remote counselling, data sync and SPAPI DAOs,
 * the ApplicationConfiguration, a ReadOnlyFileStorage, a FrameworkDependency, a PaymentManager,
 * network connectivity, a service connector, an OS settings observable, a SpapiManager and a
 * RemoteCheckSettingsDao. The constructor and create only store providers. get resolves every one
 * of them on each request and forwards the values to newInstance, which calls the presenter
 * constructor. The storage and settings DAO come from whatever binding the graph selects; in this
 * package those are the module factories that call provideFileStorage and
 * provideRemoteCheckSettingsDao.
 */
package com.privario.remotecheck.home.screen;

import com.privario.remotecheck.core.data.RemoteCheckDao;
import com.privario.remotecheck.core.data.RemoteCheckSettingsDao;
import com.privario.remotecheck.core.data.RemoteCheckStateDao;
import com.privario.remotecheck.core.data.SpapiDao;
import com.privario.remotecheck.core.storage.ReadOnlyFileStorage;
import com.privario.remotecheck.payments.data.PaymentManager;
import com.privario.remotecounselling.data.RemoteCounsellingDao;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.data.DataSyncDao;
import com.privario.sabretooth.data.FeatureAvailabilityStateDao;
import com.privario.sabretooth.model.ApplicationConfiguration;
import com.privario.sabretooth.util.FrameworkDependency;
import com.privario.sabretooth.util.NetworkConnectivity;
import com.privario.sabretooth.util.OsSettingsStateObservable;
import com.privario.spapi.SpapiManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteCheckHome_Presenter_Factory implements Factory<RemoteCheckHome.Presenter> {
  // Each provider field is final and set once in the constructor; the factory never replaces a
  // provider after construction.
  private final Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider;

  private final Provider<RemoteCheckDao> remoteCheckDaoProvider;

  private final Provider<RemoteCheckStateDao> remoteCheckStateDaoProvider;

  private final Provider<RemoteCounsellingDao> remoteCounsellingDaoProvider;

  private final Provider<DataSyncDao> dataSyncDaoProvider;

  // Distinct from spapiManagerProvider: the presenter receives both the SpapiDao and the
  // SpapiManager.
  private final Provider<SpapiDao> spapiDaoProvider;

  private final Provider<ApplicationConfiguration> appConfigProvider;

  // Typed as ReadOnlyFileStorage, the same type RemoteCheckHomeModule_ProvideFileStorageFactory
  // returns, so that factory can serve as this provider.
  private final Provider<ReadOnlyFileStorage> fileStorageProvider;

  private final Provider<FrameworkDependency> frameworkDependencyProvider;

  private final Provider<PaymentManager> paymentManagerProvider;

  private final Provider<NetworkConnectivity> networkConnectivityProvider;

  // A connector parameterised on BaseSpapiService, passed to the presenter as is rather than as a
  // connected service.
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  // Resolved once per get like the others, so each presenter gets whatever observable the provider
  // returns at that moment.
  private final Provider<OsSettingsStateObservable> osSettingsStateObservableProvider;

  private final Provider<SpapiManager> spapiManagerProvider;

  // The settings DAO comes last in the parameter list; its provider may be either module's factory
  // in this package, since both produce RemoteCheckSettingsDao.
  private final Provider<RemoteCheckSettingsDao> settingsDaoProvider;

  public RemoteCheckHome_Presenter_Factory(
      Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider,
      Provider<RemoteCheckDao> remoteCheckDaoProvider,
      Provider<RemoteCheckStateDao> remoteCheckStateDaoProvider,
      Provider<RemoteCounsellingDao> remoteCounsellingDaoProvider,
      Provider<DataSyncDao> dataSyncDaoProvider, Provider<SpapiDao> spapiDaoProvider,
      Provider<ApplicationConfiguration> appConfigProvider,
      Provider<ReadOnlyFileStorage> fileStorageProvider,
      Provider<FrameworkDependency> frameworkDependencyProvider,
      Provider<PaymentManager> paymentManagerProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<OsSettingsStateObservable> osSettingsStateObservableProvider,
      Provider<SpapiManager> spapiManagerProvider,
      Provider<RemoteCheckSettingsDao> settingsDaoProvider) {
    // Assignments only; null providers are accepted here and fail on the first get with a
    // NullPointerException.
    this.featureAvailabilityStateDaoProvider = featureAvailabilityStateDaoProvider;
    this.remoteCheckDaoProvider = remoteCheckDaoProvider;
    this.remoteCheckStateDaoProvider = remoteCheckStateDaoProvider;
    this.remoteCounsellingDaoProvider = remoteCounsellingDaoProvider;
    this.dataSyncDaoProvider = dataSyncDaoProvider;
    this.spapiDaoProvider = spapiDaoProvider;
    this.appConfigProvider = appConfigProvider;
    this.fileStorageProvider = fileStorageProvider;
    this.frameworkDependencyProvider = frameworkDependencyProvider;
    this.paymentManagerProvider = paymentManagerProvider;
    this.networkConnectivityProvider = networkConnectivityProvider;
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.osSettingsStateObservableProvider = osSettingsStateObservableProvider;
    this.spapiManagerProvider = spapiManagerProvider;
    this.settingsDaoProvider = settingsDaoProvider;
  }

  @Override
  public RemoteCheckHome.Presenter get() {
    // Java evaluates the fifteen provider calls left to right, from the feature availability DAO
    // to the settings DAO. If, for example, the fileStorage provider throws, the eight providers
    // after it are never queried and no presenter exists. Each successful call builds a separate
    // presenter, so any sharing of dependencies between presenters comes only from provider
    // scoping.
    return newInstance(featureAvailabilityStateDaoProvider.get(), remoteCheckDaoProvider.get(), remoteCheckStateDaoProvider.get(), remoteCounsellingDaoProvider.get(), dataSyncDaoProvider.get(), spapiDaoProvider.get(), appConfigProvider.get(), fileStorageProvider.get(), frameworkDependencyProvider.get(), paymentManagerProvider.get(), networkConnectivityProvider.get(), serviceConnectorProvider.get(), osSettingsStateObservableProvider.get(), spapiManagerProvider.get(), settingsDaoProvider.get());
  }

  public static RemoteCheckHome_Presenter_Factory create(
      Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider,
      Provider<RemoteCheckDao> remoteCheckDaoProvider,
      Provider<RemoteCheckStateDao> remoteCheckStateDaoProvider,
      Provider<RemoteCounsellingDao> remoteCounsellingDaoProvider,
      Provider<DataSyncDao> dataSyncDaoProvider, Provider<SpapiDao> spapiDaoProvider,
      Provider<ApplicationConfiguration> appConfigProvider,
      Provider<ReadOnlyFileStorage> fileStorageProvider,
      Provider<FrameworkDependency> frameworkDependencyProvider,
      Provider<PaymentManager> paymentManagerProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<OsSettingsStateObservable> osSettingsStateObservableProvider,
      Provider<SpapiManager> spapiManagerProvider,
      Provider<RemoteCheckSettingsDao> settingsDaoProvider) {
    // Takes the same fifteen providers as the constructor, in the same order, so wiring code can
    // build the factory without calling the constructor itself.
    return new RemoteCheckHome_Presenter_Factory(featureAvailabilityStateDaoProvider, remoteCheckDaoProvider, remoteCheckStateDaoProvider, remoteCounsellingDaoProvider, dataSyncDaoProvider, spapiDaoProvider, appConfigProvider, fileStorageProvider, frameworkDependencyProvider, paymentManagerProvider, networkConnectivityProvider, serviceConnectorProvider, osSettingsStateObservableProvider, spapiManagerProvider, settingsDaoProvider);
  }

  public static RemoteCheckHome.Presenter newInstance(
      FeatureAvailabilityStateDao featureAvailabilityStateDao, RemoteCheckDao remoteCheckDao,
      RemoteCheckStateDao remoteCheckStateDao, RemoteCounsellingDao remoteCounsellingDao,
      DataSyncDao dataSyncDao, SpapiDao spapiDao, ApplicationConfiguration appConfig,
      ReadOnlyFileStorage fileStorage, FrameworkDependency frameworkDependency,
      PaymentManager paymentManager, NetworkConnectivity networkConnectivity,
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector,
      OsSettingsStateObservable osSettingsStateObservable, SpapiManager spapiManager,
      RemoteCheckSettingsDao settingsDao) {
    // Dependencies are forwarded strictly by position. Adding, removing or reordering a presenter
    // constructor parameter means changing the fields, the constructor, create, get and this call
    // together.
    return new RemoteCheckHome.Presenter(featureAvailabilityStateDao, remoteCheckDao, remoteCheckStateDao, remoteCounsellingDao, dataSyncDao, spapiDao, appConfig, fileStorage, frameworkDependency, paymentManager, networkConnectivity, serviceConnector, osSettingsStateObservable, spapiManager, settingsDao);
  }
}
