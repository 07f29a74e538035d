/*
 * Creates DataSharingIntro.Presenter objects from a RemoteCheckDao, a RemoteCheckStateDao and the
 * ApplicationConfiguration. create and the constructor only keep the three providers. Dependencies
 * are resolved inside get, one fresh set per call, and handed to newInstance, which builds the
 * presenter. Because nothing is stored between calls, presenters built at different times may see
 * different instances, depending on how each provider is scoped.
 */
package com.privario.remotecheck.home.screen;

import com.privario.remotecheck.core.data.RemoteCheckDao;
import com.privario.remotecheck.core.data.RemoteCheckStateDao;
import com.privario.sabretooth.model.ApplicationConfiguration;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataSharingIntro_Presenter_Factory implements Factory<DataSharingIntro.Presenter> {
  private final Provider<RemoteCheckDao> remoteCheckDaoProvider;

  // Separate from remoteCheckDaoProvider; the presenter receives both DAOs as distinct constructor
  // arguments.
  private final Provider<RemoteCheckStateDao> remoteCheckStateDaoProvider;

  private final Provider<ApplicationConfiguration> appConfigurationProvider;

  public DataSharingIntro_Presenter_Factory(Provider<RemoteCheckDao> remoteCheckDaoProvider,
      Provider<RemoteCheckStateDao> remoteCheckStateDaoProvider,
      Provider<ApplicationConfiguration> appConfigurationProvider) {
    this.remoteCheckDaoProvider = remoteCheckDaoProvider;
    this.remoteCheckStateDaoProvider = remoteCheckStateDaoProvider;
    this.appConfigurationProvider = appConfigurationProvider;
  }

  @Override
  public DataSharingIntro.Presenter get() {
    // Resolution order is remote check DAO, then state DAO, then configuration. A provider that
    // throws aborts the call before the presenter is built.
    return newInstance(remoteCheckDaoProvider.get(), remoteCheckStateDaoProvider.get(), appConfigurationProvider.get());
  }

  public static DataSharingIntro_Presenter_Factory create(
      Provider<RemoteCheckDao> remoteCheckDaoProvider,
      Provider<RemoteCheckStateDao> remoteCheckStateDaoProvider,
      Provider<ApplicationConfiguration> appConfigurationProvider) {
    return new DataSharingIntro_Presenter_Factory(remoteCheckDaoProvider, remoteCheckStateDaoProvider, appConfigurationProvider);
  }

  public static DataSharingIntro.Presenter newInstance(RemoteCheckDao remoteCheckDao,
      RemoteCheckStateDao remoteCheckStateDao, ApplicationConfiguration appConfiguration) {
    // Parameter order here must match the presenter constructor exactly, since values are
    // forwarded by position.
    return new DataSharingIntro.Presenter(remoteCheckDao, remoteCheckStateDao, appConfiguration);
  }
}
