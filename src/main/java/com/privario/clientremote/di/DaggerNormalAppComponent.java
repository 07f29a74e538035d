/*
 * Builds and holds the app's dependency graph. The Builder collects module instances, the
 * constructor keeps the modules that later methods need, and initialize turns each module factory
 * into a Provider. Most providers are wrapped in DoubleCheck, so the first get() creates the
 * object and every later get() returns that same instance. No object is built up front: a
 * dependency and everything it needs appear the first time a caller asks for it. Callers then use
 * the NormalAppComponent methods, which return those shared instances, create a new presenter or
 * logger per call, or fill fields of App, AppJobService and several activities and fragments.
 */
package com.privario.clientremote.di;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.privario.account.AccountManager;
import com.privario.atlas.Atlas;
import com.privario.atlas.notifications.PushNotificationsManager;
import com.privario.cds.Cds;
import com.privario.cds.account.AtlasAccountDao;
import com.privario.clientremote.App;
import com.privario.clientremote.App_MembersInjector;
import com.privario.clientremote.connection.RealSpapiServiceDelegate;
import com.privario.clientremote.service.AppJobService;
import com.privario.clientremote.service.AppJobService_MembersInjector;
import com.privario.nucleussmart.controls.di.ControlsModule;
import com.privario.nucleussmart.controls.di.ControlsModule_ProvideAnalyticsLoggerFactory;
import com.privario.nucleussmart.controls.di.ControlsModule_ProvideBatteryStatusReaderFactory;
import com.privario.nucleussmart.controls.di.ControlsModule_ProvideRestartSoundProcessorDialogViewModelFactory;
import com.privario.nucleussmart.controls.model.BatteryStatusReader;
import com.privario.nucleussmart.controls.model.BriefBatteryStatusReader;
import com.privario.nucleussmart.controls.model.DefaultBatteryStatusReader;
import com.privario.nucleussmart.controls.screen.HomeNavigation;
import com.privario.nucleussmart.controls.screen.ProcessorAlerts;
import com.privario.nucleussmart.controls.screen.ProcessorAlertsModal;
import com.privario.nucleussmart.controls.screen.control.ExpandedControl;
import com.privario.nucleussmart.controls.screen.control.RootControl;
import com.privario.nucleussmart.controls.screen.notification.AcknowledgeableAlarm;
import com.privario.nucleussmart.controls.screen.notification.Alert;
import com.privario.nucleussmart.controls.screen.notification.RemoteCheckNotificationModal;
import com.privario.nucleussmart.controls.screen.notification.WfuNotificationModal;
import com.privario.nucleussmart.controls.screen.status.BriefProcessorStatus;
import com.privario.nucleussmart.controls.screen.status.DetailedProcessorStatus;
import com.privario.nucleussmart.controls.screen.status.ProcessorStatus;
import com.privario.nucleussmart.controls.viewmodels.RestartSoundProcessorDialogViewModel;
import com.privario.nucleussmart.core.data.AppUpdateDao;
import com.privario.nucleussmart.core.data.ClientRemoteNotificationStateDao;
import com.privario.nucleussmart.core.data.PrivacySettingsDao;
import com.privario.nucleussmart.core.data.SettingsDao;
import com.privario.nucleussmart.core.data.SoundCheckDao;
import com.privario.nucleussmart.core.data.clean.DaoCleaner;
import com.privario.nucleussmart.core.data.disk.CdsFeatureAvailabilityStateDao;
import com.privario.nucleussmart.core.manager.AppUpdateManagerDelegate;
import com.privario.nucleussmart.core.manager.DomainUploadManager;
import com.privario.nucleussmart.core.manager.ErrorStateManager;
import com.privario.nucleussmart.core.manager.RealAtlasConfigurationManager;
import com.privario.nucleussmart.core.model.ErrorState;
import com.privario.nucleussmart.core.screen.FirmwareReleaseNotes;
import com.privario.nucleussmart.core.screen.SyncableScreen;
import com.privario.nucleussmart.core.screen.notification.FirmwareUpdate;
import com.privario.nucleussmart.core.screen.notification.ForegroundService;
import com.privario.nucleussmart.core.screen.notification.PushNotification;
import com.privario.nucleussmart.core.ui.ExtraMenuDelegate;
import com.privario.nucleussmart.core.ui.activity.LocationServicesConnectedDelegate;
import com.privario.nucleussmart.core.util.AppMode;
import com.privario.nucleussmart.core.util.InAppUpdateDownloadConfirmationDelay;
import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsLogger;
import com.privario.nucleussmart.datasyncconsent.di.DataSyncConsentModule;
import com.privario.nucleussmart.datasyncconsent.di.DataSyncConsentModule_ProvideAnalyticsLoggerFactory;
import com.privario.nucleussmart.datasyncconsent.screen.DataSyncConsent;
import com.privario.nucleussmart.datasyncconsent.screen.OnboardingDataSync;
import com.privario.nucleussmart.fmp.di.FmpModule;
import com.privario.nucleussmart.fmp.di.FmpModule_ProvideAnalyticsLoggerFactory;
import com.privario.nucleussmart.fmp.model.ProcessorLocator;
import com.privario.nucleussmart.fmp.screen.FindMyProcessor;
import com.privario.nucleussmart.fmp.screen.FindMyProcessorProximity;
import com.privario.nucleussmart.fmp.screen.FindMyProcessorProximityContainer;
import com.privario.nucleussmart.fmp.screen.Geolocation;
import com.privario.nucleussmart.fmp.screen.GeolocationContainer;
import com.privario.nucleussmart.fmp.screen.LocationPermission;
import com.privario.nucleussmart.fmp.screen.NoSavedLocation;
import com.privario.nucleussmart.fmp.ui.activity.FindMyProcessorActivity;
import com.privario.nucleussmart.fmp.ui.activity.FindMyProcessorActivity_MembersInjector;
import com.privario.nucleussmart.fmp.ui.fragment.geolocation.GeolocationFragment;
import com.privario.nucleussmart.fmp.ui.fragment.geolocation.GeolocationFragment_MembersInjector;
import com.privario.nucleussmart.hearingtracker.connection.DataLogConnector;
import com.privario.nucleussmart.hearingtracker.data.CouchbaseDataLogDatabase;
import com.privario.nucleussmart.hearingtracker.data.DataLogDao;
import com.privario.nucleussmart.hearingtracker.di.HearingTrackerModule;
import com.privario.nucleussmart.hearingtracker.di.HearingTrackerModule_ProvideAnalyticsLoggerFactory;
import com.privario.nucleussmart.hearingtracker.screen.HearingTrackerDetail;
import com.privario.nucleussmart.hearingtracker.screen.HearingTrackerGoal;
import com.privario.nucleussmart.hearingtracker.screen.HearingTrackerHome;
import com.privario.nucleussmart.onboarding.manager.OnboardingScreenResolver;
import com.privario.nucleussmart.onboarding.screen.OnboardingError;
import com.privario.nucleussmart.onboarding.ui.OnboardingBluetoothRequiredDelegate;
import com.privario.nucleussmart.onboarding.ui.fragment.OnboardingErrorFragment;
import com.privario.nucleussmart.onboarding.ui.fragment.OnboardingErrorFragment_MembersInjector;
import com.privario.nucleussmart.onboarding.ui.menu.ExtraOnboardingMenuDelegate;
import com.privario.nucleussmart.pairing.di.PairingModule;
import com.privario.nucleussmart.pairing.di.PairingModule_ProvideAnalyticsLoggerFactory;
import com.privario.nucleussmart.pairing.screen.AtlasLogin;
import com.privario.nucleussmart.pairing.screen.Pairing;
import com.privario.nucleussmart.pairing.screen.PairingConnected;
import com.privario.nucleussmart.pairing.screen.PairingConnection;
import com.privario.nucleussmart.pairing.screen.PairingDetection;
import com.privario.nucleussmart.pairing.screen.PairingList;
import com.privario.nucleussmart.pairing.screen.PairingNotDetected;
import com.privario.nucleussmart.pairing.screen.PairingPreparation;
import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTest;
import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTestContainer;
import com.privario.nucleussmart.pairing.ui.fragment.AtlasLoginFragment;
import com.privario.nucleussmart.pairing.ui.fragment.AtlasLoginFragment_MembersInjector;
import com.privario.nucleussmart.pairing.ui.fragment.PairingPreparationFragment;
import com.privario.nucleussmart.pairing.ui.fragment.PairingPreparationFragment_MembersInjector;
import com.privario.nucleussmart.settings.di.SettingsModule;
import com.privario.nucleussmart.settings.di.SettingsModule_ProvideAnalyticsLoggerFactory;
import com.privario.nucleussmart.settings.di.SettingsModule_ProvideSettingsAccountDeletionViewModelFactory;
import com.privario.nucleussmart.settings.screen.Settings;
import com.privario.nucleussmart.settings.screen.SettingsAbout;
import com.privario.nucleussmart.settings.screen.SettingsAccountDeletion;
import com.privario.nucleussmart.settings.screen.SettingsAudioStreaming;
import com.privario.nucleussmart.settings.screen.SettingsBilateralControl;
import com.privario.nucleussmart.settings.screen.SettingsClinicDataSharing;
import com.privario.nucleussmart.settings.screen.SettingsDataSync;
import com.privario.nucleussmart.settings.screen.SettingsDiagnostics;
import com.privario.nucleussmart.settings.screen.SettingsFirmwareUpdate;
import com.privario.nucleussmart.settings.screen.SettingsNotifications;
import com.privario.nucleussmart.settings.screen.SettingsProcessorSettings;
import com.privario.nucleussmart.settings.screen.SettingsRegulatory;
import com.privario.nucleussmart.settings.util.AnalyticsLogger;
import com.privario.nucleussmart.soundcheck.di.SoundCheckModule;
import com.privario.nucleussmart.soundcheck.di.SoundCheckModule_ProvideAnalyticsLoggerFactory;
import com.privario.nucleussmart.soundcheck.screen.SoundCheck;
import com.privario.nucleussmart.soundcheck.screen.SoundCheckIntro;
import com.privario.nucleussmart.streamingsetup.di.StreamingSetupModule;
import com.privario.nucleussmart.streamingsetup.di.StreamingSetupModule_ProvideAnalyticsLoggerFactory;
import com.privario.nucleussmart.streamingsetup.di.StreamingSetupModule_ProvideOnboardingBluetoothRequiredDelegateFactory;
import com.privario.nucleussmart.streamingsetup.screen.AshaSetupContainer;
import com.privario.nucleussmart.streamingsetup.screen.AudioStreaming;
import com.privario.nucleussmart.streamingsetup.screen.AudioStreamingSetup;
import com.privario.nucleussmart.streamingsetup.screen.SetupCompleted;
import com.privario.nucleussmart.streamingsetup.screen.SystemSounds;
import com.privario.nucleussmart.streamingsetup.ui.fragment.AudioStreamingFragment;
import com.privario.nucleussmart.streamingsetup.ui.fragment.AudioStreamingFragment_MembersInjector;
import com.privario.nucleussmart.streamingsetup.ui.fragment.AudioStreamingSetupFragment;
import com.privario.nucleussmart.streamingsetup.ui.fragment.AudioStreamingSetupFragment_MembersInjector;
import com.privario.nucleussmart.uplift.di.UpliftModule;
import com.privario.nucleussmart.uplift.di.UpliftModule_ProvideAnalyticsLoggerFactory;
import com.privario.nucleussmart.uplift.screen.RecipientInformation;
import com.privario.nucleussmart.uplift.screen.Uplift;
import com.privario.nucleussmart.uplift.screen.UpliftLoading;
import com.privario.nucleussmart.uplift.screen.UpliftSelection;
import com.privario.nucleussmart.welcome.di.WelcomeModule;
import com.privario.nucleussmart.welcome.di.WelcomeModule_ProvideAnalyticsLoggerFactory;
import com.privario.nucleussmart.welcome.screen.ConnectionAwaiting;
import com.privario.nucleussmart.welcome.screen.Splash;
import com.privario.nucleussmart.welcome.screen.UrlInterceptor;
import com.privario.nucleussmart.welcome.screen.WelcomeReadyToLogin;
import com.privario.nucleussmart.welcome.ui.activity.SplashActivity;
import com.privario.nucleussmart.welcome.ui.activity.SplashActivity_MembersInjector;
import com.privario.sabretooth.analytics.logger.RemoteAssistAnalyticsLogger;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.connection.BluetoothRequired;
import com.privario.sabretooth.data.DataSyncDao;
import com.privario.sabretooth.data.DataSyncSettingsDao;
import com.privario.sabretooth.data.FeatureAvailabilityStateDao;
import com.privario.sabretooth.data.NotificationStateDao;
import com.privario.sabretooth.data.PairingDao;
import com.privario.sabretooth.data.ProcessorDao;
import com.privario.sabretooth.data.PushNotificationDao;
import com.privario.sabretooth.di.ViewModelProviderFactoryModule;
import com.privario.sabretooth.di.ViewModelProviderFactoryModule_ProvideViewModelProviderFactoryFactory;
import com.privario.sabretooth.manager.AppNotificationManager;
import com.privario.sabretooth.manager.AtlasConfigurationManager;
import com.privario.sabretooth.manager.ProcessorOperationManager;
import com.privario.sabretooth.manager.notification.PushNotificationManager;
import com.privario.sabretooth.model.ApplicationConfiguration;
import com.privario.sabretooth.model.ApplicationState;
import com.privario.sabretooth.model.PhoneBatteryState;
import com.privario.sabretooth.service.SpapiConnectorHelper;
import com.privario.sabretooth.service.base.location.LocationProviderUtils;
import com.privario.sabretooth.service.base.location.LocationSettingsUtils;
import com.privario.sabretooth.service.base.notification.PushNotificationsService;
import com.privario.sabretooth.ui.menu.DemoModeMenuCallbacksDelegate;
import com.privario.sabretooth.usecase.SoundProcessorRestarter;
import com.privario.sabretooth.util.DeviceSensorObserver;
import com.privario.sabretooth.util.FrameworkDependency;
import com.privario.sabretooth.util.NetworkConnectivity;
import com.privario.sabretooth.util.OsSettingsStateObservable;
import com.privario.sabretooth.util.PermissionRequestResolver;
import com.privario.sabretooth.util.analytics.AnalyticsAdapter;
import com.privario.sabretooth.util.diagnostics.DiagnosticsFileSender;
import com.privario.sabretooth.util.io.FilesystemAccessDelegate;
import com.privario.spapi.SpapiDeviceTokenManager;
import com.privario.spapi.SpapiManager;
import com.privario.spapi.data.SpapiPreferencesDao;
import com.privario.wfu.WfuReminderDelay;
import com.privario.wfu.connection.WfuSpapiService;
import com.privario.wfu.data.FirmwareUpdateStateDao;
import com.privario.wfu.data.WfuNotificationStateDao;
import com.couchbase.lite.Database;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.Map;

