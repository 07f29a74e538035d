/*
 * Builds a ProcessorAlerts.Presenter from a single Connector, taken from its provider on each get
 * call and passed straight to the Presenter constructor.
 */
package com.privario.nucleussmart.controls.screen;

import com.privario.sabretooth.connection.BaseSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class ProcessorAlerts_Presenter_Factory implements Factory<ProcessorAlerts.Presenter> {
  /**
   * Parameterized with BaseSpapiService, not WfuSpapiService as in the other presenter factories
   * here, so it needs a binding for that distinct generic type.
   */
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  public ProcessorAlerts_Presenter_Factory(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
  }

  @Override
  public ProcessorAlerts.Presenter get() {
    return newInstance(serviceConnectorProvider.get());
  }

  public static ProcessorAlerts_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    return new ProcessorAlerts_Presenter_Factory(serviceConnectorProvider);
  }

  public static ProcessorAlerts.Presenter newInstance(
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector) {
    return new ProcessorAlerts.Presenter(serviceConnector);
  }
}
