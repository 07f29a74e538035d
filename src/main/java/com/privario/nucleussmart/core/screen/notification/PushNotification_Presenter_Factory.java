/*
 * Creates PushNotification.Presenter instances from four dependency providers: the push
 * notification manager, the feature availability DAO, the application configuration and a
 * WfuSpapiService connector. The providers are fixed at construction and none is touched until
 * get(), which asks each one once, in that order, and passes the results positionally to the
 * Presenter constructor. newInstance() offers the same construction for already-resolved values,
 * and create() is a static alias for the constructor. Because the four parameter types all differ,
 * a reordering of the Presenter constructor would show up as a compile error here rather than a
 * silent swap.
 */
package com.privario.nucleussmart.core.screen.notification;

import com.privario.nucleussmart.core.screen.notification.PushNotification.Presenter;
import com.privario.sabretooth.connection.BaseSpapiService.Connector;
import com.privario.sabretooth.data.FeatureAvailabilityStateDao;
import com.privario.sabretooth.manager.notification.PushNotificationManager;
import com.privario.sabretooth.model.ApplicationConfiguration;
import com.privario.wfu.connection.WfuSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class PushNotification_Presenter_Factory implements Factory<Presenter> {
  /**
   * Like the other three providers, this one is only read inside get() and its result is never
   * kept.
   */
  private final Provider<PushNotificationManager> pushNotificationManagerProvider;

  private final Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider;

  private final Provider<ApplicationConfiguration> applicationConfigurationProvider;

  private final Provider<Connector<WfuSpapiService>> serviceConnectorProvider;

  public PushNotification_Presenter_Factory(
      Provider<PushNotificationManager> pushNotificationManagerProvider,
      Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider,
      Provider<ApplicationConfiguration> applicationConfigurationProvider,
      Provider<Connector<WfuSpapiService>> serviceConnectorProvider) {
    this.pushNotificationManagerProvider = pushNotificationManagerProvider;
    this.featureAvailabilityStateDaoProvider = featureAvailabilityStateDaoProvider;
    this.applicationConfigurationProvider = applicationConfigurationProvider;
    this.serviceConnectorProvider = serviceConnectorProvider;
  }

  @Override
  public Presenter get() {
    // Each call resolves all four providers again and returns a new Presenter, so no instance is
    // shared between calls.
    return new Presenter(
        pushNotificationManagerProvider.get(),
        featureAvailabilityStateDaoProvider.get(),
        applicationConfigurationProvider.get(),
        serviceConnectorProvider.get());
  }

  public static PushNotification_Presenter_Factory create(
      Provider<PushNotificationManager> pushNotificationManagerProvider,
      Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider,
      Provider<ApplicationConfiguration> applicationConfigurationProvider,
      Provider<Connector<WfuSpapiService>> serviceConnectorProvider) {
    return new PushNotification_Presenter_Factory(
        pushNotificationManagerProvider,
        featureAvailabilityStateDaoProvider,
        applicationConfigurationProvider,
        serviceConnectorProvider);
  }

  /** Proxies {@link PushNotification.Presenter#Presenter} */
  public static Presenter newInstance(
      PushNotificationManager pushNotificationManager,
      FeatureAvailabilityStateDao featureAvailabilityStateDao,
      ApplicationConfiguration applicationConfiguration,
      Connector<WfuSpapiService> serviceConnector) {
    // Bypasses the providers entirely, so the caller must supply every dependency already
    // resolved.
    return new Presenter(
        pushNotificationManager,
        featureAvailabilityStateDao,
        applicationConfiguration,
        serviceConnector);
  }
}