import javax.inject.Provider;

/**
 * One instance of this class is the scope of every DoubleCheck provider it holds, so two
 * components built separately share no cached objects, even when their modules are the same.
 */
@DaggerGenerated
public final class DaggerNormalAppComponent implements NormalAppComponent {
  private final DaggerNormalAppComponent normalAppComponent = this;

  /**
   * Cached application Context from AppModule. The BuildFlavourModule and AppUpdateModule
   * factories take it as an input, because those factories are created without any module
   * instance.
   */
  private Provider<Context> provideAppContextProvider;

  /**
   * Connector for the base Spapi service, the dependency most presenters have in common.
   * provideBasicServiceConnector and provideBasicSpapiService both return this one cached
   * connector.
   */
  private Provider<BaseSpapiService.Connector<BaseSpapiService>> provideBaseSpapiServiceConnectorProvider;

  private Provider<Atlas> provideAtlasProvider;

  /**
   * Concrete manager from AppModule. Only the DefaultBuildModule factory for the
   * AtlasConfigurationManager binding reads it, so the rest of the graph sees the interface type
   * from the next field.
   */
  private Provider<RealAtlasConfigurationManager> provideRealAtlasConfigurationManagerProvider;

  /**
   * Derived by DefaultBuildModule from the real manager above. App, AppJobService, Cds,
   * ForegroundService, Splash, ConnectionAwaiting and RealSpapiServiceDelegate all receive this
   * one instance.
   */
  private Provider<AtlasConfigurationManager> provideAtlasConfigurationManagerProvider;

  private Provider<AccountManager> provideAccountManagerProvider;

  private Provider<FrameworkDependency> provideFrameworkDependencyProvider;

  private Provider<ApplicationConfiguration> provideApplicationConfigurationProvider;

  private Provider<Observable<ApplicationState>> provideAppStateObservableProvider;

  /**
   * Cds depends on four other bindings: the configuration manager, ApplicationConfiguration, the
   * application-state observable and AccountManager. Many DAOs, managers and presenters take Cds,
   * so its first get() also creates those four if they do not exist yet.
   */
  private Provider<Cds> provideCdsProvider;

  private Provider<DiagnosticsFileSender> provideDiagnosticsFileSenderProvider;

  private Provider<ProcessorDao> provideProcessorDaoProvider;

  /**
   * A single Database feeds both ProcessorDao and PairingDao, so both DAOs receive the same cached
   * object.
   */
  private Provider<Database> provideDatabaseProvider;

  private Provider<DataSyncDao> provideDataSyncDaoProvider;

  private Provider<DataSyncSettingsDao> provideDataSyncSettingsDaoProvider;

  private Provider<NetworkConnectivity> provideNetworkConnectivityProvider;

  private Provider<AppNotificationManager> provideAppNotificationManagerProvider;

  private Provider<NotificationStateDao> provideNotificationStateDaoProvider;

  private Provider<OsSettingsStateObservable> provideOsSettingsStateObservableProvider;

  /**
   * Built from ApplicationConfiguration. It is shared by App, many presenters, the connector
   * helper, ErrorStateManager and the BluetoothRequired presenter, which takes nothing else.
   */
  private Provider<SpapiManager> provideSpapiManagerProvider;

  private Provider<ProcessorOperationManager> provideProcessorOperationManagerProvider;

  private Provider<CdsFeatureAvailabilityStateDao> provideCdsFeatureAvailabilityStateDaoProvider;

  /**
   * The interface binding that DefaultBuildModule derives from the Cds-backed DAO of the previous
   * field. HomeNavigation, Settings, SettingsDataSync and the notification presenters read this
   * one.
   */
  private Provider<FeatureAvailabilityStateDao> provideFeatureAvailabilityStateDaoProvider;

  private Provider<AnalyticsAdapter> provideAnalyticsAdapterProvider;

  private Provider<Observable<PhoneBatteryState>> providePhoneBatteryStateObservableProvider;

  private Provider<RemoteAssistAnalyticsLogger> provideRemoteAssistAnalyticsLoggerProvider;

  private Provider<PushNotificationsService> providePushNotificationsServiceProvider;

  private Provider<PushNotificationDao> providePushNotificationDaoProvider;

  private Provider<PushNotificationManager> providePushNotificationManagerProvider;

  private Provider<SpapiConnectorHelper> provideSpapiConnectorHelperProvider;

  private Provider<SoundProcessorRestarter> provideRestartSoundProcessorsUseCaseProvider;

  private Provider<AtlasAccountDao> provideAtlasAccountDaoProvider;

  private Provider<WfuNotificationStateDao> provideWfuNotificationStateDaoProvider;

  /**
   * Connector typed to WfuSpapiService, a binding separate from the base connector. AppJobService,
   * HomeNavigation, Settings, ProcessorAlertsModal, PushNotification and the firmware-update
   * presenters take this one instead of the base connector.
   */
  private Provider<BaseSpapiService.Connector<WfuSpapiService>> provideConnectorProvider;

  private Provider<CommonAnalyticsLogger> provideCommonAnalyticsLoggerProvider;

  private Provider<PrivacySettingsDao> providePrivacySettingsDaoProvider;

  private Provider<FirmwareUpdateStateDao> provideFirmwareUpdateStateDaoProvider;

  private Provider<InAppUpdateDownloadConfirmationDelay> provideInAppUpdateDownloadConfirmationDelayProvider;

  private Provider<AppUpdateDao> provideAppUpdateDaoProvider;

  private Provider<AppUpdateManagerDelegate> provideAppUpdateManagerDelegateProvider;

  /**
   * The ErrorState observable and the ErrorState subject are two separate AppModule bindings, each
   * cached on its own. OnboardingError and PhysicalPresenceTestContainer read the observable.
   * RealSpapiServiceDelegate and the onboarding-error and pairing-preparation fragments receive
   * the subject.
   */
  private Provider<Observable<ErrorState>> provideErrorStateObservableProvider;

  private Provider<Subject<ErrorState>> provideErrorStateSubjectProvider;

  private Provider<LocationServicesConnectedDelegate> provideLocationServicesConnectedDelegateProvider;

  private Provider<SettingsDao> provideSettingsDaoProvider;

  private Provider<PairingDao> providePairingDataProvider;

  private Provider<SpapiPreferencesDao> provideSpapiPreferencesDaoProvider;

  private Provider<DomainUploadManager> provideDomainUploadManagerProvider;

  /**
   * Cached DaoCleaner. It reaches ErrorStateManager and the login, pairing, URL-interceptor and
   * settings presenters, so all of them work through the same cleaner instance.
   */
  private Provider<DaoCleaner> provideDaoCleanerProvider;

  private Provider<OnboardingScreenResolver> provideOnboardingScreenResolverProvider;

  private Provider<LocationSettingsUtils> provideLocationSettingsUtilsProvider;

  private Provider<ErrorStateManager> provideErrorStateManagerProvider;

  private Provider<SoundCheckDao> provideSoundCheckDaoProvider;

  private Provider<ClientRemoteNotificationStateDao> provideCombinedNotificationStateDaoProvider;

  /**
   * A single cached AppMode value. HearingTrackerHome, HomeNavigation and Settings presenters all
   * read it.
   */
  private Provider<AppMode> appModeProvider;

  private Provider<LocationProviderUtils> provideLocationProviderUtilsProvider;

  /**
   * One ProcessorLocator is shared by the GeolocationContainer, Geolocation and NoSavedLocation
   * presenters.
   */
  private Provider<ProcessorLocator> provideProcessorLocatorProvider;

  private Provider<PermissionRequestResolver> providePermissionRequestResolverProvider;

  private Provider<DeviceSensorObserver> provideDeviceSensorObserverProvider;

  private Provider<DataLogDao> provideDataLogDaoProvider;

  /**
   * The token manager comes wrapped in a Single, and the Single object itself is what gets cached
   * and passed to the processor-settings presenter.
   */
  private Provider<Single<SpapiDeviceTokenManager>> provideSpapiDeviceTokenManagerProvider;

  /**
   * The two view-model providers are left without DoubleCheck, so each get() calls the module
   * method again instead of reusing an earlier result. They are reached only through the map that
   * provideViewModelProviderFactory builds.
   */
  private Provider<ViewModel> provideRestartSoundProcessorDialogViewModelProvider;

  private Provider<ViewModel> provideSettingsAccountDeletionViewModelProvider;

