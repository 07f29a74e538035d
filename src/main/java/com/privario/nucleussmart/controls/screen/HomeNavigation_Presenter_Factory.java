/*
 * Builds a HomeNavigation.Presenter from twelve dependencies, each held as a Provider. The
 * constructor and create only store the providers, so nothing is fetched when the factory is
 * built. Only get resolves them: it asks every provider for a value and passes the twelve values
 * to newInstance, which calls the Presenter constructor directly. Because providers rather than
 * values are kept, each get call receives what the providers return at that moment.
 */
package com.privario.nucleussmart.controls.screen;

import com.privario.atlas.Atlas;
import com.privario.cds.Cds;
import com.privario.cds.account.AtlasAccountDao;
import com.privario.nucleussmart.core.data.ClientRemoteNotificationStateDao;
import com.privario.nucleussmart.core.data.PrivacySettingsDao;
import com.privario.nucleussmart.core.data.SettingsDao;
import com.privario.nucleussmart.core.manager.ErrorStateManager;
import com.privario.nucleussmart.core.util.AppMode;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.data.FeatureAvailabilityStateDao;
import com.privario.sabretooth.model.ApplicationConfiguration;
import com.privario.sabretooth.usecase.SoundProcessorRestarter;
import com.privario.wfu.connection.WfuSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class HomeNavigation_Presenter_Factory implements Factory<HomeNavigation.Presenter> {
  /**
   * Typed with WfuSpapiService, so the binding must be for that exact parameterized Connector, not
   * the one over BaseSpapiService that ProcessorAlerts_Presenter_Factory takes.
   */
  private final Provider<BaseSpapiService.Connector<WfuSpapiService>> serviceConnectorProvider;

  private final Provider<Atlas> atlasProvider;

  private final Provider<AtlasAccountDao> atlasAccountDaoProvider;

  private final Provider<Cds> cdsProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  private final Provider<ClientRemoteNotificationStateDao> notificationStateDaoProvider;

  private final Provider<AppMode> appModeProvider;

  private final Provider<ErrorStateManager> errorStateManagerProvider;

  private final Provider<ApplicationConfiguration> applicationConfigurationProvider;

  private final Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider;

  private final Provider<PrivacySettingsDao> privacySettingsDaoProvider;

  /**
   * The same SoundProcessorRestarter type also feeds the restart dialog ViewModel through
   * ControlsModule_ProvideRestartSoundProcessorDialogViewModelFactory in this document.
   */
  private final Provider<SoundProcessorRestarter> soundProcessorRestarterProvider;

  /**
   * This parameter order is repeated in create, get and newInstance; adding or removing a
   * dependency means changing the fields, this constructor, create, get and newInstance together
   * so the lists stay in step.
   */
  public HomeNavigation_Presenter_Factory(
      Provider<BaseSpapiService.Connector<WfuSpapiService>> serviceConnectorProvider,
      Provider<Atlas> atlasProvider, Provider<AtlasAccountDao> atlasAccountDaoProvider,
      Provider<Cds> cdsProvider, Provider<SettingsDao> settingsDaoProvider,
      Provider<ClientRemoteNotificationStateDao> notificationStateDaoProvider,
      Provider<AppMode> appModeProvider, Provider<ErrorStateManager> errorStateManagerProvider,
      Provider<ApplicationConfiguration> applicationConfigurationProvider,
      Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider,
      Provider<PrivacySettingsDao> privacySettingsDaoProvider,
      Provider<SoundProcessorRestarter> soundProcessorRestarterProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.atlasProvider = atlasProvider;
    this.atlasAccountDaoProvider = atlasAccountDaoProvider;
    this.cdsProvider = cdsProvider;
    this.settingsDaoProvider = settingsDaoProvider;
    this.notificationStateDaoProvider = notificationStateDaoProvider;
    this.appModeProvider = appModeProvider;
    this.errorStateManagerProvider = errorStateManagerProvider;
    this.applicationConfigurationProvider = applicationConfigurationProvider;
    this.featureAvailabilityStateDaoProvider = featureAvailabilityStateDaoProvider;
    this.privacySettingsDaoProvider = privacySettingsDaoProvider;
    this.soundProcessorRestarterProvider = soundProcessorRestarterProvider;
  }

  @Override
  public HomeNavigation.Presenter get() {
    // Java evaluates arguments left to right, so the providers are asked in field order, starting
    // with serviceConnectorProvider; if one throws, the rest are not asked and no Presenter is
    // built.
    return newInstance(serviceConnectorProvider.get(), atlasProvider.get(), atlasAccountDaoProvider.get(), cdsProvider.get(), settingsDaoProvider.get(), notificationStateDaoProvider.get(), appModeProvider.get(), errorStateManagerProvider.get(), applicationConfigurationProvider.get(), featureAvailabilityStateDaoProvider.get(), privacySettingsDaoProvider.get(), soundProcessorRestarterProvider.get());
  }

  /**
   * Wraps the same twelve providers in a new factory and adds no checks beyond what the
   * constructor does.
   */
  public static HomeNavigation_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<WfuSpapiService>> serviceConnectorProvider,
      Provider<Atlas> atlasProvider, Provider<AtlasAccountDao> atlasAccountDaoProvider,
      Provider<Cds> cdsProvider, Provider<SettingsDao> settingsDaoProvider,
      Provider<ClientRemoteNotificationStateDao> notificationStateDaoProvider,
      Provider<AppMode> appModeProvider, Provider<ErrorStateManager> errorStateManagerProvider,
      Provider<ApplicationConfiguration> applicationConfigurationProvider,
      Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider,
      Provider<PrivacySettingsDao> privacySettingsDaoProvider,
      Provider<SoundProcessorRestarter> soundProcessorRestarterProvider) {
    return new HomeNavigation_Presenter_Factory(serviceConnectorProvider, atlasProvider, atlasAccountDaoProvider, cdsProvider, settingsDaoProvider, notificationStateDaoProvider, appModeProvider, errorStateManagerProvider, applicationConfigurationProvider, featureAvailabilityStateDaoProvider, privacySettingsDaoProvider, soundProcessorRestarterProvider);
  }

  /**
   * Takes ready values, so callers that already hold the dependencies can build a Presenter
   * without any providers; this method checks none of them for null.
   */
  public static HomeNavigation.Presenter newInstance(
      BaseSpapiService.Connector<WfuSpapiService> serviceConnector, Atlas atlas,
      AtlasAccountDao atlasAccountDao, Cds cds, SettingsDao settingsDao,
      ClientRemoteNotificationStateDao notificationStateDao, AppMode appMode,
      ErrorStateManager errorStateManager, ApplicationConfiguration applicationConfiguration,
      FeatureAvailabilityStateDao featureAvailabilityStateDao,
      PrivacySettingsDao privacySettingsDao, SoundProcessorRestarter soundProcessorRestarter) {
    return new HomeNavigation.Presenter(serviceConnector, atlas, atlasAccountDao, cds, settingsDao, notificationStateDao, appMode, errorStateManager, applicationConfiguration, featureAvailabilityStateDao, privacySettingsDao, soundProcessorRestarter);
  }
}
