/*
 * Builds ProcessorStatus.Presenter objects from a service connector, a SettingsDao and a
 * SoundCheckDao. The constructor and create only keep the three Providers. get() resolves them and
 * delegates to newInstance, which passes them to the presenter constructor in the same order.
 * SettingsDao and SoundCheckDao are distinct types, so the compiler catches a swap of those two.
 */
package com.privario.nucleussmart.controls.screen.status;

import com.privario.nucleussmart.core.data.SettingsDao;
import com.privario.nucleussmart.core.data.SoundCheckDao;
import com.privario.sabretooth.connection.BaseSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class ProcessorStatus_Presenter_Factory implements Factory<ProcessorStatus.Presenter> {
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  /**
   * Provider of the SoundCheckDao; it is resolved last in get(), after the connector and settings
   * DAO.
   */
  private final Provider<SoundCheckDao> soundCheckDaoProvider;

  public ProcessorStatus_Presenter_Factory(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<SettingsDao> settingsDaoProvider,
      Provider<SoundCheckDao> soundCheckDaoProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.settingsDaoProvider = settingsDaoProvider;
    this.soundCheckDaoProvider = soundCheckDaoProvider;
  }

  @Override
  public ProcessorStatus.Presenter get() {
    // Each call performs all three provider lookups, in argument order, before the presenter is
    // constructed.
    return newInstance(
        serviceConnectorProvider.get(),
        settingsDaoProvider.get(),
        soundCheckDaoProvider.get());
  }

  public static ProcessorStatus_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<SettingsDao> settingsDaoProvider,
      Provider<SoundCheckDao> soundCheckDaoProvider) {
    return new ProcessorStatus_Presenter_Factory(
        serviceConnectorProvider, settingsDaoProvider, soundCheckDaoProvider);
  }

  /**
   * Builds the presenter from ready objects without providers; the argument order follows the
   * presenter constructor.
   */
  public static ProcessorStatus.Presenter newInstance(
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector,
      SettingsDao settingsDao,
      SoundCheckDao soundCheckDao) {
    return new ProcessorStatus.Presenter(serviceConnector, settingsDao, soundCheckDao);
  }
}