  /**
   * The settings-module AnalyticsLogger is held as an uncached Provider so the account-deletion
   * view-model provider can capture it. provideSettingsAnalyticsLogger calls the same module
   * method directly instead.
   */
  private Provider<AnalyticsLogger> provideAnalyticsLoggerProvider;

  private Provider<FilesystemAccessDelegate> provideFilesystemAccessDelegateProvider;

  /**
   * AnalyticsLogger from AnalyticsModule, cached, unlike the per-feature loggers. The numeric
   * suffix keeps it apart from the settings-module logger that has the same simple name. App and
   * RealSpapiServiceDelegate receive it.
   */
  private Provider<com.privario.nucleussmart.core.util.analytic.AnalyticsLogger> provideAnalyticsLoggerProvider2;

  private Provider<WfuReminderDelay> provideWfuReminderProvider;

  /**
   * A BehaviorSubject for phone battery state, bound separately from the observable in
   * providePhoneBatteryStateObservableProvider. App and RealSpapiServiceDelegate receive this
   * subject.
   */
  private Provider<BehaviorSubject<PhoneBatteryState>> providePhoneBatteryStateSubjectProvider;

  private Provider<DataLogConnector> provideDataLogConnectorProvider;

  private Provider<CouchbaseDataLogDatabase> provideCouchbaseDataLogDatabaseProvider;

  private Provider<PushNotificationsManager> providePushNotificationsManagerProvider;

  /**
   * These modules are kept after construction because methods below call their provide methods on
   * demand. AppConfigModule, AppModule, RealAndDemoModeSharedModule, DefaultBuildModule and
   * AnalyticsModule are needed only inside initialize, so they are not stored.
   */
  private final UiModule uiModule;

  private final WelcomeModule welcomeModule;

  private final PairingModule pairingModule;

  private final UpliftModule upliftModule;

  private final DataSyncConsentModule dataSyncConsentModule;

  private final StreamingSetupModule streamingSetupModule;

  private final ControlsModule controlsModule;

  private final ViewModelProviderFactoryModule viewModelProviderFactoryModule;

  private final FmpModule fmpModule;

  private final HearingTrackerModule hearingTrackerModule;

  private final SettingsModule settingsModule;

  private final SoundCheckModule soundCheckModule;

  /**
   * The constructor is private, so the only way to create the component is Builder.build. By then
   * the three required modules have been checked and every other module has been given a default.
   */
  private DaggerNormalAppComponent(AppConfigModule appConfigModuleParam,
      AppModule appModuleParam,
      RealAndDemoModeSharedModule realAndDemoModeSharedModuleParam,
      UiModule uiModuleParam,
      DefaultBuildModule defaultBuildModuleParam,
      WelcomeModule welcomeModuleParam,
      PairingModule pairingModuleParam,
      UpliftModule upliftModuleParam,
      DataSyncConsentModule dataSyncConsentModuleParam,
      StreamingSetupModule streamingSetupModuleParam,
      ControlsModule controlsModuleParam,
      ViewModelProviderFactoryModule viewModelProviderFactoryModuleParam,
      FmpModule fmpModuleParam,
      HearingTrackerModule hearingTrackerModuleParam,
      AnalyticsModule analyticsModuleParam,
      SettingsModule settingsModuleParam,
      SoundCheckModule soundCheckModuleParam) {
    // The stored modules are assigned before initialize runs. initialize reads its own parameters,
    // not these fields, so the two steps do not depend on each other's order.
    this.uiModule = uiModuleParam;
    this.welcomeModule = welcomeModuleParam;
    this.pairingModule = pairingModuleParam;
    this.upliftModule = upliftModuleParam;
    this.dataSyncConsentModule = dataSyncConsentModuleParam;
    this.streamingSetupModule = streamingSetupModuleParam;
    this.controlsModule = controlsModuleParam;
    this.fmpModule = fmpModuleParam;
    this.hearingTrackerModule = hearingTrackerModuleParam;
    this.settingsModule = settingsModuleParam;
    this.viewModelProviderFactoryModule = viewModelProviderFactoryModuleParam;
    this.soundCheckModule = soundCheckModuleParam;
    // After this call every Provider field is set, but no dependency object exists yet: the
    // factories run only when get() is first called.
    initialize(appConfigModuleParam, appModuleParam, realAndDemoModeSharedModuleParam, uiModuleParam, defaultBuildModuleParam, welcomeModuleParam, pairingModuleParam, upliftModuleParam, dataSyncConsentModuleParam, streamingSetupModuleParam, controlsModuleParam, viewModelProviderFactoryModuleParam, fmpModuleParam, hearingTrackerModuleParam, analyticsModuleParam, settingsModuleParam, soundCheckModuleParam);

  }

  /**
   * Set appConfigModule, appModule and analyticsModule on the returned Builder, then call build.
   * Every other module is optional.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Built anew on every call. A fresh DefaultBatteryStatusReader is handed to ControlsModule,
   * which returns the BatteryStatusReader binding. Nothing is cached, so each BriefProcessorStatus
   * and ProcessorAlertsModal presenter gets its own reader.
   */
  private BatteryStatusReader batteryStatusReader() {
    return ControlsModule_ProvideBatteryStatusReaderFactory.provideBatteryStatusReader(controlsModule, new DefaultBatteryStatusReader());
  }

  /**
   * Wraps a freshly built batteryStatusReader each time, so two presenters never share a
   * BriefBatteryStatusReader.
   */
  private BriefBatteryStatusReader briefBatteryStatusReader() {
    return new BriefBatteryStatusReader(batteryStatusReader());
  }

