/*
 * Constructs ImplantCheckIntro.Presenter for Dagger from three collaborators: a
 * FeatureAvailabilityStateDao, the MeasurementSessionManager and the SPAPI service connector.
 * get() resolves each provider and calls newInstance, which runs the Presenter constructor
 * directly. create is the static way to build this factory from providers.
 */
package com.privario.remotecheck.implantcheck.screen;

import com.privario.remotecheck.core.manager.MeasurementSessionManager;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.data.FeatureAvailabilityStateDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class ImplantCheckIntro_Presenter_Factory implements Factory<ImplantCheckIntro.Presenter> {
  private final Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider;

  private final Provider<MeasurementSessionManager> sessionManagerProvider;

  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  /**
   * Stores the providers without resolving them, so building the factory has no effect on the
   * underlying bindings.
   */
  public ImplantCheckIntro_Presenter_Factory(
      Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider,
      Provider<MeasurementSessionManager> sessionManagerProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    this.featureAvailabilityStateDaoProvider = featureAvailabilityStateDaoProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.serviceConnectorProvider = serviceConnectorProvider;
  }

  @Override
  public ImplantCheckIntro.Presenter get() {
    // Providers are resolved in the same order as the Presenter constructor's parameters, and each
    // call yields a new Presenter because newInstance always calls new.
    return newInstance(
        featureAvailabilityStateDaoProvider.get(),
        sessionManagerProvider.get(),
        serviceConnectorProvider.get());
  }

  public static ImplantCheckIntro_Presenter_Factory create(
      Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider,
      Provider<MeasurementSessionManager> sessionManagerProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    return new ImplantCheckIntro_Presenter_Factory(
        featureAvailabilityStateDaoProvider, sessionManagerProvider, serviceConnectorProvider);
  }

  public static ImplantCheckIntro.Presenter newInstance(
      FeatureAvailabilityStateDao featureAvailabilityStateDao,
      MeasurementSessionManager sessionManager,
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector) {
    // No null check happens here, unlike the module-backed factories: a constructor never returns
    // null, and null arguments reach the Presenter unchanged.
    return new ImplantCheckIntro.Presenter(
        featureAvailabilityStateDao, sessionManager, serviceConnector);
  }
}
