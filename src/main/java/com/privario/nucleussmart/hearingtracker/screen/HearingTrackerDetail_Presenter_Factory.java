/*
 * Dagger factory for HearingTrackerDetail.Presenter, which takes a service connector, a
 * DataLogDao, a Cds and a SettingsDao. create wraps four providers. get reads one value from each
 * provider and passes them to newInstance, which calls the presenter constructor directly.
 * newInstance can also be called with dependencies that are already resolved, bypassing the
 * providers.
 */
package com.privario.nucleussmart.hearingtracker.screen;

import com.privario.cds.Cds;
import com.privario.nucleussmart.core.data.SettingsDao;
import com.privario.nucleussmart.hearingtracker.data.DataLogDao;
import com.privario.sabretooth.connection.BaseSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HearingTrackerDetail_Presenter_Factory implements Factory<HearingTrackerDetail.Presenter> {
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<DataLogDao> dataLogDaoProvider;

  private final Provider<Cds> cdsProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  public HearingTrackerDetail_Presenter_Factory(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<DataLogDao> dataLogDaoProvider, Provider<Cds> cdsProvider,
      Provider<SettingsDao> settingsDaoProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.dataLogDaoProvider = dataLogDaoProvider;
    this.cdsProvider = cdsProvider;
    this.settingsDaoProvider = settingsDaoProvider;
  }

  @Override
  public HearingTrackerDetail.Presenter get() {
    // The providers are queried in constructor parameter order each time get runs. The factory
    // keeps no presenter instance, so each call yields a new Presenter.
    return newInstance(serviceConnectorProvider.get(), dataLogDaoProvider.get(), cdsProvider.get(), settingsDaoProvider.get());
  }

  public static HearingTrackerDetail_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<DataLogDao> dataLogDaoProvider, Provider<Cds> cdsProvider,
      Provider<SettingsDao> settingsDaoProvider) {
    return new HearingTrackerDetail_Presenter_Factory(serviceConnectorProvider, dataLogDaoProvider, cdsProvider, settingsDaoProvider);
  }

  // Argument order must match the Presenter constructor: connector, data log DAO, Cds, then
  // settings DAO.
  public static HearingTrackerDetail.Presenter newInstance(
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector, DataLogDao dataLogDao,
      Cds cds, SettingsDao settingsDao) {
    return new HearingTrackerDetail.Presenter(serviceConnector, dataLogDao, cds, settingsDao);
  }
}
