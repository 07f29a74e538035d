/*
 * Creates InterstitialStateReset.Presenter objects for Dagger by combining a reset-state DAO, the
 * measurement session manager and a service connector. Each provider is kept in its own field. get
 * fetches one value from each and passes them through newInstance to the presenter constructor, so
 * every get yields a new presenter. create builds the factory from the three providers.
 */
package com.privario.remotecheck.core.screen;

import com.privario.remotecheck.core.data.ResetStateDao;
import com.privario.remotecheck.core.manager.MeasurementSessionManager;
import com.privario.sabretooth.connection.BaseSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class InterstitialStateReset_Presenter_Factory implements Factory<InterstitialStateReset.Presenter> {
  private final Provider<ResetStateDao> resetStateDaoProvider;

  private final Provider<MeasurementSessionManager> sessionManagerProvider;

  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  public InterstitialStateReset_Presenter_Factory(
      Provider<ResetStateDao> resetStateDaoProvider,
      Provider<MeasurementSessionManager> sessionManagerProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    this.resetStateDaoProvider = resetStateDaoProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.serviceConnectorProvider = serviceConnectorProvider;
  }

  @Override
  public InterstitialStateReset.Presenter get() {
    // Values are fetched in the order DAO, session manager, connector; a failure in an earlier
    // provider stops the later ones from being called.
    return newInstance(resetStateDaoProvider.get(), sessionManagerProvider.get(), serviceConnectorProvider.get());
  }

  public static InterstitialStateReset_Presenter_Factory create(
      Provider<ResetStateDao> resetStateDaoProvider,
      Provider<MeasurementSessionManager> sessionManagerProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    return new InterstitialStateReset_Presenter_Factory(resetStateDaoProvider, sessionManagerProvider, serviceConnectorProvider);
  }

  /**
   * Direct construction path for dependencies that are already resolved, passed in the same order
   * the presenter constructor takes them.
   */
  public static InterstitialStateReset.Presenter newInstance(ResetStateDao resetStateDao,
      MeasurementSessionManager sessionManager,
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector) {
    return new InterstitialStateReset.Presenter(resetStateDao, sessionManager, serviceConnector);
  }
}
