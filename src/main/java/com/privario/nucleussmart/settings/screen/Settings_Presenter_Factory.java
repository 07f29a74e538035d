/*
 * Builds the main settings Presenter for Dagger from twelve injected providers. create and the
 * constructor only store the providers. get resolves all twelve at call time and passes them to
 * newInstance, which forwards them positionally to the Presenter constructor. Nothing is shared
 * between calls except what the providers themselves return.
 */
package com.privario.nucleussmart.settings.screen;

import com.privario.atlas.Atlas;
import com.privario.cds.account.AtlasAccountDao;
import com.privario.nucleussmart.core.data.PrivacySettingsDao;
import com.privario.nucleussmart.core.data.SettingsDao;
import com.privario.nucleussmart.core.data.clean.DaoCleaner;
import com.privario.nucleussmart.core.manager.ErrorStateManager;
import com.privario.nucleussmart.core.util.AppMode;
import com.privario.nucleussmart.settings.util.AnalyticsLogger;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.data.FeatureAvailabilityStateDao;
import com.privario.sabretooth.util.NetworkConnectivity;
import com.privario.spapi.SpapiManager;
import com.privario.wfu.connection.WfuSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The twelve provider fields mirror the Presenter constructor parameters one for one and in the
 * same order. Adding a constructor dependency means adding a field, a constructor parameter, a
 * create parameter, a newInstance parameter and a get call.
 */
@DaggerGenerated
public final class Settings_Presenter_Factory implements Factory<Settings.Presenter> {
  /**
   * Typed to a connector for WfuSpapiService, unlike the processor-settings factory, which takes a
   * connector for BaseSpapiService; the binding must supply this exact parameterised type.
   */
  private final Provider<BaseSpapiService.Connector<WfuSpapiService>> serviceConnectorProvider;

  private final Provider<SpapiManager> spapiManagerProvider;

  private final Provider<Atlas> atlasProvider;

  private final Provider<AtlasAccountDao> atlasAccountDaoProvider;

  private final Provider<NetworkConnectivity> networkConnectivityProvider;

  private final Provider<DaoCleaner> daoCleanerProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  private final Provider<ErrorStateManager> errorStateManagerProvider;

  private final Provider<AppMode> appModeProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  private final Provider<PrivacySettingsDao> privacySettingsDaoProvider;

  private final Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider;

  /**
   * Stores the providers without calling them, so building the factory creates no dependencies.
   */
  public Settings_Presenter_Factory(
      Provider<BaseSpapiService.Connector<WfuSpapiService>> serviceConnectorProvider,
      Provider<SpapiManager> spapiManagerProvider,
      Provider<Atlas> atlasProvider,
      Provider<AtlasAccountDao> atlasAccountDaoProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<DaoCleaner> daoCleanerProvider,
      Provider<SettingsDao> settingsDaoProvider,
      Provider<ErrorStateManager> errorStateManagerProvider,
      Provider<AppMode> appModeProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<PrivacySettingsDao> privacySettingsDaoProvider,
      Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.spapiManagerProvider = spapiManagerProvider;
    this.atlasProvider = atlasProvider;
    this.atlasAccountDaoProvider = atlasAccountDaoProvider;
    this.networkConnectivityProvider = networkConnectivityProvider;
    this.daoCleanerProvider = daoCleanerProvider;
    this.settingsDaoProvider = settingsDaoProvider;
    this.errorStateManagerProvider = errorStateManagerProvider;
    this.appModeProvider = appModeProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.privacySettingsDaoProvider = privacySettingsDaoProvider;
    this.featureAvailabilityStateDaoProvider = featureAvailabilityStateDaoProvider;
  }

  /**
   * Resolves the providers left to right in constructor order and yields a new Presenter on each
   * call. If any provider throws, no Presenter is built and the values resolved before it are not
   * used.
   */
  @Override
  public Settings.Presenter get() {
    return newInstance(serviceConnectorProvider.get(), spapiManagerProvider.get(), atlasProvider.get(), atlasAccountDaoProvider.get(), networkConnectivityProvider.get(), daoCleanerProvider.get(), settingsDaoProvider.get(), errorStateManagerProvider.get(), appModeProvider.get(), analyticsLoggerProvider.get(), privacySettingsDaoProvider.get(), featureAvailabilityStateDaoProvider.get());
  }

  /**
   * Equivalent to the public constructor: it only wraps the providers and resolves none of them.
   */
  public static Settings_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<WfuSpapiService>> serviceConnectorProvider,
      Provider<SpapiManager> spapiManagerProvider, Provider<Atlas> atlasProvider,
      Provider<AtlasAccountDao> atlasAccountDaoProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<DaoCleaner> daoCleanerProvider, Provider<SettingsDao> settingsDaoProvider,
      Provider<ErrorStateManager> errorStateManagerProvider, Provider<AppMode> appModeProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<PrivacySettingsDao> privacySettingsDaoProvider,
      Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider) {
    return new Settings_Presenter_Factory(serviceConnectorProvider, spapiManagerProvider, atlasProvider, atlasAccountDaoProvider, networkConnectivityProvider, daoCleanerProvider, settingsDaoProvider, errorStateManagerProvider, appModeProvider, analyticsLoggerProvider, privacySettingsDaoProvider, featureAvailabilityStateDaoProvider);
  }

  /**
   * Values are forwarded positionally, so this parameter list must stay in the Presenter
   * constructor's order. Every parameter here has a distinct type, which keeps two arguments from
   * being swapped without a type mismatch.
   */
  public static Settings.Presenter newInstance(BaseSpapiService.Connector<WfuSpapiService> serviceConnector,
      SpapiManager spapiManager, Atlas atlas, AtlasAccountDao atlasAccountDao,
      NetworkConnectivity networkConnectivity, DaoCleaner daoCleaner, SettingsDao settingsDao,
      ErrorStateManager errorStateManager, AppMode appMode, AnalyticsLogger analyticsLogger,
      PrivacySettingsDao privacySettingsDao,
      FeatureAvailabilityStateDao featureAvailabilityStateDao) {
    return new Settings.Presenter(serviceConnector, spapiManager, atlas, atlasAccountDao, networkConnectivity, daoCleaner, settingsDao, errorStateManager, appMode, analyticsLogger, privacySettingsDao, featureAvailabilityStateDao);
  }
}
