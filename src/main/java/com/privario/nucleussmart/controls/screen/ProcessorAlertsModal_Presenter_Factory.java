/*
 * Builds a ProcessorAlertsModal.Presenter from six dependencies kept as Providers and resolved
 * only when get runs. One of them is a BriefBatteryStatusReader, whose factory in this document
 * wraps a BatteryStatusReader, and ControlsModule can produce that type from a
 * DefaultBatteryStatusReader. The types therefore line up as DefaultBatteryStatusReader, then
 * BatteryStatusReader, then BriefBatteryStatusReader, then this presenter.
 */
package com.privario.nucleussmart.controls.screen;

import com.privario.nucleussmart.controls.model.BriefBatteryStatusReader;
import com.privario.nucleussmart.core.data.PrivacySettingsDao;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.data.FeatureAvailabilityStateDao;
import com.privario.sabretooth.data.NotificationStateDao;
import com.privario.sabretooth.model.ApplicationConfiguration;
import com.privario.wfu.connection.WfuSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class ProcessorAlertsModal_Presenter_Factory implements Factory<ProcessorAlertsModal.Presenter> {
  /**
   * Typed with WfuSpapiService like the connector HomeNavigation_Presenter_Factory takes, so both
   * need a binding of the same parameterized type.
   */
  private final Provider<BaseSpapiService.Connector<WfuSpapiService>> serviceConnectorProvider;

  private final Provider<BriefBatteryStatusReader> briefBatteryStatusReaderProvider;

  private final Provider<ApplicationConfiguration> applicationConfigurationProvider;

  /**
   * NotificationStateDao is a different type from the ClientRemoteNotificationStateDao that
   * HomeNavigation_Presenter_Factory takes, so each needs its own binding.
   */
  private final Provider<NotificationStateDao> notificationStateDaoProvider;

  private final Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider;

  private final Provider<PrivacySettingsDao> privacySettingsDaoProvider;

  public ProcessorAlertsModal_Presenter_Factory(
      Provider<BaseSpapiService.Connector<WfuSpapiService>> serviceConnectorProvider,
      Provider<BriefBatteryStatusReader> briefBatteryStatusReaderProvider,
      Provider<ApplicationConfiguration> applicationConfigurationProvider,
      Provider<NotificationStateDao> notificationStateDaoProvider,
      Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider,
      Provider<PrivacySettingsDao> privacySettingsDaoProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.briefBatteryStatusReaderProvider = briefBatteryStatusReaderProvider;
    this.applicationConfigurationProvider = applicationConfigurationProvider;
    this.notificationStateDaoProvider = notificationStateDaoProvider;
    this.featureAvailabilityStateDaoProvider = featureAvailabilityStateDaoProvider;
    this.privacySettingsDaoProvider = privacySettingsDaoProvider;
  }

  @Override
  public ProcessorAlertsModal.Presenter get() {
    // Providers are asked left to right in field order on every call; if any throws, the later
    // ones are not asked and no Presenter is created.
    return newInstance(serviceConnectorProvider.get(), briefBatteryStatusReaderProvider.get(), applicationConfigurationProvider.get(), notificationStateDaoProvider.get(), featureAvailabilityStateDaoProvider.get(), privacySettingsDaoProvider.get());
  }

  /**
   * Matches the constructor's parameters; keep the order of constructor, create, get and
   * newInstance the same when a dependency changes.
   */
  public static ProcessorAlertsModal_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<WfuSpapiService>> serviceConnectorProvider,
      Provider<BriefBatteryStatusReader> briefBatteryStatusReaderProvider,
      Provider<ApplicationConfiguration> applicationConfigurationProvider,
      Provider<NotificationStateDao> notificationStateDaoProvider,
      Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider,
      Provider<PrivacySettingsDao> privacySettingsDaoProvider) {
    return new ProcessorAlertsModal_Presenter_Factory(serviceConnectorProvider, briefBatteryStatusReaderProvider, applicationConfigurationProvider, notificationStateDaoProvider, featureAvailabilityStateDaoProvider, privacySettingsDaoProvider);
  }

  public static ProcessorAlertsModal.Presenter newInstance(
      BaseSpapiService.Connector<WfuSpapiService> serviceConnector,
      BriefBatteryStatusReader briefBatteryStatusReader,
      ApplicationConfiguration applicationConfiguration,
      NotificationStateDao notificationStateDao,
      FeatureAvailabilityStateDao featureAvailabilityStateDao,
      PrivacySettingsDao privacySettingsDao) {
    // Builds the Presenter directly from ready values, none of which are checked for null here.
    return new ProcessorAlertsModal.Presenter(serviceConnector, briefBatteryStatusReader, applicationConfiguration, notificationStateDao, featureAvailabilityStateDao, privacySettingsDao);
  }
}