  /**
   * Assigns every Provider field, and the order of the statements matters. Each create(...) call
   * receives the current value of the fields passed to it. A dependency field assigned later would
   * still be null at that point, and the failure would show up only when the dependent object is
   * first requested.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final AppConfigModule appConfigModuleParam,
      final AppModule appModuleParam,
      final RealAndDemoModeSharedModule realAndDemoModeSharedModuleParam,
      final UiModule uiModuleParam,
      final DefaultBuildModule defaultBuildModuleParam,
      final WelcomeModule welcomeModuleParam,
      final PairingModule pairingModuleParam,
      final UpliftModule upliftModuleParam,
      final DataSyncConsentModule dataSyncConsentModuleParam,
      final StreamingSetupModule streamingSetupModuleParam,
      final ControlsModule controlsModuleParam,
      final ViewModelProviderFactoryModule viewModelProviderFactoryModuleParam,
      final FmpModule fmpModuleParam,
      final HearingTrackerModule hearingTrackerModuleParam,
      final AnalyticsModule analyticsModuleParam,
      final SettingsModule settingsModuleParam,
      final SoundCheckModule soundCheckModuleParam) {
    // DoubleCheck caches the first object each factory returns. For example,
    // PairingPreparation.Presenter and SettingsAbout.Presenter both call
    // provideAppContextProvider.get() and receive the same Context.
    this.provideAppContextProvider = DoubleCheck.provider(AppModule_ProvideAppContextFactory.create(appModuleParam));
    this.provideBaseSpapiServiceConnectorProvider = DoubleCheck.provider(AppModule_ProvideBaseSpapiServiceConnectorFactory.create(appModuleParam));
    this.provideAtlasProvider = DoubleCheck.provider(AppModule_ProvideAtlasFactory.create(appModuleParam));
    this.provideRealAtlasConfigurationManagerProvider = DoubleCheck.provider(AppModule_ProvideRealAtlasConfigurationManagerFactory.create(appModuleParam));
    // This statement must come after the real manager's provider is assigned, because it receives
    // that provider. Swapping the two statements would pass a null Provider into the factory.
    this.provideAtlasConfigurationManagerProvider = DoubleCheck.provider(DefaultBuildModule_ProvideAtlasConfigurationManagerFactory.create(defaultBuildModuleParam, provideRealAtlasConfigurationManagerProvider));
    this.provideAccountManagerProvider = DoubleCheck.provider(AppModule_ProvideAccountManagerFactory.create(appModuleParam));
    this.provideFrameworkDependencyProvider = DoubleCheck.provider(AppModule_ProvideFrameworkDependencyFactory.create(appModuleParam));
    this.provideApplicationConfigurationProvider = DoubleCheck.provider(AppConfigModule_ProvideApplicationConfigurationFactory.create(appConfigModuleParam));
    this.provideAppStateObservableProvider = DoubleCheck.provider(AppModule_ProvideAppStateObservableFactory.create(appModuleParam));
    // Cds needs four providers that are all assigned above it. On a first provideCds() call, the
    // Cds factory asks the configuration-manager provider, which in turn asks the real-manager
    // provider. ApplicationConfiguration, the application-state observable and AccountManager are
    // then each built once. A second call runs no factory at all.
    this.provideCdsProvider = DoubleCheck.provider(AppModule_ProvideCdsFactory.create(appModuleParam, provideAtlasConfigurationManagerProvider, provideApplicationConfigurationProvider, provideAppStateObservableProvider, provideAccountManagerProvider));
    this.provideDiagnosticsFileSenderProvider = DoubleCheck.provider(AppModule_ProvideDiagnosticsFileSenderFactory.create(appModuleParam, provideBaseSpapiServiceConnectorProvider, provideApplicationConfigurationProvider, provideCdsProvider));
    // Database is assigned ahead of ProcessorDao even though its field is declared later. The
    // ProcessorDao factory here, and the PairingDao factory further down, both capture this
    // provider.
    this.provideDatabaseProvider = DoubleCheck.provider(AppModule_ProvideDatabaseFactory.create(appModuleParam));
    this.provideProcessorDaoProvider = DoubleCheck.provider(AppModule_ProvideProcessorDaoFactory.create(appModuleParam, provideDatabaseProvider));
    this.provideDataSyncDaoProvider = DoubleCheck.provider(AppModule_ProvideDataSyncDaoFactory.create(appModuleParam, provideCdsProvider));
    this.provideDataSyncSettingsDaoProvider = DoubleCheck.provider(AppModule_ProvideDataSyncSettingsDaoFactory.create(appModuleParam));
    this.provideNetworkConnectivityProvider = DoubleCheck.provider(AppModule_ProvideNetworkConnectivityFactory.create(appModuleParam));
    this.provideAppNotificationManagerProvider = DoubleCheck.provider(AppModule_ProvideAppNotificationManagerFactory.create(appModuleParam));
    this.provideNotificationStateDaoProvider = DoubleCheck.provider(AppModule_ProvideNotificationStateDaoFactory.create(appModuleParam));
    this.provideOsSettingsStateObservableProvider = DoubleCheck.provider(AppModule_ProvideOsSettingsStateObservableFactory.create(appModuleParam));
    this.provideSpapiManagerProvider = DoubleCheck.provider(AppModule_ProvideSpapiManagerFactory.create(appModuleParam, provideApplicationConfigurationProvider));
    // This binding comes from RealAndDemoModeSharedModule rather than AppModule. The same
    // ProcessorOperationManager reaches SoundCheck, the data-log connector and
    // RealSpapiServiceDelegate.
    this.provideProcessorOperationManagerProvider = DoubleCheck.provider(RealAndDemoModeSharedModule_ProvideProcessorOperationManagerFactory.create(realAndDemoModeSharedModuleParam));
    this.provideCdsFeatureAvailabilityStateDaoProvider = DoubleCheck.provider(AppModule_ProvideCdsFeatureAvailabilityStateDaoFactory.create(appModuleParam, provideCdsProvider));
    // DefaultBuildModule receives the Cds-backed DAO provider and returns the
    // FeatureAvailabilityStateDao binding. Cds and the Cds-backed DAO must therefore both be
    // assigned above this statement.
    this.provideFeatureAvailabilityStateDaoProvider = DoubleCheck.provider(DefaultBuildModule_ProvideFeatureAvailabilityStateDaoFactory.create(defaultBuildModuleParam, provideCdsFeatureAvailabilityStateDaoProvider));
    this.provideAnalyticsAdapterProvider = DoubleCheck.provider(AnalyticsModule_ProvideAnalyticsAdapterFactory.create(analyticsModuleParam));
    this.providePhoneBatteryStateObservableProvider = DoubleCheck.provider(AppModule_ProvidePhoneBatteryStateObservableFactory.create(appModuleParam));
    this.provideRemoteAssistAnalyticsLoggerProvider = DoubleCheck.provider(AppModule_ProvideRemoteAssistAnalyticsLoggerFactory.create(appModuleParam, provideAnalyticsAdapterProvider));
    // BuildFlavourModule factories take no module instance, only other providers, which is why the
    // builder's buildFlavourModule setter does not keep its argument.
    this.providePushNotificationsServiceProvider = DoubleCheck.provider(BuildFlavourModule_ProvidePushNotificationsServiceFactory.create());
    this.providePushNotificationDaoProvider = DoubleCheck.provider(BuildFlavourModule_ProvidePushNotificationDaoFactory.create(provideAppContextProvider));
    // The push-notification manager needs the service and DAO from BuildFlavourModule plus network
    // connectivity and FrameworkDependency. All four are assigned above this statement.
    this.providePushNotificationManagerProvider = DoubleCheck.provider(AppModule_ProvidePushNotificationManagerFactory.create(appModuleParam, providePushNotificationsServiceProvider, providePushNotificationDaoProvider, provideNetworkConnectivityProvider, provideFrameworkDependencyProvider));
    this.provideSpapiConnectorHelperProvider = DoubleCheck.provider(AppModule_ProvideSpapiConnectorHelperFactory.create(appModuleParam, provideBaseSpapiServiceConnectorProvider, provideAppContextProvider, provideSpapiManagerProvider));
    // The restart use case depends on the connector helper, which in turn needs the base
    // connector, Context and SpapiManager. The dialog view-model provider further down captures
    // this provider, so it has to be assigned first.
    this.provideRestartSoundProcessorsUseCaseProvider = DoubleCheck.provider(AppModule_ProvideRestartSoundProcessorsUseCaseFactory.create(appModuleParam, provideSpapiConnectorHelperProvider, provideRemoteAssistAnalyticsLoggerProvider));
    this.provideAtlasAccountDaoProvider = DoubleCheck.provider(AppModule_ProvideAtlasAccountDaoFactory.create(appModuleParam));
    this.provideWfuNotificationStateDaoProvider = DoubleCheck.provider(AppModule_ProvideWfuNotificationStateDaoFactory.create(appModuleParam));
    this.provideConnectorProvider = DoubleCheck.provider(AppModule_ProvideConnectorFactory.create(appModuleParam));
    this.provideCommonAnalyticsLoggerProvider = DoubleCheck.provider(AnalyticsModule_ProvideCommonAnalyticsLoggerFactory.create(analyticsModuleParam));
    this.providePrivacySettingsDaoProvider = DoubleCheck.provider(RealAndDemoModeSharedModule_ProvidePrivacySettingsDaoFactory.create(realAndDemoModeSharedModuleParam, provideCdsProvider, provideAtlasAccountDaoProvider, provideFrameworkDependencyProvider));
    this.provideFirmwareUpdateStateDaoProvider = DoubleCheck.provider(AppModule_ProvideFirmwareUpdateStateDaoFactory.create(appModuleParam));
    this.provideInAppUpdateDownloadConfirmationDelayProvider = DoubleCheck.provider(DefaultBuildModule_ProvideInAppUpdateDownloadConfirmationDelayFactory.create(defaultBuildModuleParam));
    // AppUpdateModule factories, like BuildFlavourModule's, are created from providers alone.
    // AppUpdateManagerDelegate needs the AppUpdateDao that is assigned just before it.
    this.provideAppUpdateDaoProvider = DoubleCheck.provider(AppUpdateModule_ProvideAppUpdateDaoFactory.create(provideAppContextProvider));
    this.provideAppUpdateManagerDelegateProvider = DoubleCheck.provider(AppUpdateModule_ProvideAppUpdateManagerDelegateFactory.create(provideAppContextProvider, provideFrameworkDependencyProvider, provideInAppUpdateDownloadConfirmationDelayProvider, provideAppUpdateDaoProvider));
    this.provideErrorStateObservableProvider = DoubleCheck.provider(AppModule_ProvideErrorStateObservableFactory.create(appModuleParam));
    this.provideErrorStateSubjectProvider = DoubleCheck.provider(AppModule_ProvideErrorStateSubjectFactory.create(appModuleParam));
    this.provideLocationServicesConnectedDelegateProvider = DoubleCheck.provider(BuildFlavourModule_ProvideLocationServicesConnectedDelegateFactory.create(provideAppContextProvider));
    this.provideSettingsDaoProvider = DoubleCheck.provider(AppModule_ProvideSettingsDaoFactory.create(appModuleParam));
    this.providePairingDataProvider = DoubleCheck.provider(AppModule_ProvidePairingDataFactory.create(appModuleParam, provideDatabaseProvider));
    this.provideSpapiPreferencesDaoProvider = DoubleCheck.provider(AppModule_ProvideSpapiPreferencesDaoFactory.create(appModuleParam));
    this.provideDomainUploadManagerProvider = DoubleCheck.provider(AppModule_ProvideDomainUploadManagerFactory.create(appModuleParam, provideCdsProvider));
    // DaoCleaner takes ten providers. Its first get() can build Atlas, SettingsDao, PairingDao
    // with the shared Database, the account, firmware-update, Wfu-notification and
    // Spapi-preference DAOs, DomainUploadManager with Cds and its four inputs, and the base
    // connector. Anything already built is reused.
    this.provideDaoCleanerProvider = DoubleCheck.provider(AppModule_ProvideDaoCleanerFactory.create(appModuleParam, provideAtlasProvider, provideSettingsDaoProvider, providePairingDataProvider, provideAtlasAccountDaoProvider, provideFirmwareUpdateStateDaoProvider, provideWfuNotificationStateDaoProvider, provideSpapiPreferencesDaoProvider, provideDomainUploadManagerProvider, provideBaseSpapiServiceConnectorProvider, provideCdsProvider));
    // OnboardingScreenResolver reads nine bindings, from settings and pairing data through to
    // OsSettingsStateObservable. All nine are assigned above this statement.
    this.provideOnboardingScreenResolverProvider = DoubleCheck.provider(AppModule_ProvideOnboardingScreenResolverFactory.create(appModuleParam, provideSettingsDaoProvider, providePairingDataProvider, provideProcessorDaoProvider, provideAtlasAccountDaoProvider, provideAccountManagerProvider, provideCdsProvider, provideSpapiManagerProvider, provideBaseSpapiServiceConnectorProvider, provideOsSettingsStateObservableProvider));
    this.provideLocationSettingsUtilsProvider = DoubleCheck.provider(BuildFlavourModule_ProvideLocationSettingsUtilsFactory.create(provideAppContextProvider));
    // ErrorStateManager captures the DaoCleaner provider, so this statement has to stay below the
    // DaoCleaner assignment.
    this.provideErrorStateManagerProvider = DoubleCheck.provider(AppModule_ProvideErrorStateManagerFactory.create(appModuleParam, provideDaoCleanerProvider, provideSpapiManagerProvider));
    this.provideSoundCheckDaoProvider = DoubleCheck.provider(AppModule_ProvideSoundCheckDaoFactory.create(appModuleParam));
    this.provideCombinedNotificationStateDaoProvider = DoubleCheck.provider(AppModule_ProvideCombinedNotificationStateDaoFactory.create(appModuleParam));
    this.appModeProvider = DoubleCheck.provider(AppModule_AppModeFactory.create(appModuleParam));
    this.provideLocationProviderUtilsProvider = DoubleCheck.provider(BuildFlavourModule_ProvideLocationProviderUtilsFactory.create(provideAppContextProvider));
    // ProcessorLocator combines the location-provider utilities with ProcessorDao, so both of
    // those must be assigned above this statement.
    this.provideProcessorLocatorProvider = DoubleCheck.provider(BuildFlavourModule_ProvideProcessorLocatorFactory.create(provideLocationProviderUtilsProvider, provideProcessorDaoProvider));
    this.providePermissionRequestResolverProvider = DoubleCheck.provider(AppModule_ProvidePermissionRequestResolverFactory.create(appModuleParam));
    this.provideDeviceSensorObserverProvider = DoubleCheck.provider(AppModule_ProvideDeviceSensorObserverFactory.create(appModuleParam));
    this.provideDataLogDaoProvider = DoubleCheck.provider(AppModule_ProvideDataLogDaoFactory.create(appModuleParam, provideCdsProvider));
    this.provideSpapiDeviceTokenManagerProvider = DoubleCheck.provider(AppModule_ProvideSpapiDeviceTokenManagerFactory.create(appModuleParam));
    // There is no DoubleCheck here. Each get() calls the ControlsModule method again with the
    // cached restart use case, and each view-model request through the factory goes through that
    // call.
    this.provideRestartSoundProcessorDialogViewModelProvider = ControlsModule_ProvideRestartSoundProcessorDialogViewModelFactory.create(controlsModuleParam, provideRestartSoundProcessorsUseCaseProvider);
    // The settings AnalyticsLogger provider is also uncached. It must be assigned before the
    // account-deletion view-model provider on the next statement, which captures it.
    this.provideAnalyticsLoggerProvider = SettingsModule_ProvideAnalyticsLoggerFactory.create(settingsModuleParam, provideAnalyticsAdapterProvider, provideCommonAnalyticsLoggerProvider);
    this.provideSettingsAccountDeletionViewModelProvider = SettingsModule_ProvideSettingsAccountDeletionViewModelFactory.create(settingsModuleParam, provideAnalyticsLoggerProvider, provideSettingsDaoProvider, provideAtlasProvider);
    this.provideFilesystemAccessDelegateProvider = DoubleCheck.provider(AppModule_ProvideFilesystemAccessDelegateFactory.create(appModuleParam));
    this.provideAnalyticsLoggerProvider2 = DoubleCheck.provider(AnalyticsModule_ProvideAnalyticsLoggerFactory.create(analyticsModuleParam));
    this.provideWfuReminderProvider = DoubleCheck.provider(DefaultBuildModule_ProvideWfuReminderFactory.create(defaultBuildModuleParam));
    this.providePhoneBatteryStateSubjectProvider = DoubleCheck.provider(AppModule_ProvidePhoneBatteryStateSubjectFactory.create(appModuleParam));
    // The data-log connector takes five providers: Context, Cds, DataLogDao, ProcessorDao and the
    // shared ProcessorOperationManager. All five are assigned earlier.
    this.provideDataLogConnectorProvider = DoubleCheck.provider(AppModule_ProvideDataLogConnectorFactory.create(appModuleParam, provideAppContextProvider, provideCdsProvider, provideDataLogDaoProvider, provideProcessorDaoProvider, provideProcessorOperationManagerProvider));
    this.provideCouchbaseDataLogDatabaseProvider = DoubleCheck.provider(AppModule_ProvideCouchbaseDataLogDatabaseFactory.create(appModuleParam));
    this.providePushNotificationsManagerProvider = DoubleCheck.provider(AppModule_ProvidePushNotificationsManagerFactory.create(appModuleParam));
  }

  /**
   * Sets ten fields of App through its members injector. Each get() either creates the singleton
   * on first use or returns the cached one, so App shares SpapiManager, Atlas and the rest with
   * every presenter.
   */
  private App injectApp(App instance) {
    App_MembersInjector.injectPhoneBatteryState(instance, providePhoneBatteryStateSubjectProvider.get());
    App_MembersInjector.injectAnalyticsLogger(instance, provideAnalyticsLoggerProvider2.get());
    App_MembersInjector.injectSpapiManager(instance, provideSpapiManagerProvider.get());
    App_MembersInjector.injectAtlasConfigurationManager(instance, provideAtlasConfigurationManagerProvider.get());
    App_MembersInjector.injectAtlas(instance, provideAtlasProvider.get());
    App_MembersInjector.injectOsSettingsStateObservable(instance, provideOsSettingsStateObservableProvider.get());
    App_MembersInjector.injectSettingsDao(instance, provideSettingsDaoProvider.get());
    App_MembersInjector.injectAppNotificationManager(instance, provideAppNotificationManagerProvider.get());
    App_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
    App_MembersInjector.injectPushNotificationManager(instance, providePushNotificationManagerProvider.get());
    return instance;
  }

