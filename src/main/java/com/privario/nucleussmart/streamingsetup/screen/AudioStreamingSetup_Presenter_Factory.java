/*
 * Builds AudioStreamingSetup.Presenter instances for Dagger from a SettingsDao and a
 * BaseSpapiService connector. Both providers are stored at construction. Each get() resolves them
 * in declaration order and passes the results to newInstance, which invokes the presenter
 * constructor. The factory keeps no presenter of its own, so every get() produces a new object.
 */
package com.privario.nucleussmart.streamingsetup.screen;

import com.privario.nucleussmart.core.data.SettingsDao;
import com.privario.sabretooth.connection.BaseSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AudioStreamingSetup_Presenter_Factory implements Factory<AudioStreamingSetup.Presenter> {
  private final Provider<SettingsDao> settingsDaoProvider;

  // Provider of the service connector, read anew on each get() call.
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  public AudioStreamingSetup_Presenter_Factory(Provider<SettingsDao> settingsDaoProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    this.settingsDaoProvider = settingsDaoProvider;
    this.serviceConnectorProvider = serviceConnectorProvider;
  }

  @Override
  public AudioStreamingSetup.Presenter get() {
    // The settings DAO is resolved first, then the connector, matching the constructor's parameter
    // order.
    return newInstance(settingsDaoProvider.get(), serviceConnectorProvider.get());
  }

  public static AudioStreamingSetup_Presenter_Factory create(
      Provider<SettingsDao> settingsDaoProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    return new AudioStreamingSetup_Presenter_Factory(settingsDaoProvider, serviceConnectorProvider);
  }

  public static AudioStreamingSetup.Presenter newInstance(SettingsDao settingsDao,
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector) {
    // Direct constructor call that bypasses providers; usable where both dependencies are already
    // at hand.
    return new AudioStreamingSetup.Presenter(settingsDao, serviceConnector);
  }
}
