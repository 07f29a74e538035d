/*
 * Creates DataSyncStatus.Presenter objects from two data-sync DAOs, the ApplicationConfiguration
 * and a NetworkConnectivity. Only this file's four providers feed the presenter, and none of them
 * comes from the remote-check packages. The constructor and create store the providers. get
 * resolves them in declaration order and passes the results to newInstance, which invokes the
 * presenter constructor. Every get yields a new presenter.
 */
package com.privario.remotecheck.home.screen;

import com.privario.sabretooth.data.DataSyncDao;
import com.privario.sabretooth.data.DataSyncSettingsDao;
import com.privario.sabretooth.model.ApplicationConfiguration;
import com.privario.sabretooth.util.NetworkConnectivity;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataSyncStatus_Presenter_Factory implements Factory<DataSyncStatus.Presenter> {
  private final Provider<DataSyncDao> dataSyncDaoProvider;

  private final Provider<DataSyncSettingsDao> dataSyncSettingsDaoProvider;

  private final Provider<ApplicationConfiguration> appConfigurationProvider;

  // The last dependency resolved, after both DAOs and the configuration.
  private final Provider<NetworkConnectivity> networkConnectivityProvider;

  public DataSyncStatus_Presenter_Factory(Provider<DataSyncDao> dataSyncDaoProvider,
      Provider<DataSyncSettingsDao> dataSyncSettingsDaoProvider,
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider) {
    this.dataSyncDaoProvider = dataSyncDaoProvider;
    this.dataSyncSettingsDaoProvider = dataSyncSettingsDaoProvider;
    this.appConfigurationProvider = appConfigurationProvider;
    this.networkConnectivityProvider = networkConnectivityProvider;
  }

  @Override
  public DataSyncStatus.Presenter get() {
    // If any provider throws, the later ones are not queried and no presenter is created.
    return newInstance(dataSyncDaoProvider.get(), dataSyncSettingsDaoProvider.get(), appConfigurationProvider.get(), networkConnectivityProvider.get());
  }

  public static DataSyncStatus_Presenter_Factory create(Provider<DataSyncDao> dataSyncDaoProvider,
      Provider<DataSyncSettingsDao> dataSyncSettingsDaoProvider,
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider) {
    return new DataSyncStatus_Presenter_Factory(dataSyncDaoProvider, dataSyncSettingsDaoProvider, appConfigurationProvider, networkConnectivityProvider);
  }

  public static DataSyncStatus.Presenter newInstance(DataSyncDao dataSyncDao,
      DataSyncSettingsDao dataSyncSettingsDao, ApplicationConfiguration appConfiguration,
      NetworkConnectivity networkConnectivity) {
    // Values are forwarded by position, so this call, get and the presenter constructor must list
    // the four dependencies in the same order.
    return new DataSyncStatus.Presenter(dataSyncDao, dataSyncSettingsDao, appConfiguration, networkConnectivity);
  }
}