  /**
   * Fills fourteen fields. AppJobService receives the Wfu-typed connector, not the base one. It
   * also receives both PushNotificationManager and PushNotificationsManager, which are separate
   * bindings with separate providers.
   */
  private AppJobService injectAppJobService(AppJobService instance) {
    AppJobService_MembersInjector.injectErrorManager(instance, provideErrorStateManagerProvider.get());
    AppJobService_MembersInjector.injectAtlas(instance, provideAtlasProvider.get());
    AppJobService_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
    AppJobService_MembersInjector.injectAtlasConfigurationManager(instance, provideAtlasConfigurationManagerProvider.get());
    AppJobService_MembersInjector.injectCds(instance, provideCdsProvider.get());
    AppJobService_MembersInjector.injectProcessorDao(instance, provideProcessorDaoProvider.get());
    AppJobService_MembersInjector.injectOldDataLogDatabase(instance, provideCouchbaseDataLogDatabaseProvider.get());
    AppJobService_MembersInjector.injectSettingsDao(instance, provideSettingsDaoProvider.get());
    AppJobService_MembersInjector.injectServiceConnector(instance, provideConnectorProvider.get());
    AppJobService_MembersInjector.injectFirmwareUpdateDao(instance, provideFirmwareUpdateStateDaoProvider.get());
    AppJobService_MembersInjector.injectDomainUploadManager(instance, provideDomainUploadManagerProvider.get());
    AppJobService_MembersInjector.injectAppConfiguration(instance, provideApplicationConfigurationProvider.get());
    AppJobService_MembersInjector.injectPushNotificationManager(instance, providePushNotificationManagerProvider.get());
    AppJobService_MembersInjector.injectPushNotificationsManager(instance, providePushNotificationsManagerProvider.get());
    return instance;
  }

  /**
   * Only Atlas and AccountManager are injected, and both are the component's cached instances.
   */
  private AtlasLoginFragment injectAtlasLoginFragment(AtlasLoginFragment instance) {
    AtlasLoginFragment_MembersInjector.injectAtlas(instance, provideAtlasProvider.get());
    AtlasLoginFragment_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
    return instance;
  }

  /**
   * Each injection builds a new OnboardingBluetoothRequiredDelegate around a new presenter, so the
   * two streaming fragments never share one delegate.
   */
  private AudioStreamingFragment injectAudioStreamingFragment(AudioStreamingFragment instance) {
    AudioStreamingFragment_MembersInjector.injectBluetoothRequiredDelegate(instance, onboardingBluetoothRequiredDelegate());
    return instance;
  }

  private AudioStreamingSetupFragment injectAudioStreamingSetupFragment(AudioStreamingSetupFragment instance) {
    AudioStreamingSetupFragment_MembersInjector.injectBluetoothRequiredDelegate(instance, onboardingBluetoothRequiredDelegate());
    return instance;
  }

  /**
   * FindMyProcessorActivity and SplashActivity receive the same cached
   * LocationServicesConnectedDelegate.
   */
  private FindMyProcessorActivity injectFindMyProcessorActivity(FindMyProcessorActivity instance) {
    FindMyProcessorActivity_MembersInjector.injectLocationServicesConnectedDelegate(instance, provideLocationServicesConnectedDelegateProvider.get());
    return instance;
  }

  /**
   * The map view delegate comes from a static BuildFlavourModule method that is called on each
   * injection, with no caching and no module instance.
   */
  private GeolocationFragment injectGeolocationFragment(GeolocationFragment instance) {
    GeolocationFragment_MembersInjector.injectMapsDelegate(instance, BuildFlavourModule_ProvideMapViewDelegateFactory.provideMapViewDelegate());
    return instance;
  }

  /**
   * The onboarding-error and pairing-preparation fragments both receive the cached ErrorState
   * subject, the same one RealSpapiServiceDelegate gets.
   */
  private OnboardingErrorFragment injectOnboardingErrorFragment(OnboardingErrorFragment instance) {
    OnboardingErrorFragment_MembersInjector.injectErrorStateSubject(instance, provideErrorStateSubjectProvider.get());
    return instance;
  }

  private PairingPreparationFragment injectPairingPreparationFragment(PairingPreparationFragment instance) {
    PairingPreparationFragment_MembersInjector.injectErrorStateSubject(instance, provideErrorStateSubjectProvider.get());
    return instance;
  }

  private SplashActivity injectSplashActivity(SplashActivity instance) {
    SplashActivity_MembersInjector.injectLocationServicesConnectedDelegate(instance, provideLocationServicesConnectedDelegateProvider.get());
    return instance;
  }

  /**
   * Builds a new map on each call, sized for its two entries. Keys are view-model classes and
   * values are the uncached providers, so a lookup by RestartSoundProcessorDialogViewModel.class
   * or SettingsAccountDeletion.ViewModel.class reaches its provider, while any other class has no
   * entry.
   */
  private Map<Class<? extends ViewModel>, Provider<ViewModel>> mapOfClassOfAndProviderOfViewModel(
      ) {
    return MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(2).put(RestartSoundProcessorDialogViewModel.class, provideRestartSoundProcessorDialogViewModelProvider).put(SettingsAccountDeletion.ViewModel.class, provideSettingsAccountDeletionViewModelProvider).build();
  }

  /**
   * Called once per fragment injection. StreamingSetupModule receives a fresh presenter from
   * presenterOfView every time.
   */
  private OnboardingBluetoothRequiredDelegate onboardingBluetoothRequiredDelegate() {
    return StreamingSetupModule_ProvideOnboardingBluetoothRequiredDelegateFactory.provideOnboardingBluetoothRequiredDelegate(streamingSetupModule, presenterOfView());
  }

  /**
   * UiModule builds a BluetoothRequired presenter around the cached SpapiManager. A new presenter
   * is requested on every call.
   */
  private BluetoothRequired.Presenter<BluetoothRequired.View> presenterOfView() {
    return UiModule_ProvideBluetoothRequiredPresenterFactory.provideBluetoothRequiredPresenter(uiModule, provideSpapiManagerProvider.get());
  }

  /**
   * Each presenter method constructs a new presenter per call from cached dependencies.
   * AcknowledgeableAlarm and Alert take the same three inputs, so they see the same settings DAO,
   * app-state stream and base connector.
   */
  @Override
  public AcknowledgeableAlarm.Presenter acknowledgeableAlarmPresenter() {
    return new AcknowledgeableAlarm.Presenter(provideSettingsDaoProvider.get(), provideAppStateObservableProvider.get(), provideBaseSpapiServiceConnectorProvider.get());
  }

  @Override
  public Alert.Presenter alertPresenter() {
    return new Alert.Presenter(provideSettingsDaoProvider.get(), provideAppStateObservableProvider.get(), provideBaseSpapiServiceConnectorProvider.get());
  }

  @Override
  public AshaSetupContainer.Presenter ashaSetupContainerPresenter() {
    // The resolver passed here is the same cached OnboardingScreenResolver that
    // provideOnboardingScreenResolver returns.
    return new AshaSetupContainer.Presenter(provideOnboardingScreenResolverProvider.get(), provideSettingsDaoProvider.get(), provideBaseSpapiServiceConnectorProvider.get());
  }

  @Override
  public AtlasLogin.Presenter atlasLoginPresenter() {
    // Mixes cached bindings with providePairingAnalyticsLogger(), which builds a new pairing
    // logger for this presenter.
    return new AtlasLogin.Presenter(provideApplicationConfigurationProvider.get(), provideAtlasProvider.get(), provideAccountManagerProvider.get(), provideAtlasAccountDaoProvider.get(), provideDaoCleanerProvider.get(), provideOnboardingScreenResolverProvider.get(), providePairingAnalyticsLogger(), provideNetworkConnectivityProvider.get());
  }

  @Override
  public AudioStreaming.Presenter audioStreamingPresenter() {
    return new AudioStreaming.Presenter(provideSettingsDaoProvider.get(), provideBaseSpapiServiceConnectorProvider.get());
  }

  @Override
  public AudioStreamingSetup.Presenter audioStreamingSetupPresenter() {
    return new AudioStreamingSetup.Presenter(provideSettingsDaoProvider.get(), provideBaseSpapiServiceConnectorProvider.get());
  }

  @Override
  public BriefProcessorStatus.Presenter briefProcessorStatusPresenter() {
    // Gets the cached base connector plus its own BriefBatteryStatusReader, freshly built by
    // briefBatteryStatusReader.
    return new BriefProcessorStatus.Presenter(provideBaseSpapiServiceConnectorProvider.get(), briefBatteryStatusReader());
  }

