/*
 * Provides BriefProcessorStatus.Presenter instances built from a service connector and a
 * BriefBatteryStatusReader. Both Providers are stored when the factory is created and are resolved
 * only when get() runs. get() then passes the connector and the reader to newInstance, which calls
 * the presenter constructor.
 */
package com.privario.nucleussmart.controls.screen.status;

import com.privario.nucleussmart.controls.model.BriefBatteryStatusReader;
import com.privario.sabretooth.connection.BaseSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class BriefProcessorStatus_Presenter_Factory implements Factory<BriefProcessorStatus.Presenter> {
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  /**
   * Provider for the battery status reader; it is consulted once per get() call, after the
   * connector provider.
   */
  private final Provider<BriefBatteryStatusReader> briefBatteryStatusReaderProvider;

  public BriefProcessorStatus_Presenter_Factory(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<BriefBatteryStatusReader> briefBatteryStatusReaderProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.briefBatteryStatusReaderProvider = briefBatteryStatusReaderProvider;
  }

  @Override
  public BriefProcessorStatus.Presenter get() {
    // Arguments are evaluated left to right, so the connector is obtained before the reader, and
    // both are fetched anew for each presenter.
    return newInstance(
        serviceConnectorProvider.get(), briefBatteryStatusReaderProvider.get());
  }

  public static BriefProcessorStatus_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<BriefBatteryStatusReader> briefBatteryStatusReaderProvider) {
    return new BriefProcessorStatus_Presenter_Factory(
        serviceConnectorProvider, briefBatteryStatusReaderProvider);
  }

  /**
   * Constructs a presenter from an existing connector and reader, bypassing the providers.
   */
  public static BriefProcessorStatus.Presenter newInstance(
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector,
      BriefBatteryStatusReader briefBatteryStatusReader) {
    return new BriefProcessorStatus.Presenter(serviceConnector, briefBatteryStatusReader);
  }
}
