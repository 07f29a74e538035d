/*
 * Creates SyncableScreen.DefaultPresenter for Dagger from a single BaseSpapiService connector. get
 * resolves the provider and passes the connector to newInstance, which calls the constructor.
 */
package com.privario.nucleussmart.core.screen;

import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.connection.BaseSpapiService.Connector;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class SyncableScreen_DefaultPresenter_Factory implements Factory<SyncableScreen.DefaultPresenter> {
  private final Provider<Connector<BaseSpapiService>> serviceConnectorProvider;

  public SyncableScreen_DefaultPresenter_Factory(
      Provider<Connector<BaseSpapiService>> serviceConnectorProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
  }

  @Override
  public SyncableScreen.DefaultPresenter get() {
    // Keeps no instance; every call to get builds a new presenter.
    return newInstance(serviceConnectorProvider.get());
  }

  public static SyncableScreen_DefaultPresenter_Factory create(
      Provider<Connector<BaseSpapiService>> serviceConnectorProvider) {
    return new SyncableScreen_DefaultPresenter_Factory(serviceConnectorProvider);
  }

  /**
   * Builds the presenter directly from a connector the caller already holds.
   */
  public static SyncableScreen.DefaultPresenter newInstance(
      Connector<BaseSpapiService> serviceConnector) {
    return new SyncableScreen.DefaultPresenter(serviceConnector);
  }
}