  @Override
  public ConnectionAwaiting.Presenter connectionAwaitingPresenter() {
    // ConnectionAwaiting, Splash and ForegroundService presenters all read the same cached
    // AtlasConfigurationManager.
    return new ConnectionAwaiting.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideAtlasConfigurationManagerProvider.get());
  }

  @Override
  public DataSyncConsent.Presenter dataSyncConsentPresenter() {
    return new DataSyncConsent.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideApplicationConfigurationProvider.get(), provideCdsProvider.get(), provideSettingsDaoProvider.get(), provideAtlasAccountDaoProvider.get());
  }

  @Override
  public SyncableScreen.DefaultPresenter defaultSyncableScreenPresenter() {
    // Takes only the base connector, which this presenter shares with every other presenter that
    // uses it.
    return new SyncableScreen.DefaultPresenter(provideBaseSpapiServiceConnectorProvider.get());
  }

  @Override
  public DetailedProcessorStatus.Presenter detailedProcessorStatusPresenter() {
    return new DetailedProcessorStatus.Presenter(provideBaseSpapiServiceConnectorProvider.get());
  }

  @Override
  public ExpandedControl.Presenter expandedControlPresenter() {
    return new ExpandedControl.Presenter(provideBaseSpapiServiceConnectorProvider.get());
  }

  @Override
  public FindMyProcessor.Presenter findMyProcessorPresenter() {
    return new FindMyProcessor.Presenter(provideSettingsDaoProvider.get());
  }

  @Override
  public FindMyProcessorProximityContainer.Presenter findMyProcessorProximityContainerPresenter() {
    return new FindMyProcessorProximityContainer.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideSpapiManagerProvider.get());
  }

  @Override
  public FindMyProcessorProximity.Presenter findMyProcessorProximityPresenter() {
    // The cached DeviceSensorObserver is given only to this presenter among those shown.
    return new FindMyProcessorProximity.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideDeviceSensorObserverProvider.get());
  }

  @Override
  public FirmwareUpdate.Presenter firmwareUpdatePresenter() {
    // Uses the Wfu-typed connector rather than the base one, together with the Wfu
    // notification-state DAO.
    return new FirmwareUpdate.Presenter(provideAppStateObservableProvider.get(), provideWfuNotificationStateDaoProvider.get(), provideConnectorProvider.get());
  }

  @Override
  public GeolocationContainer.Presenter geolocationContainerPresenter() {
    // The cached ProcessorLocator passed here is the same one used by the Geolocation and
    // NoSavedLocation presenters.
    return new GeolocationContainer.Presenter(provideLocationSettingsUtilsProvider.get(), provideProcessorLocatorProvider.get());
  }

  @Override
  public Geolocation.Presenter geolocationPresenter() {
    return new Geolocation.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideLocationProviderUtilsProvider.get(), provideProcessorLocatorProvider.get());
  }

  @Override
  public HearingTrackerDetail.Presenter hearingTrackerDetailPresenter() {
    return new HearingTrackerDetail.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideDataLogDaoProvider.get(), provideCdsProvider.get(), provideSettingsDaoProvider.get());
  }

  @Override
  public HearingTrackerGoal.Presenter hearingTrackerGoalPresenter() {
    return new HearingTrackerGoal.Presenter(provideCdsProvider.get());
  }

  @Override
  public HearingTrackerHome.Presenter hearingTrackerHomePresenter() {
    return new HearingTrackerHome.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideCdsProvider.get(), provideAtlasAccountDaoProvider.get(), provideApplicationConfigurationProvider.get(), appModeProvider.get());
  }

  @Override
  public HomeNavigation.Presenter homeNavigationPresenter() {
    // The widest presenter, with twelve cached inputs. Among them are the restart use case and
    // ErrorStateManager, and the first use of ErrorStateManager can build DaoCleaner and its whole
    // dependency tree.
    return new HomeNavigation.Presenter(provideConnectorProvider.get(), provideAtlasProvider.get(), provideAtlasAccountDaoProvider.get(), provideCdsProvider.get(), provideSettingsDaoProvider.get(), provideCombinedNotificationStateDaoProvider.get(), appModeProvider.get(), provideErrorStateManagerProvider.get(), provideApplicationConfigurationProvider.get(), provideFeatureAvailabilityStateDaoProvider.get(), providePrivacySettingsDaoProvider.get(), provideRestartSoundProcessorsUseCaseProvider.get());
  }

  @Override
  public void inject(App app) {
    injectApp(app);
  }

  @Override
  public void inject(AppJobService appJobService) {
    injectAppJobService(appJobService);
  }

  @Override
  public void inject(FindMyProcessorActivity findMyProcessorActivity) {
    injectFindMyProcessorActivity(findMyProcessorActivity);
  }

  @Override
  public void inject(GeolocationFragment geolocationFragment) {
    injectGeolocationFragment(geolocationFragment);
  }

  @Override
  public void inject(OnboardingErrorFragment onboardingErrorFragment) {
    injectOnboardingErrorFragment(onboardingErrorFragment);
  }

  @Override
  public void inject(AtlasLoginFragment atlasLoginFragment) {
    injectAtlasLoginFragment(atlasLoginFragment);
  }

  @Override
  public void inject(PairingPreparationFragment pairingPreparationFragment) {
    injectPairingPreparationFragment(pairingPreparationFragment);
  }

  @Override
  public void inject(AudioStreamingFragment audioStreamingFragment) {
    injectAudioStreamingFragment(audioStreamingFragment);
  }

  @Override
  public void inject(AudioStreamingSetupFragment audioStreamingSetupFragment) {
    injectAudioStreamingSetupFragment(audioStreamingSetupFragment);
  }

  @Override
  public void inject(SplashActivity splashActivity) {
    injectSplashActivity(splashActivity);
  }

  @Override
  public LocationPermission.Presenter locationPermissionPresenter() {
    return new LocationPermission.Presenter(providePermissionRequestResolverProvider.get());
  }

  @Override
  public NoSavedLocation.Presenter noSavedLocationPresenter() {
    return new NoSavedLocation.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideProcessorLocatorProvider.get());
  }

  @Override
  public OnboardingDataSync.Presenter onboardingDataSyncPresenter() {
    return new OnboardingDataSync.Presenter(provideCdsProvider.get(), provideAtlasAccountDaoProvider.get(), provideSettingsDaoProvider.get());
  }

  @Override
  public PairingConnected.Presenter pairingConnectedPresenter() {
    // PairingConnected, PairingList and PairingPreparation presenters receive the same cached
    // DaoCleaner.
    return new PairingConnected.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideDaoCleanerProvider.get());
  }

  @Override
  public PairingConnection.Presenter pairingConnectionPresenter() {
    return new PairingConnection.Presenter(provideBaseSpapiServiceConnectorProvider.get());
  }

  @Override
  public PairingDetection.Presenter pairingDetectionPresenter() {
    return new PairingDetection.Presenter(provideSpapiManagerProvider.get());
  }

  @Override
  public PairingList.Presenter pairingListPresenter() {
    return new PairingList.Presenter(provideApplicationConfigurationProvider.get(), provideBaseSpapiServiceConnectorProvider.get(), provideSpapiManagerProvider.get(), provideDaoCleanerProvider.get());
  }

  @Override
  public PairingNotDetected.Presenter pairingNotDetectedPresenter() {
    return new PairingNotDetected.Presenter(provideApplicationConfigurationProvider.get());
  }

  @Override
  public PairingPreparation.Presenter pairingPreparationPresenter() {
    // The application Context is passed directly, alongside the location-settings utilities from
    // BuildFlavourModule.
    return new PairingPreparation.Presenter(provideAppContextProvider.get(), provideSpapiManagerProvider.get(), provideLocationSettingsUtilsProvider.get(), provideDaoCleanerProvider.get());
  }

  @Override
  public Pairing.Presenter pairingPresenter() {
    return new Pairing.Presenter(provideSpapiManagerProvider.get());
  }

  @Override
  public PhysicalPresenceTestContainer.Presenter physicalPresenceTestContainerPresenter() {
    // Reads ErrorState through the observable binding, not through the subject the onboarding
    // fragments receive.
    return new PhysicalPresenceTestContainer.Presenter(provideErrorStateObservableProvider.get(), provideSpapiManagerProvider.get());
  }

  @Override
  public PhysicalPresenceTest.Presenter physicalPresenceTestPresenter() {
    return new PhysicalPresenceTest.Presenter(provideBaseSpapiServiceConnectorProvider.get());
  }

  @Override
  public ProcessorAlertsModal.Presenter processorAlertsModalPresenter() {
    // Receives a fresh BriefBatteryStatusReader and the Wfu-typed connector.
    // ProcessorAlerts.Presenter, by contrast, takes only the base connector.
    return new ProcessorAlertsModal.Presenter(provideConnectorProvider.get(), briefBatteryStatusReader(), provideApplicationConfigurationProvider.get(), provideNotificationStateDaoProvider.get(), provideFeatureAvailabilityStateDaoProvider.get(), providePrivacySettingsDaoProvider.get());
  }

  @Override
  public ProcessorAlerts.Presenter processorAlertsPresenter() {
    return new ProcessorAlerts.Presenter(provideBaseSpapiServiceConnectorProvider.get());
  }

  @Override
  public SettingsProcessorSettings.Presenter processorSettingsPresenter() {
    // provideSettingsAnalyticsLogger() runs on every call, so this presenter's settings logger is
    // not shared with any other presenter.
    return new SettingsProcessorSettings.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideSpapiManagerProvider.get(), provideDaoCleanerProvider.get(), provideSpapiDeviceTokenManagerProvider.get(), provideSettingsAnalyticsLogger());
  }

  @Override
  public SettingsRegulatory.Presenter processorSettingsRegulatoryPresenter() {
    return new SettingsRegulatory.Presenter(provideApplicationConfigurationProvider.get());
  }

  @Override
  public ProcessorStatus.Presenter processorStatusPresenter() {
    return new ProcessorStatus.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideSettingsDaoProvider.get(), provideSoundCheckDaoProvider.get());
  }

  /**
   * The accessors from here on hand out cached instances directly, for code that asks the
   * component rather than receiving fields by injection.
   */
  @Override
  public AccountManager provideAccountManager() {
    return provideAccountManagerProvider.get();
  }

  @Override
  public AnalyticsAdapter provideAnalyticsAdapter() {
    return provideAnalyticsAdapterProvider.get();
  }

  @Override
  public AppUpdateManagerDelegate provideAppUpdateManagerDelegate() {
    return provideAppUpdateManagerDelegateProvider.get();
  }

  @Override
  public ApplicationConfiguration provideApplicationConfiguration() {
    return provideApplicationConfigurationProvider.get();
  }

  @Override
  public Context provideApplicationContext() {
    return provideAppContextProvider.get();
  }

  @Override
  public Observable<ApplicationState> provideApplicationStateObservable() {
    return provideAppStateObservableProvider.get();
  }

  @Override
  public Atlas provideAtlas() {
    return provideAtlasProvider.get();
  }

  @Override
  public AtlasAccountDao provideAtlasAccountDao() {
    return provideAtlasAccountDaoProvider.get();
  }

  @Override
  public AtlasConfigurationManager provideAtlasConfigurationManager() {
    return provideAtlasConfigurationManagerProvider.get();
  }

  @Override
  public BaseSpapiService.Connector<BaseSpapiService> provideBasicServiceConnector() {
    return provideBaseSpapiServiceConnectorProvider.get();
  }

  @Override
  public BaseSpapiService.Connector<BaseSpapiService> provideBasicSpapiService() {
    // Returns the same connector as provideBasicServiceConnector; the two accessor names lead to
    // one binding.
    return provideBaseSpapiServiceConnectorProvider.get();
  }

  @Override
  public Cds provideCds() {
    return provideCdsProvider.get();
  }

  @Override
  public CommonAnalyticsLogger provideCommonAnalyticsLogger() {
    return provideCommonAnalyticsLoggerProvider.get();
  }

  @Override
  public com.privario.nucleussmart.controls.util.analytics.AnalyticsLogger provideControlsAnalyticsLogger() {
    // Per-feature analytics loggers are rebuilt on every call. The module's static method is
    // invoked with the cached AnalyticsAdapter and, for Controls, the cached CommonAnalyticsLogger
    // as well.
    return ControlsModule_ProvideAnalyticsLoggerFactory.provideAnalyticsLogger(controlsModule, provideAnalyticsAdapterProvider.get(), provideCommonAnalyticsLoggerProvider.get());
  }

  @Override
  public com.privario.nucleussmart.datasyncconsent.util.analytics.AnalyticsLogger provideDataSyncConsentAnalyticsLogger() {
    // The DataSyncConsent logger is given only the AnalyticsAdapter. The HearingTracker and Uplift
    // loggers are built the same way.
    return DataSyncConsentModule_ProvideAnalyticsLoggerFactory.provideAnalyticsLogger(dataSyncConsentModule, provideAnalyticsAdapterProvider.get());
  }

  @Override
  public DataSyncDao provideDataSyncDao() {
    return provideDataSyncDaoProvider.get();
  }

  @Override
  public DataSyncSettingsDao provideDataSyncSettingsDao() {
    return provideDataSyncSettingsDaoProvider.get();
  }

  @Override
  public DemoModeMenuCallbacksDelegate provideDemoModeMenuCallbacksDelegate() {
    // UiModule's demo-mode delegate is built per call from the stored module, with no other
    // dependency.
    return UiModule_ProvideDemoModeMenuCallbacksDelegateFactory.provideDemoModeMenuCallbacksDelegate(uiModule);
  }

  @Override
  public DiagnosticsFileSender provideDiagnosticsFileSender() {
    return provideDiagnosticsFileSenderProvider.get();
  }

  @Override
  public ExtraMenuDelegate provideExtraMenuDelegate() {
    // Both extra-menu delegates are rebuilt on each call from UiModule and the cached Context.
    return UiModule_ProvideExtraMenuDelegateFactory.provideExtraMenuDelegate(uiModule, provideAppContextProvider.get());
  }

  @Override
  public ExtraOnboardingMenuDelegate provideExtraOnboardingMenuDelegate() {
    return UiModule_ProvideExtraOnboardingMenuDelegateFactory.provideExtraOnboardingMenuDelegate(uiModule, provideAppContextProvider.get());
  }

  @Override
  public FeatureAvailabilityStateDao provideFeatureAvailabilityStateDao() {
    return provideFeatureAvailabilityStateDaoProvider.get();
  }

  @Override
  public FirmwareReleaseNotes.Presenter provideFirmwareReleaseNotesPresenter() {
    return new FirmwareReleaseNotes.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideFirmwareUpdateStateDaoProvider.get());
  }

  @Override
  public com.privario.nucleussmart.fmp.util.analytics.AnalyticsLogger provideFmpAnalyticsLogger() {
    return FmpModule_ProvideAnalyticsLoggerFactory.provideAnalyticsLogger(fmpModule, provideAnalyticsAdapterProvider.get(), provideCommonAnalyticsLoggerProvider.get());
  }

  @Override
  public ForegroundService.Presenter provideForegroundServicePresenter() {
    return new ForegroundService.Presenter(provideAppStateObservableProvider.get(), provideAtlasConfigurationManagerProvider.get());
  }

  @Override
  public FrameworkDependency provideFrameworkDependency() {
    return provideFrameworkDependencyProvider.get();
  }

  @Override
  public com.privario.nucleussmart.hearingtracker.util.analytics.AnalyticsLogger provideHearingTrackerAnalyticsLogger() {
    return HearingTrackerModule_ProvideAnalyticsLoggerFactory.provideAnalyticsLogger(hearingTrackerModule, provideAnalyticsAdapterProvider.get());
  }

  @Override
  public NetworkConnectivity provideNetworkConnectivity() {
    return provideNetworkConnectivityProvider.get();
  }

  @Override
  public AppNotificationManager provideNotificationManager() {
    return provideAppNotificationManagerProvider.get();
  }

  @Override
  public NotificationStateDao provideNotificationStateDao() {
    return provideNotificationStateDaoProvider.get();
  }

  @Override
  public OnboardingError.Presenter provideOnboardingErrorPresenter() {
    // Reads ErrorState through the observable and logs through the plain AnalyticsAdapter rather
    // than a feature logger.
    return new OnboardingError.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideErrorStateObservableProvider.get(), provideAnalyticsAdapterProvider.get());
  }

  @Override
  public OnboardingScreenResolver provideOnboardingScreenResolver() {
    return provideOnboardingScreenResolverProvider.get();
  }

  @Override
  public OsSettingsStateObservable provideOsSettingsStateObservable() {
    return provideOsSettingsStateObservableProvider.get();
  }

  @Override
  public com.privario.nucleussmart.pairing.util.analytics.AnalyticsLogger providePairingAnalyticsLogger() {
    // atlasLoginPresenter also calls this method, so each new AtlasLogin presenter gets its own
    // pairing logger.
    return PairingModule_ProvideAnalyticsLoggerFactory.provideAnalyticsLogger(pairingModule, provideAnalyticsAdapterProvider.get(), provideCommonAnalyticsLoggerProvider.get());
  }

  @Override
  public Observable<PhoneBatteryState> providePhoneBatteryStateObservable() {
    return providePhoneBatteryStateObservableProvider.get();
  }

  @Override
  public PrivacySettingsDao providePrivacySettingsDao() {
    return providePrivacySettingsDaoProvider.get();
  }

  @Override
  public ProcessorDao provideProcessorDao() {
    return provideProcessorDaoProvider.get();
  }

  @Override
  public ProcessorOperationManager provideProcessorOperationManager() {
    return provideProcessorOperationManagerProvider.get();
  }

  @Override
  public PushNotificationDao providePushNotificationDao() {
    return providePushNotificationDaoProvider.get();
  }

  @Override
  public PushNotificationManager providePushNotificationManager() {
    return providePushNotificationManagerProvider.get();
  }

  @Override
  public RealSpapiServiceDelegate provideRealSpapiServiceDelegate() {
    // Returns a new delegate on every call, fed twenty cached bindings. The first call can build
    // much of the graph, such as the data-log connector with Cds and ProcessorOperationManager.
    // Later delegates share all of those instances.
    return new RealSpapiServiceDelegate(provideAppContextProvider.get(), provideSettingsDaoProvider.get(), provideAtlasProvider.get(), provideAnalyticsLoggerProvider2.get(), provideApplicationConfigurationProvider.get(), provideErrorStateSubjectProvider.get(), provideAppStateObservableProvider.get(), provideLocationProviderUtilsProvider.get(), provideProcessorDaoProvider.get(), providePairingDataProvider.get(), provideFirmwareUpdateStateDaoProvider.get(), provideWfuNotificationStateDaoProvider.get(), provideWfuReminderProvider.get(), provideFrameworkDependencyProvider.get(), provideFilesystemAccessDelegateProvider.get(), provideSpapiManagerProvider.get(), providePhoneBatteryStateSubjectProvider.get(), provideAtlasConfigurationManagerProvider.get(), provideDataLogConnectorProvider.get(), provideProcessorOperationManagerProvider.get());
  }

  @Override
  public RemoteAssistAnalyticsLogger provideRemoteAssistAnalyticsLogger() {
    return provideRemoteAssistAnalyticsLoggerProvider.get();
  }

  @Override
  public SoundProcessorRestarter provideRestartSoundProcessorsUseCase() {
    return provideRestartSoundProcessorsUseCaseProvider.get();
  }

  @Override
  public AnalyticsLogger provideSettingsAnalyticsLogger() {
    // Uses the same module method as the uncached settings-logger provider, but calls it directly.
    // Settings, SettingsDiagnostics, SettingsFirmwareUpdate and processor-settings presenters each
    // get a new logger from it.
    return SettingsModule_ProvideAnalyticsLoggerFactory.provideAnalyticsLogger(settingsModule, provideAnalyticsAdapterProvider.get(), provideCommonAnalyticsLoggerProvider.get());
  }

  @Override
  public com.privario.nucleussmart.soundcheck.util.analytics.AnalyticsLogger provideSoundCheckAnalyticsLogger() {
    return SoundCheckModule_ProvideAnalyticsLoggerFactory.provideAnalyticsLogger(soundCheckModule, provideAnalyticsAdapterProvider.get(), provideCommonAnalyticsLoggerProvider.get());
  }

  @Override
  public SpapiConnectorHelper provideSpapiConnectorHelper() {
    return provideSpapiConnectorHelperProvider.get();
  }

  @Override
  public SpapiManager provideSpapiManager() {
    return provideSpapiManagerProvider.get();
  }

  @Override
  public com.privario.nucleussmart.streamingsetup.util.analytics.AnalyticsLogger provideStreamingSetupAnalyticsLogger() {
    return StreamingSetupModule_ProvideAnalyticsLoggerFactory.provideAnalyticsLogger(streamingSetupModule, provideAnalyticsAdapterProvider.get(), provideCommonAnalyticsLoggerProvider.get());
  }

  @Override
  public com.privario.nucleussmart.uplift.util.analytics.AnalyticsLogger provideUpliftAnalyticsLogger() {
    return UpliftModule_ProvideAnalyticsLoggerFactory.provideAnalyticsLogger(upliftModule, provideAnalyticsAdapterProvider.get());
  }

  @Override
  public ViewModelProvider.Factory provideViewModelProviderFactory() {
    // Returns a new ViewModelProvider.Factory on every call, built over a freshly assembled
    // two-entry map. The view-model providers inside the map are the same fields each time.
    return ViewModelProviderFactoryModule_ProvideViewModelProviderFactoryFactory.provideViewModelProviderFactory(viewModelProviderFactoryModule, mapOfClassOfAndProviderOfViewModel());
  }

  @Override
  public com.privario.nucleussmart.welcome.util.analytics.AnalyticsLogger provideWelcomeAnalyticsLogger() {
    return WelcomeModule_ProvideAnalyticsLoggerFactory.provideAnalyticsLogger(welcomeModule, provideAnalyticsAdapterProvider.get(), provideCommonAnalyticsLoggerProvider.get());
  }

  @Override
  public ApplicationConfiguration provideWelcomeAppConfiguration() {
    // The same cached ApplicationConfiguration as provideApplicationConfiguration, exposed under a
    // second name.
    return provideApplicationConfigurationProvider.get();
  }

  @Override
  public BaseSpapiService.Connector<WfuSpapiService> provideWfuServiceConnector() {
    // Exposes the Wfu-typed connector, which is a binding separate from
    // provideBasicServiceConnector.
    return provideConnectorProvider.get();
  }

  @Override
  public PushNotification.Presenter pushNotificationPresenter() {
    return new PushNotification.Presenter(providePushNotificationManagerProvider.get(), provideFeatureAvailabilityStateDaoProvider.get(), provideApplicationConfigurationProvider.get(), provideConnectorProvider.get());
  }

  @Override
  public RecipientInformation.Presenter recipientInformationPresenter() {
    // RecipientInformation needs no dependencies, so a plain new presenter is returned.
    return new RecipientInformation.Presenter();
  }

  @Override
  public RemoteCheckNotificationModal.Presenter remoteCheckNotificationModalPresenter() {
    return new RemoteCheckNotificationModal.Presenter(provideNotificationStateDaoProvider.get(), providePrivacySettingsDaoProvider.get());
  }

  @Override
  public RootControl.Presenter rootControlPresenter() {
    return new RootControl.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideSettingsDaoProvider.get(), provideOsSettingsStateObservableProvider.get(), provideSpapiManagerProvider.get());
  }

  @Override
  public SettingsAbout.Presenter settingsAboutPresenter() {
    return new SettingsAbout.Presenter(provideApplicationConfigurationProvider.get(), provideBaseSpapiServiceConnectorProvider.get(), provideAppContextProvider.get());
  }

  @Override
  public SettingsAudioStreaming.Presenter settingsAudioStreamingPresenter() {
    return new SettingsAudioStreaming.Presenter(provideApplicationConfigurationProvider.get(), provideSpapiManagerProvider.get(), provideOsSettingsStateObservableProvider.get(), provideBaseSpapiServiceConnectorProvider.get());
  }

  @Override
  public SettingsBilateralControl.Presenter settingsBilateralControlPresenter() {
    return new SettingsBilateralControl.Presenter(provideSettingsDaoProvider.get());
  }

  @Override
  public SettingsClinicDataSharing.Presenter settingsClinicDataSharingPresenter() {
    return new SettingsClinicDataSharing.Presenter(provideApplicationConfigurationProvider.get(), providePrivacySettingsDaoProvider.get());
  }

  @Override
  public SettingsDataSync.Presenter settingsDataSyncPresenter() {
    return new SettingsDataSync.Presenter(provideApplicationConfigurationProvider.get(), provideCdsProvider.get(), provideSettingsDaoProvider.get(), provideAtlasAccountDaoProvider.get(), provideFeatureAvailabilityStateDaoProvider.get(), provideNetworkConnectivityProvider.get());
  }

  @Override
  public SettingsDiagnostics.Presenter settingsDiagnosticsPresenter() {
    // Combines the cached DiagnosticsFileSender, which depends on the base connector,
    // ApplicationConfiguration and Cds, with a new settings logger.
    return new SettingsDiagnostics.Presenter(provideApplicationConfigurationProvider.get(), provideDiagnosticsFileSenderProvider.get(), provideNetworkConnectivityProvider.get(), provideBaseSpapiServiceConnectorProvider.get(), provideSettingsAnalyticsLogger(), provideCdsProvider.get());
  }

  @Override
  public SettingsFirmwareUpdate.Presenter settingsFirmwareUpdatePresenter() {
    return new SettingsFirmwareUpdate.Presenter(provideSpapiManagerProvider.get(), provideConnectorProvider.get(), provideSettingsAnalyticsLogger());
  }

  @Override
  public SettingsNotifications.Presenter settingsNotificationsPresenter() {
    return new SettingsNotifications.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideSettingsDaoProvider.get());
  }

  @Override
  public Settings.Presenter settingsPresenter() {
    // Takes twelve inputs. Like HomeNavigation it takes the Wfu-typed connector and
    // ErrorStateManager, and it also receives DaoCleaner directly along with a fresh settings
    // logger.
    return new Settings.Presenter(provideConnectorProvider.get(), provideSpapiManagerProvider.get(), provideAtlasProvider.get(), provideAtlasAccountDaoProvider.get(), provideNetworkConnectivityProvider.get(), provideDaoCleanerProvider.get(), provideSettingsDaoProvider.get(), provideErrorStateManagerProvider.get(), appModeProvider.get(), provideSettingsAnalyticsLogger(), providePrivacySettingsDaoProvider.get(), provideFeatureAvailabilityStateDaoProvider.get());
  }

  @Override
  public SetupCompleted.Presenter setupCompletedPresenter() {
    return new SetupCompleted.Presenter(provideBaseSpapiServiceConnectorProvider.get());
  }

  @Override
  public SoundCheckIntro.Presenter soundCheckIntroPresenter() {
    return new SoundCheckIntro.Presenter(provideSettingsDaoProvider.get());
  }

  @Override
  public SoundCheck.Presenter soundCheckPresenter() {
    // Takes six cached inputs, including the SoundCheckDao and the ProcessorOperationManager from
    // the shared module.
    return new SoundCheck.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideSoundCheckDaoProvider.get(), provideProcessorOperationManagerProvider.get(), provideFilesystemAccessDelegateProvider.get(), provideOsSettingsStateObservableProvider.get(), provideSpapiManagerProvider.get());
  }

  @Override
  public Splash.Presenter splashPresenter() {
    return new Splash.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideAtlasConfigurationManagerProvider.get(), provideApplicationConfigurationProvider.get(), provideAtlasAccountDaoProvider.get());
  }

  @Override
  public SystemSounds.Presenter systemSoundsPresenter() {
    return new SystemSounds.Presenter(provideOsSettingsStateObservableProvider.get(), provideSettingsDaoProvider.get());
  }

  @Override
  public UpliftLoading.Presenter upliftLoadingPresenter() {
    return new UpliftLoading.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideAtlasAccountDaoProvider.get(), provideSettingsDaoProvider.get(), provideCdsProvider.get(), provideErrorStateManagerProvider.get(), provideAtlasProvider.get());
  }

  @Override
  public Uplift.Presenter upliftPresenter() {
    return new Uplift.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideAtlasProvider.get(), provideAtlasAccountDaoProvider.get(), provideSettingsDaoProvider.get(), provideDomainUploadManagerProvider.get(), provideCdsProvider.get());
  }

  @Override
  public UpliftSelection.Presenter upliftSelectionPresenter() {
    return new UpliftSelection.Presenter(provideBaseSpapiServiceConnectorProvider.get());
  }

  @Override
  public UrlInterceptor.Presenter urlInterceptorPresenter() {
    // provideWelcomeAnalyticsLogger() builds a new welcome logger for each presenter created here.
    return new UrlInterceptor.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideAccountManagerProvider.get(), provideAtlasAccountDaoProvider.get(), provideDaoCleanerProvider.get(), provideWelcomeAnalyticsLogger());
  }

  @Override
  public WelcomeReadyToLogin.Presenter welcomeReadyToLoginPresenter() {
    return new WelcomeReadyToLogin.Presenter(provideNetworkConnectivityProvider.get());
  }

  @Override
  public WfuNotificationModal.Presenter wfuNotificationModalPresenter() {
    // Pairs the Wfu DAO and connector with a new controls logger from
    // provideControlsAnalyticsLogger.
    return new WfuNotificationModal.Presenter(provideWfuNotificationStateDaoProvider.get(), provideConnectorProvider.get(), provideControlsAnalyticsLogger());
  }

  /**
   * Setters reject null at once through Preconditions.checkNotNull. A module that is never set
   * stays null only until build either requires it or creates a default.
   */
  public static final class Builder {
    private AppConfigModule appConfigModule;

    private AppModule appModule;

    private RealAndDemoModeSharedModule realAndDemoModeSharedModule;

    private UiModule uiModule;

    private DefaultBuildModule defaultBuildModule;

    private WelcomeModule welcomeModule;

    private PairingModule pairingModule;

    private UpliftModule upliftModule;

    private DataSyncConsentModule dataSyncConsentModule;

    private StreamingSetupModule streamingSetupModule;

    private ControlsModule controlsModule;

    private ViewModelProviderFactoryModule viewModelProviderFactoryModule;

    private FmpModule fmpModule;

    private HearingTrackerModule hearingTrackerModule;

    private AnalyticsModule analyticsModule;

    private SettingsModule settingsModule;

    private SoundCheckModule soundCheckModule;

    /**
     * Private, so instances come only from DaggerNormalAppComponent.builder().
     */
    private Builder() {
    }

    /**
     * The argument is null-checked and then dropped, because initialize creates the
     * AppUpdateModule factories from providers alone.
     */
    @Deprecated
    public Builder appUpdateModule(AppUpdateModule appUpdateModule) {
      Preconditions.checkNotNull(appUpdateModule);
      return this;
    }

    /**
     * As with appUpdateModule, the argument is null-checked and discarded, because
     * BuildFlavourModule factories take no module instance.
     */
    @Deprecated
    public Builder buildFlavourModule(BuildFlavourModule buildFlavourModule) {
      Preconditions.checkNotNull(buildFlavourModule);
      return this;
    }

    /**
     * Required: AppConfigModule has no default, so build fails if it was never set.
     */
    public Builder appConfigModule(AppConfigModule appConfigModule) {
      this.appConfigModule = Preconditions.checkNotNull(appConfigModule);
      return this;
    }

    /**
     * Required: AppModule feeds most bindings in initialize, and build fails without it.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Optional: if this is never set, build falls back to a no-argument
     * RealAndDemoModeSharedModule.
     */
    public Builder realAndDemoModeSharedModule(RealAndDemoModeSharedModule realAndDemoModeSharedModule) {
      this.realAndDemoModeSharedModule = Preconditions.checkNotNull(realAndDemoModeSharedModule);
      return this;
    }

    public Builder uiModule(UiModule uiModule) {
      this.uiModule = Preconditions.checkNotNull(uiModule);
      return this;
    }

    public Builder defaultBuildModule(DefaultBuildModule defaultBuildModule) {
      this.defaultBuildModule = Preconditions.checkNotNull(defaultBuildModule);
      return this;
    }

    public Builder welcomeModule(WelcomeModule welcomeModule) {
      this.welcomeModule = Preconditions.checkNotNull(welcomeModule);
      return this;
    }

    public Builder pairingModule(PairingModule pairingModule) {
      this.pairingModule = Preconditions.checkNotNull(pairingModule);
      return this;
    }

    public Builder upliftModule(UpliftModule upliftModule) {
      this.upliftModule = Preconditions.checkNotNull(upliftModule);
      return this;
    }

    public Builder dataSyncConsentModule(DataSyncConsentModule dataSyncConsentModule) {
      this.dataSyncConsentModule = Preconditions.checkNotNull(dataSyncConsentModule);
      return this;
    }

    public Builder streamingSetupModule(StreamingSetupModule streamingSetupModule) {
      this.streamingSetupModule = Preconditions.checkNotNull(streamingSetupModule);
      return this;
    }

    public Builder controlsModule(ControlsModule controlsModule) {
      this.controlsModule = Preconditions.checkNotNull(controlsModule);
      return this;
    }

    public Builder viewModelProviderFactoryModule(
        ViewModelProviderFactoryModule viewModelProviderFactoryModule) {
      this.viewModelProviderFactoryModule = Preconditions.checkNotNull(viewModelProviderFactoryModule);
      return this;
    }

    public Builder fmpModule(FmpModule fmpModule) {
      this.fmpModule = Preconditions.checkNotNull(fmpModule);
      return this;
    }

    public Builder hearingTrackerModule(HearingTrackerModule hearingTrackerModule) {
      this.hearingTrackerModule = Preconditions.checkNotNull(hearingTrackerModule);
      return this;
    }

    /**
     * Required as well: AnalyticsModule is checked in build, and no default is created for it.
     */
    public Builder analyticsModule(AnalyticsModule analyticsModule) {
      this.analyticsModule = Preconditions.checkNotNull(analyticsModule);
      return this;
    }

    public Builder settingsModule(SettingsModule settingsModule) {
      this.settingsModule = Preconditions.checkNotNull(settingsModule);
      return this;
    }

    public Builder soundCheckModule(SoundCheckModule soundCheckModule) {
      this.soundCheckModule = Preconditions.checkNotNull(soundCheckModule);
      return this;
    }

    /**
     * Checks the three modules that have no default and creates every other unset module. If only
     * appConfigModule, appModule and analyticsModule are set, the component gets fourteen fresh
     * no-argument modules. Leaving out appModule makes build fail before any default is created.
     */
    public NormalAppComponent build() {
      Preconditions.checkBuilderRequirement(appConfigModule, AppConfigModule.class);
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (realAndDemoModeSharedModule == null) {
        this.realAndDemoModeSharedModule = new RealAndDemoModeSharedModule();
      }
      if (uiModule == null) {
        this.uiModule = new UiModule();
      }
      if (defaultBuildModule == null) {
        this.defaultBuildModule = new DefaultBuildModule();
      }
      if (welcomeModule == null) {
        this.welcomeModule = new WelcomeModule();
      }
      if (pairingModule == null) {
        this.pairingModule = new PairingModule();
      }
      if (upliftModule == null) {
        this.upliftModule = new UpliftModule();
      }
      if (dataSyncConsentModule == null) {
        this.dataSyncConsentModule = new DataSyncConsentModule();
      }
      if (streamingSetupModule == null) {
        this.streamingSetupModule = new StreamingSetupModule();
      }
      if (controlsModule == null) {
        this.controlsModule = new ControlsModule();
      }
      if (viewModelProviderFactoryModule == null) {
        this.viewModelProviderFactoryModule = new ViewModelProviderFactoryModule();
      }
      if (fmpModule == null) {
        this.fmpModule = new FmpModule();
      }
      if (hearingTrackerModule == null) {
        this.hearingTrackerModule = new HearingTrackerModule();
      }
      // AnalyticsModule is checked in between the defaults, so a missing one fails only after the
      // earlier defaults have already been stored in this builder.
      Preconditions.checkBuilderRequirement(analyticsModule, AnalyticsModule.class);
      if (settingsModule == null) {
        this.settingsModule = new SettingsModule();
      }
      if (soundCheckModule == null) {
        this.soundCheckModule = new SoundCheckModule();
      }
      // Each build call constructs a new component with its own cached providers. Two calls
      // therefore give two separate sets of singletons, even though both components receive the
      // same module objects held by this builder.
      return new DaggerNormalAppComponent(appConfigModule, appModule, realAndDemoModeSharedModule, uiModule, defaultBuildModule, welcomeModule, pairingModule, upliftModule, dataSyncConsentModule, streamingSetupModule, controlsModule, viewModelProviderFactoryModule, fmpModule, hearingTrackerModule, analyticsModule, settingsModule, soundCheckModule);
    }
  }
}
