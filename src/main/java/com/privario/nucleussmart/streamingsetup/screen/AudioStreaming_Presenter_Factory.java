/*
 * Builds AudioStreaming.Presenter instances for Dagger from a SettingsDao and a BaseSpapiService
 * connector. create and the constructor store both providers. Each get() resolves them and
 * forwards the values to newInstance, which calls the presenter constructor. No instance is kept
 * here, so each get() call returns a newly constructed presenter.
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
public final class AudioStreaming_Presenter_Factory implements Factory<AudioStreaming.Presenter> {
  private final Provider<SettingsDao> settingsDaoProvider;

  // Connector provider typed to BaseSpapiService; it must match the component's binding to
  // resolve.
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  public AudioStreaming_Presenter_Factory(Provider<SettingsDao> settingsDaoProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    this.settingsDaoProvider = settingsDaoProvider;
    this.serviceConnectorProvider = serviceConnectorProvider;
  }

  @Override
  public AudioStreaming.Presenter get() {
    // Both dependencies are fetched on each call, DAO before connector, in the constructor's
    // parameter order.
    return newInstance(settingsDaoProvider.get(), serviceConnectorProvider.get());
  }

  public static AudioStreaming_Presenter_Factory create(
      Provider<SettingsDao> settingsDaoProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    return new AudioStreaming_Presenter_Factory(settingsDaoProvider, serviceConnectorProvider);
  }

  public static AudioStreaming.Presenter newInstance(SettingsDao settingsDao,
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector) {
    // Static entry point for building the presenter from values already resolved, without touching
    // the providers.
    return new AudioStreaming.Presenter(settingsDao, serviceConnector);
  }
}
