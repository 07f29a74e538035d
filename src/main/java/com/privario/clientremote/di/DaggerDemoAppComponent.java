/*
 * Builds and holds the dependency graph behind DemoAppComponent using Dagger. The Builder collects
 * module instances. It requires AppConfigModule, DemoAppModule and AnalyticsModule and fills in
 * defaults for the rest, then build() hands them to the constructor, which calls initialize() once
 * to turn module factories into Provider fields. Most of those providers are wrapped in
 * DoubleCheck, so each object is created on its first get() and reused for the life of this
 * component. The interface methods then fall into three groups: accessors that return those cached
 * objects, presenter and logger methods that construct a new object on every call from cached
 * inputs, and inject methods that push cached objects into App, AppJobService and several
 * fragments and activities. A factory keeps the Provider references it is given at creation, so
 * initialize() must assign each provider before any later provider that takes it as input.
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
import com.privario.nucleussmart.core.data.ClientRemoteNotificationStateDao;
import com.privario.nucleussmart.core.data.PrivacySettingsDao;
import com.privario.nucleussmart.core.data.SettingsDao;
import com.privario.nucleussmart.core.data.SoundCheckDao;
import com.privario.nucleussmart.core.data.clean.DaoCleaner;
import com.privario.nucleussmart.core.manager.AppUpdateManagerDelegate;
import com.privario.nucleussmart.core.manager.DomainUploadManager;
import com.privario.nucleussmart.core.manager.ErrorStateManager;
import com.privario.nucleussmart.core.model.ErrorState;
import com.privario.nucleussmart.core.screen.FirmwareReleaseNotes;
import com.privario.nucleussmart.core.screen.SyncableScreen;
import com.privario.nucleussmart.core.screen.notification.FirmwareUpdate;
import com.privario.nucleussmart.core.screen.notification.ForegroundService;
import com.privario.nucleussmart.core.screen.notification.PushNotification;
import com.privario.nucleussmart.core.ui.ExtraMenuDelegate;
import com.privario.nucleussmart.core.ui.activity.LocationServicesConnectedDelegate;
import com.privario.nucleussmart.core.util.AppMode;
import com.privario.nucleussmart.core.util.analytic.AnalyticsLogger;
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
import com.privario.sabretooth.manager.DemoAtlasConfigurationManager;
import com.privario.sabretooth.manager.ProcessorOperationManager;
import com.privario.sabretooth.manager.notification.PushNotificationManager;
import com.privario.sabretooth.model.ApplicationConfiguration;
import com.privario.sabretooth.model.ApplicationState;
import com.privario.sabretooth.model.PhoneBatteryState;
import com.privario.sabretooth.service.SpapiConnectorHelper;
import com.privario.sabretooth.service.base.location.LocationProviderUtils;
import com.privario.sabretooth.service.base.location.LocationSettingsUtils;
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
 * Implements DemoAppComponent with one Provider field per binding. Nothing is reassigned after the
 * constructor returns, so every caller of a cached binding on one component instance sees the same
 * object. A component made by another build() call has its own separate set of cached objects.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerDemoAppComponent implements DemoAppComponent {
  // Only the modules that methods outside initialize() still need are kept as fields: analytics
  // loggers, menu delegates, battery readers, the Bluetooth-required delegate and the ViewModel
  // factory call their module's provide method on each request. The other six modules are used
  // only while initialize() builds providers and are not retained.
  private final UiModule uiModule;

  private final WelcomeModule welcomeModule;

  private final PairingModule pairingModule;

  private final UpliftModule upliftModule;

  private final DataSyncConsentModule dataSyncConsentModule;

  private final StreamingSetupModule streamingSetupModule;

  private final ControlsModule controlsModule;

  private final FmpModule fmpModule;

  private final HearingTrackerModule hearingTrackerModule;

  private final SettingsModule settingsModule;

  private final ViewModelProviderFactoryModule viewModelProviderFactoryModule;

  private final SoundCheckModule soundCheckModule;

  private final DaggerDemoAppComponent demoAppComponent = this;

  // Every Provider field is assigned once, inside initialize(), and none is null after the
  // constructor returns. Unless noted otherwise, each holds a DoubleCheck wrapper. The first get()
  // runs the module method (and the get() of its inputs), and later calls return that same
  // instance. The double-checked locking in DoubleCheck keeps this to one instance even when
  // threads race on the first call.
  private Provider<Context> provideAppContextProvider;

  private Provider<ProcessorDao> provideProcessorDaoProvider;

  private Provider<Atlas> provideAtlasProvider;

  private Provider<PairingDao> providePairingDataProvider;

  private Provider<SpapiManager> provideSpapiManagerProvider;

  // Holds the demo-specific configuration manager from DemoAppModule. It is read only as the input
  // of the second configuration manager provider below; no accessor returns it directly.
  private Provider<DemoAtlasConfigurationManager> provideAtlasConfigurationManagerProvider;

  // The configuration manager the rest of the graph receives, produced by DefaultBuildDemoModule
  // from the demo one above. Every consumer of AtlasConfigurationManager here uses this field,
  // including App, AppJobService and the splash, connection-awaiting and foreground-service
  // presenters.
  private Provider<AtlasConfigurationManager> provideAtlasConfigurationManagerProvider2;

  private Provider<AnalyticsLogger> provideAnalyticsLoggerProvider;

  private Provider<SettingsDao> provideSettingsDaoProvider;

  private Provider<LocationProviderUtils> provideLocationProviderUtilsProvider;

  // Connector typed to WfuSpapiService, built from eight cached inputs. The base connector below
  // is derived from it, so the first get() on either field creates this connector.
  private Provider<BaseSpapiService.Connector<WfuSpapiService>> provideConnectorProvider;

  // Connector typed to BaseSpapiService, produced by DemoAppModule from the WFU connector
  // provider. Most presenters take this one. A smaller group, including the settings, push
  // notification, firmware update, WFU modal, processor alerts modal and home navigation
  // presenters, takes the WFU-typed one instead.
  private Provider<BaseSpapiService.Connector<BaseSpapiService>> provideBaseSpapiServiceConnectorProvider;

  private Provider<AccountManager> provideAccountManagerProvider;

  private Provider<FrameworkDependency> provideFrameworkDependencyProvider;

  private Provider<ApplicationConfiguration> provideApplicationConfigurationProvider;

  private Provider<Observable<ApplicationState>> provideAppStateObservableProvider;

  private Provider<Cds> provideCdsProvider;

  private Provider<DiagnosticsFileSender> provideDiagnosticsFileSenderProvider;

  private Provider<DataSyncDao> provideDataSyncDaoProvider;

  private Provider<DataSyncSettingsDao> provideDataSyncSettingsDaoProvider;

  private Provider<NetworkConnectivity> provideNetworkConnectivityProvider;

  private Provider<AppNotificationManager> provideAppNotificationManagerProvider;

  private Provider<NotificationStateDao> provideNotificationStateDaoProvider;

  private Provider<OsSettingsStateObservable> provideOsSettingsStateObservableProvider;

  private Provider<ProcessorOperationManager> provideProcessorOperationManagerProvider;

  private Provider<FeatureAvailabilityStateDao> provideFeatureAvailabilityStateDaoProvider;

  private Provider<AnalyticsAdapter> provideAnalyticsAdapterProvider;

  private Provider<Observable<PhoneBatteryState>> providePhoneBatteryStateObservableProvider;

  private Provider<RemoteAssistAnalyticsLogger> provideRemoteAssistAnalyticsLoggerProvider;

  private Provider<PushNotificationManager> providePushNotificationManagerProvider;

  private Provider<PushNotificationDao> providePushNotificationDaoProvider;

  private Provider<SoundProcessorRestarter> provideRestartSoundProcessorsUseCaseProvider;

  private Provider<AtlasAccountDao> provideAtlasAccountDaoProvider;

  private Provider<WfuNotificationStateDao> provideWfuNotificationStateDaoProvider;

  private Provider<CommonAnalyticsLogger> provideCommonAnalyticsLoggerProvider;

  private Provider<PrivacySettingsDao> providePrivacySettingsDaoProvider;

  private Provider<FirmwareUpdateStateDao> provideFirmwareUpdateStateDaoProvider;

  private Provider<AppUpdateManagerDelegate> provideAppUpdateManagerDelegateProvider;

  // Error state is exposed through two separate cached DemoAppModule bindings. Presenters read
  // this Observable, while fragments and RealSpapiServiceDelegate receive the Subject on the next
  // field. This component does not connect the two itself.
  private Provider<Observable<ErrorState>> provideErrorStateObservableProvider;

  private Provider<Subject<ErrorState>> provideErrorStateSubjectProvider;

  private Provider<LocationServicesConnectedDelegate> provideLocationServicesConnectedDelegateProvider;

  private Provider<SpapiPreferencesDao> provideSpapiPreferencesDaoProvider;

  private Provider<DomainUploadManager> provideDomainUploadManagerProvider;

  private Provider<DaoCleaner> provideDaoCleanerProvider;

  private Provider<OnboardingScreenResolver> provideOnboardingScreenResolverProvider;

  private Provider<LocationSettingsUtils> provideLocationSettingsUtilsProvider;

  private Provider<ErrorStateManager> provideErrorStateManagerProvider;

  private Provider<SoundCheckDao> provideSoundCheckDaoProvider;

  private Provider<ClientRemoteNotificationStateDao> provideCombinedNotificationStateDaoProvider;

  // Cached AppMode from DemoAppModule, handed to the Settings, HomeNavigation and
  // HearingTrackerHome presenters.
  private Provider<AppMode> appModeProvider;

  private Provider<ProcessorLocator> provideProcessorLocatorProvider;

  private Provider<PermissionRequestResolver> providePermissionRequestResolverProvider;

  private Provider<DeviceSensorObserver> provideMotionManagerObserverProvider;

  private Provider<DataLogDao> provideDataLogDaoProvider;

  // Holds a cached Single rather than the token manager itself. Each SettingsProcessorSettings
  // presenter receives the same Single object.
  private Provider<Single<SpapiDeviceTokenManager>> provideSpapiDeviceTokenManagerProvider;

  // Not wrapped in DoubleCheck. Each get() runs the ControlsModule factory again and produces a
  // new ViewModel around the one cached restarter.
  private Provider<ViewModel> provideRestartSoundProcessorDialogViewModelProvider;

  // Settings-package AnalyticsLogger, also unscoped. Only the account-deletion ViewModel provider
  // reads it, so each new ViewModel pulls its logger through a fresh module call.
  private Provider<com.privario.nucleussmart.settings.util.AnalyticsLogger> provideAnalyticsLoggerProvider2;

  private Provider<ViewModel> provideSettingsAccountDeletionViewModelProvider;

  private Provider<FilesystemAccessDelegate> provideFilesystemAccessDelegateProvider;

  private Provider<WfuReminderDelay> provideWfuReminderDelayProvider;

  // BehaviorSubject for phone battery state, injected into App and RealSpapiServiceDelegate. The
  // Observable in providePhoneBatteryStateObservableProvider is a separate DemoAppModule binding.
  private Provider<BehaviorSubject<PhoneBatteryState>> providePhoneBatteryStateSubjectProvider;

  private Provider<DataLogConnector> provideDataLogConnectorProvider;

  private Provider<CouchbaseDataLogDatabase> provideCouchbaseDataLogDatabaseProvider;

  private Provider<PushNotificationsManager> providePushNotificationsManagerProvider;

  // Shared helper returned by provideSpapiConnectorHelper and used as an input when the sound
  // processor restarter is built.
  private Provider<SpapiConnectorHelper> provideSpapiConnectorHelperProvider;

  // Private, so instances come only from Builder.build(). By then optional modules that were null
  // have been replaced by defaults and missing required ones have been rejected.
  private DaggerDemoAppComponent(AppConfigModule appConfigModuleParam,
      DemoAppModule demoAppModuleParam, RealAndDemoModeSharedModule realAndDemoModeSharedModuleParam,
      UiModule uiModuleParam, DefaultBuildDemoModule defaultBuildDemoModuleParam,
      AppUpdateDemoModule appUpdateDemoModuleParam, WelcomeModule welcomeModuleParam,
      PairingModule pairingModuleParam, UpliftModule upliftModuleParam,
      DataSyncConsentModule dataSyncConsentModuleParam,
      StreamingSetupModule streamingSetupModuleParam, ControlsModule controlsModuleParam,
      ViewModelProviderFactoryModule viewModelProviderFactoryModuleParam,
      FmpModule fmpModuleParam, HearingTrackerModule hearingTrackerModuleParam,
      AnalyticsModule analyticsModuleParam, SettingsModule settingsModuleParam,
      SoundCheckModule soundCheckModuleParam) {
    // Only the twelve modules used after construction are stored. initialize() reads its own
    // parameters rather than these fields, so the order of these assignments relative to it does
    // not affect provider creation.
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
    // Runs last. Every provider field is null until it returns, so nothing in the constructor may
    // call an accessor before this line.
    initialize(appConfigModuleParam, demoAppModuleParam, realAndDemoModeSharedModuleParam, uiModuleParam, defaultBuildDemoModuleParam, appUpdateDemoModuleParam, welcomeModuleParam, pairingModuleParam, upliftModuleParam, dataSyncConsentModuleParam, streamingSetupModuleParam, controlsModuleParam, viewModelProviderFactoryModuleParam, fmpModuleParam, hearingTrackerModuleParam, analyticsModuleParam, settingsModuleParam, soundCheckModuleParam);
  }

  // Creates a new DefaultBatteryStatusReader on every call and returns whatever ControlsModule
  // gives back for it. Nothing is cached, so two calls yield two independent default readers.
  private BatteryStatusReader batteryStatusReader() {
    return ControlsModule_ProvideBatteryStatusReaderFactory.provideBatteryStatusReader(controlsModule, new DefaultBatteryStatusReader());
  }

  // Wraps a fresh battery reader on every call. briefProcessorStatusPresenter and
  // processorAlertsModalPresenter both call this, so each presenter instance holds its own reader
  // chain.
  private BriefBatteryStatusReader briefBatteryStatusReader() {
    return new BriefBatteryStatusReader(batteryStatusReader());
  }

  // Starting point for creating the component. Set at least appConfigModule, demoAppModule and
  // analyticsModule, then call build().
  public static Builder builder() {
    return new Builder();
  }

  // Creates every Provider field in dependency order. A factory's create() stores the Provider
  // objects it is given, so each input field must already be assigned; moving a line above the
  // assignment of one of its inputs would hand that factory a null provider. No object is built in
  // this method, only the chains that will build them on first get().
  @SuppressWarnings("unchecked")
  private void initialize(final AppConfigModule appConfigModuleParam,
      final DemoAppModule demoAppModuleParam,
      final RealAndDemoModeSharedModule realAndDemoModeSharedModuleParam,
      final UiModule uiModuleParam,
      final DefaultBuildDemoModule defaultBuildDemoModuleParam,
      final AppUpdateDemoModule appUpdateDemoModuleParam, final WelcomeModule welcomeModuleParam,
      final PairingModule pairingModuleParam, final UpliftModule upliftModuleParam,
      final DataSyncConsentModule dataSyncConsentModuleParam,
      final StreamingSetupModule streamingSetupModuleParam,
      final ControlsModule controlsModuleParam,
      final ViewModelProviderFactoryModule viewModelProviderFactoryModuleParam,
      final FmpModule fmpModuleParam,
      final HearingTrackerModule hearingTrackerModuleParam,
      final AnalyticsModule analyticsModuleParam, final SettingsModule settingsModuleParam,
      final SoundCheckModule soundCheckModuleParam) {
    // The app Context is assigned first because the BuildFlavourModule factories further down take
    // it as their only input: location utilities, push notification DAO, location-services
    // delegate and location settings.
    this.provideAppContextProvider = DoubleCheck.provider(DemoAppModule_ProvideAppContextFactory.create(demoAppModuleParam));
    this.provideProcessorDaoProvider = DoubleCheck.provider(DemoAppModule_ProvideProcessorDaoFactory.create(demoAppModuleParam));
    this.provideAtlasProvider = DoubleCheck.provider(DemoAppModule_ProvideAtlasFactory.create(demoAppModuleParam));
    this.providePairingDataProvider = DoubleCheck.provider(DemoAppModule_ProvidePairingDataFactory.create(demoAppModuleParam));
    this.provideSpapiManagerProvider = DoubleCheck.provider(DemoAppModule_ProvideSpapiManagerFactory.create(demoAppModuleParam));
    this.provideAtlasConfigurationManagerProvider = DoubleCheck.provider(DemoAppModule_ProvideAtlasConfigurationManagerFactory.create(demoAppModuleParam));
    // Takes the demo configuration manager provider assigned on the previous line.
    // DefaultBuildDemoModule then decides which AtlasConfigurationManager the rest of the graph
    // sees.
    this.provideAtlasConfigurationManagerProvider2 = DoubleCheck.provider(DefaultBuildDemoModule_ProvideAtlasConfigurationManagerFactory.create(defaultBuildDemoModuleParam, provideAtlasConfigurationManagerProvider));
    this.provideAnalyticsLoggerProvider = DoubleCheck.provider(AnalyticsModule_ProvideAnalyticsLoggerFactory.create(analyticsModuleParam));
    this.provideSettingsDaoProvider = DoubleCheck.provider(DemoAppModule_ProvideSettingsDaoFactory.create(demoAppModuleParam));
    // BuildFlavourModule is used only through static factory methods, so no instance is needed
    // here. This is why Builder.buildFlavourModule discards its argument.
    this.provideLocationProviderUtilsProvider = DoubleCheck.provider(BuildFlavourModule_ProvideLocationProviderUtilsFactory.create(provideAppContextProvider));
    // Needs eight providers, all assigned above. The first get() on this connector also creates
    // the processor DAO, Atlas, pairing data, SPAPI manager, configuration manager, analytics
    // logger, settings DAO and location utilities if they do not exist yet.
    this.provideConnectorProvider = DoubleCheck.provider(DemoAppModule_ProvideConnectorFactory.create(demoAppModuleParam, provideProcessorDaoProvider, provideAtlasProvider, providePairingDataProvider, provideSpapiManagerProvider, provideAtlasConfigurationManagerProvider2, provideAnalyticsLoggerProvider, provideSettingsDaoProvider, provideLocationProviderUtilsProvider));
    // Derived from the WFU connector provider, so both connector fields sit on one chain. The
    // first get() on either creates the WFU connector once, and later gets reuse it.
    this.provideBaseSpapiServiceConnectorProvider = DoubleCheck.provider(DemoAppModule_ProvideBaseSpapiServiceConnectorFactory.create(demoAppModuleParam, provideConnectorProvider));
    this.provideAccountManagerProvider = DoubleCheck.provider(DemoAppModule_ProvideAccountManagerFactory.create(demoAppModuleParam));
    this.provideFrameworkDependencyProvider = DoubleCheck.provider(DemoAppModule_ProvideFrameworkDependencyFactory.create(demoAppModuleParam));
    // ApplicationConfiguration comes from AppConfigModule, which Builder.build() insists on. It
    // feeds Cds, the diagnostics sender and many presenters.
    this.provideApplicationConfigurationProvider = DoubleCheck.provider(AppConfigModule_ProvideApplicationConfigurationFactory.create(appConfigModuleParam));
    this.provideAppStateObservableProvider = DoubleCheck.provider(DemoAppModule_ProvideAppStateObservableFactory.create(demoAppModuleParam));
    // Cds depends on the configuration, the app-state observable and the account manager, all
    // assigned in the lines just above. Worked case: the first provideCds() call creates those
    // three if needed and then runs the DemoAppModule method. Any later provideCds() or presenter
    // asking for Cds receives that same object.
    this.provideCdsProvider = DoubleCheck.provider(DemoAppModule_ProvideCdsFactory.create(demoAppModuleParam, provideApplicationConfigurationProvider, provideAppStateObservableProvider, provideAccountManagerProvider));
    // The diagnostics sender joins three earlier bindings, so it has to follow the base connector,
    // configuration and Cds assignments.
    this.provideDiagnosticsFileSenderProvider = DoubleCheck.provider(DemoAppModule_ProvideDiagnosticsFileSenderFactory.create(demoAppModuleParam, provideBaseSpapiServiceConnectorProvider, provideApplicationConfigurationProvider, provideCdsProvider));
    this.provideDataSyncDaoProvider = DoubleCheck.provider(DemoAppModule_ProvideDataSyncDaoFactory.create(demoAppModuleParam));
    this.provideDataSyncSettingsDaoProvider = DoubleCheck.provider(DemoAppModule_ProvideDataSyncSettingsDaoFactory.create(demoAppModuleParam));
    this.provideNetworkConnectivityProvider = DoubleCheck.provider(DemoAppModule_ProvideNetworkConnectivityFactory.create(demoAppModuleParam));
    this.provideAppNotificationManagerProvider = DoubleCheck.provider(DemoAppModule_ProvideAppNotificationManagerFactory.create(demoAppModuleParam));
    this.provideNotificationStateDaoProvider = DoubleCheck.provider(DemoAppModule_ProvideNotificationStateDaoFactory.create(demoAppModuleParam));
    this.provideOsSettingsStateObservableProvider = DoubleCheck.provider(DemoAppModule_ProvideOsSettingsStateObservableFactory.create(demoAppModuleParam));
    // The processor operation manager comes from RealAndDemoModeSharedModule. That module is used
    // for only one other binding here, the privacy settings DAO.
    this.provideProcessorOperationManagerProvider = DoubleCheck.provider(RealAndDemoModeSharedModule_ProvideProcessorOperationManagerFactory.create(realAndDemoModeSharedModuleParam));
    this.provideFeatureAvailabilityStateDaoProvider = DoubleCheck.provider(DemoAppModule_ProvideFeatureAvailabilityStateDaoFactory.create(demoAppModuleParam));
    this.provideAnalyticsAdapterProvider = DoubleCheck.provider(AnalyticsModule_ProvideAnalyticsAdapterFactory.create(analyticsModuleParam));
    this.providePhoneBatteryStateObservableProvider = DoubleCheck.provider(DemoAppModule_ProvidePhoneBatteryStateObservableFactory.create(demoAppModuleParam));
    // The analytics adapter was assigned two lines earlier; the remote-assist logger takes it as
    // its single input besides the module.
    this.provideRemoteAssistAnalyticsLoggerProvider = DoubleCheck.provider(DemoAppModule_ProvideRemoteAssistAnalyticsLoggerFactory.create(demoAppModuleParam, provideAnalyticsAdapterProvider));
    this.providePushNotificationManagerProvider = DoubleCheck.provider(DemoAppModule_ProvidePushNotificationManagerFactory.create(demoAppModuleParam));
    this.providePushNotificationDaoProvider = DoubleCheck.provider(BuildFlavourModule_ProvidePushNotificationDaoFactory.create(provideAppContextProvider));
    // Assigned here, out of field-declaration order, because the restarter on the next line takes
    // it as an input together with the remote-assist logger assigned above.
    this.provideSpapiConnectorHelperProvider = DoubleCheck.provider(DemoAppModule_ProvideSpapiConnectorHelperFactory.create(demoAppModuleParam));
    // One cached restarter shared by provideRestartSoundProcessorsUseCase, every HomeNavigation
    // presenter and every RestartSoundProcessorDialogViewModel.
    this.provideRestartSoundProcessorsUseCaseProvider = DoubleCheck.provider(DemoAppModule_ProvideRestartSoundProcessorsUseCaseFactory.create(demoAppModuleParam, provideSpapiConnectorHelperProvider, provideRemoteAssistAnalyticsLoggerProvider));
    this.provideAtlasAccountDaoProvider = DoubleCheck.provider(DemoAppModule_ProvideAtlasAccountDaoFactory.create(demoAppModuleParam));
    this.provideWfuNotificationStateDaoProvider = DoubleCheck.provider(DemoAppModule_ProvideWfuNotificationStateDaoFactory.create(demoAppModuleParam));
    this.provideCommonAnalyticsLoggerProvider = DoubleCheck.provider(AnalyticsModule_ProvideCommonAnalyticsLoggerFactory.create(analyticsModuleParam));
    // The privacy settings DAO combines Cds, the Atlas account DAO and the framework dependency.
    // All three are assigned earlier, the account DAO three lines above.
    this.providePrivacySettingsDaoProvider = DoubleCheck.provider(RealAndDemoModeSharedModule_ProvidePrivacySettingsDaoFactory.create(realAndDemoModeSharedModuleParam, provideCdsProvider, provideAtlasAccountDaoProvider, provideFrameworkDependencyProvider));
    this.provideFirmwareUpdateStateDaoProvider = DoubleCheck.provider(DemoAppModule_ProvideFirmwareUpdateStateDaoFactory.create(demoAppModuleParam));
    // The app update delegate comes from AppUpdateDemoModule and takes no other binding as input.
    this.provideAppUpdateManagerDelegateProvider = DoubleCheck.provider(AppUpdateDemoModule_ProvideAppUpdateManagerDelegateFactory.create(appUpdateDemoModuleParam));
    this.provideErrorStateObservableProvider = DoubleCheck.provider(DemoAppModule_ProvideErrorStateObservableFactory.create(demoAppModuleParam));
    this.provideErrorStateSubjectProvider = DoubleCheck.provider(DemoAppModule_ProvideErrorStateSubjectFactory.create(demoAppModuleParam));
    this.provideLocationServicesConnectedDelegateProvider = DoubleCheck.provider(BuildFlavourModule_ProvideLocationServicesConnectedDelegateFactory.create(provideAppContextProvider));
    this.provideSpapiPreferencesDaoProvider = DoubleCheck.provider(DemoAppModule_ProvideSpapiPreferencesDaoFactory.create(demoAppModuleParam));
    this.provideDomainUploadManagerProvider = DoubleCheck.provider(DemoAppModule_ProvideDomainUploadManagerFactory.create(demoAppModuleParam, provideCdsProvider));
    // The DAO cleaner has the widest fan-in of any provider here, with ten inputs. Worked trace:
    // if provideDaoCleanerProvider.get() runs before anything else, it first creates Atlas, the
    // settings DAO, pairing data, the account DAO, the firmware-update and WFU notification DAOs,
    // the SPAPI preferences DAO, the domain upload manager (with Cds beneath it) and the base
    // connector (with the WFU connector beneath it), and only then the cleaner.
    this.provideDaoCleanerProvider = DoubleCheck.provider(DemoAppModule_ProvideDaoCleanerFactory.create(demoAppModuleParam, provideAtlasProvider, provideSettingsDaoProvider, providePairingDataProvider, provideAtlasAccountDaoProvider, provideFirmwareUpdateStateDaoProvider, provideWfuNotificationStateDaoProvider, provideSpapiPreferencesDaoProvider, provideDomainUploadManagerProvider, provideBaseSpapiServiceConnectorProvider, provideCdsProvider));
    this.provideOnboardingScreenResolverProvider = DoubleCheck.provider(DemoAppModule_ProvideOnboardingScreenResolverFactory.create(demoAppModuleParam));
    this.provideLocationSettingsUtilsProvider = DoubleCheck.provider(BuildFlavourModule_ProvideLocationSettingsUtilsFactory.create(provideAppContextProvider));
    this.provideErrorStateManagerProvider = DoubleCheck.provider(DemoAppModule_ProvideErrorStateManagerFactory.create(demoAppModuleParam));
    this.provideSoundCheckDaoProvider = DoubleCheck.provider(DemoAppModule_ProvideSoundCheckDaoFactory.create(demoAppModuleParam));
    this.provideCombinedNotificationStateDaoProvider = DoubleCheck.provider(DemoAppModule_ProvideCombinedNotificationStateDaoFactory.create(demoAppModuleParam));
    this.appModeProvider = DoubleCheck.provider(DemoAppModule_AppModeFactory.create(demoAppModuleParam));
    // The processor locator joins the location utilities and processor DAO. Presenters that take
    // both the locator and the utilities therefore work on the same utilities instance.
    this.provideProcessorLocatorProvider = DoubleCheck.provider(BuildFlavourModule_ProvideProcessorLocatorFactory.create(provideLocationProviderUtilsProvider, provideProcessorDaoProvider));
    this.providePermissionRequestResolverProvider = DoubleCheck.provider(DemoAppModule_ProvidePermissionRequestResolverFactory.create(demoAppModuleParam));
    this.provideMotionManagerObserverProvider = DoubleCheck.provider(DemoAppModule_ProvideMotionManagerObserverFactory.create(demoAppModuleParam));
    this.provideDataLogDaoProvider = DoubleCheck.provider(DemoAppModule_ProvideDataLogDaoFactory.create(demoAppModuleParam));
    this.provideSpapiDeviceTokenManagerProvider = DoubleCheck.provider(DemoAppModule_ProvideSpapiDeviceTokenManagerFactory.create(demoAppModuleParam));
    // No DoubleCheck here or on the next two lines. These feed the ViewModel map, and each get()
    // calls the module method again, producing a new object every time.
    this.provideRestartSoundProcessorDialogViewModelProvider = ControlsModule_ProvideRestartSoundProcessorDialogViewModelFactory.create(controlsModuleParam, provideRestartSoundProcessorsUseCaseProvider);
    this.provideAnalyticsLoggerProvider2 = SettingsModule_ProvideAnalyticsLoggerFactory.create(settingsModuleParam, provideAnalyticsAdapterProvider, provideCommonAnalyticsLoggerProvider);
    // The account deletion ViewModel takes the unscoped settings logger plus the cached settings
    // DAO and Atlas. Between instances, only the logger is obtained anew.
    this.provideSettingsAccountDeletionViewModelProvider = SettingsModule_ProvideSettingsAccountDeletionViewModelFactory.create(settingsModuleParam, provideAnalyticsLoggerProvider2, provideSettingsDaoProvider, provideAtlasProvider);
    this.provideFilesystemAccessDelegateProvider = DoubleCheck.provider(DemoAppModule_ProvideFilesystemAccessDelegateFactory.create(demoAppModuleParam));
    this.provideWfuReminderDelayProvider = DoubleCheck.provider(DefaultBuildDemoModule_ProvideWfuReminderDelayFactory.create(defaultBuildDemoModuleParam));
    this.providePhoneBatteryStateSubjectProvider = DoubleCheck.provider(DemoAppModule_ProvidePhoneBatteryStateSubjectFactory.create(demoAppModuleParam));
    // The data log connector needs the context, data log DAO, processor DAO, Cds and operation
    // manager, all already assigned. It reaches the graph through RealSpapiServiceDelegate.
    this.provideDataLogConnectorProvider = DoubleCheck.provider(DemoAppModule_ProvideDataLogConnectorFactory.create(demoAppModuleParam, provideAppContextProvider, provideDataLogDaoProvider, provideProcessorDaoProvider, provideCdsProvider, provideProcessorOperationManagerProvider));
    this.provideCouchbaseDataLogDatabaseProvider = DoubleCheck.provider(DemoAppModule_ProvideCouchbaseDataLogDatabaseFactory.create(demoAppModuleParam));
    this.providePushNotificationsManagerProvider = DoubleCheck.provider(DemoAppModule_ProvidePushNotificationsManagerFactory.create(demoAppModuleParam));
  }

  // Each inject overload forwards to a private helper that sets members through the matching
  // MembersInjector. The object is modified in place, and the returned reference is ignored.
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

  // Accessors that read a DoubleCheck field return the single instance for this component. The
  // first call may build the whole dependency chain behind that binding.
  @Override
  public NotificationStateDao provideNotificationStateDao() {
    return provideNotificationStateDaoProvider.get();
  }

  @Override
  public AppNotificationManager provideNotificationManager() {
    return provideAppNotificationManagerProvider.get();
  }

  @Override
  public Context provideApplicationContext() {
    return provideAppContextProvider.get();
  }

  // Same binding as provideBasicSpapiService below: both names return the identical cached
  // connector object.
  @Override
  public BaseSpapiService.Connector<BaseSpapiService> provideBasicServiceConnector() {
    return provideBaseSpapiServiceConnectorProvider.get();
  }

  @Override
  public BaseSpapiService.Connector<BaseSpapiService> provideBasicSpapiService() {
    return provideBaseSpapiServiceConnectorProvider.get();
  }

  @Override
  public AnalyticsAdapter provideAnalyticsAdapter() {
    return provideAnalyticsAdapterProvider.get();
  }

  @Override
  public CommonAnalyticsLogger provideCommonAnalyticsLogger() {
    return provideCommonAnalyticsLoggerProvider.get();
  }

  @Override
  public NetworkConnectivity provideNetworkConnectivity() {
    return provideNetworkConnectivityProvider.get();
  }

  @Override
  public AccountManager provideAccountManager() {
    return provideAccountManagerProvider.get();
  }

  @Override
  public DataSyncSettingsDao provideDataSyncSettingsDao() {
    return provideDataSyncSettingsDaoProvider.get();
  }

  @Override
  public DataSyncDao provideDataSyncDao() {
    return provideDataSyncDaoProvider.get();
  }

  @Override
  public DiagnosticsFileSender provideDiagnosticsFileSender() {
    return provideDiagnosticsFileSenderProvider.get();
  }

  @Override
  public Cds provideCds() {
    return provideCdsProvider.get();
  }

  @Override
  public Atlas provideAtlas() {
    return provideAtlasProvider.get();
  }

  @Override
  public AtlasAccountDao provideAtlasAccountDao() {
    return provideAtlasAccountDaoProvider.get();
  }

  // Returns the WFU-typed connector, the same object from which the base connector was derived.
  @Override
  public BaseSpapiService.Connector<WfuSpapiService> provideWfuServiceConnector() {
    return provideConnectorProvider.get();
  }

  @Override
  public ApplicationConfiguration provideApplicationConfiguration() {
    return provideApplicationConfigurationProvider.get();
  }

  @Override
  public Observable<ApplicationState> provideApplicationStateObservable() {
    return provideAppStateObservableProvider.get();
  }

  @Override
  public OsSettingsStateObservable provideOsSettingsStateObservable() {
    return provideOsSettingsStateObservableProvider.get();
  }

  // Presenter methods construct a new presenter on every call; only their inputs are cached. Two
  // calls here give two presenters that share one NetworkConnectivity.
  @Override
  public WelcomeReadyToLogin.Presenter welcomeReadyToLoginPresenter() {
    return new WelcomeReadyToLogin.Presenter(provideNetworkConnectivityProvider.get());
  }

  // Builds a new factory and a new two-entry map on every call. The map values are the unscoped
  // ViewModel providers, so ViewModels created through them are not shared by this component.
  @Override
  public ViewModelProvider.Factory provideViewModelProviderFactory() {
    return ViewModelProviderFactoryModule_ProvideViewModelProviderFactoryFactory.provideViewModelProviderFactory(viewModelProviderFactoryModule, mapOfClassOfAndProviderOfViewModel());
  }

  // Alias of provideApplicationConfiguration: the same cached object under a welcome-specific
  // name.
  @Override
  public ApplicationConfiguration provideWelcomeAppConfiguration() {
    return provideApplicationConfigurationProvider.get();
  }

  // Feature analytics loggers are rebuilt on each call from the cached adapter. The welcome,
  // pairing, settings, streaming setup, controls, fmp and sound check loggers also take the common
  // logger. The data sync consent, uplift and hearing tracker loggers take only the adapter.
  @Override
  public com.privario.nucleussmart.welcome.util.analytics.AnalyticsLogger provideWelcomeAnalyticsLogger(
      ) {
    return WelcomeModule_ProvideAnalyticsLoggerFactory.provideAnalyticsLogger(welcomeModule, provideAnalyticsAdapterProvider.get(), provideCommonAnalyticsLoggerProvider.get());
  }

  @Override
  public NoSavedLocation.Presenter noSavedLocationPresenter() {
    return new NoSavedLocation.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideProcessorLocatorProvider.get());
  }

  @Override
  public AtlasConfigurationManager provideAtlasConfigurationManager() {
    return provideAtlasConfigurationManagerProvider2.get();
  }

  @Override
  public AppUpdateManagerDelegate provideAppUpdateManagerDelegate() {
    return provideAppUpdateManagerDelegateProvider.get();
  }

  @Override
  public ConnectionAwaiting.Presenter connectionAwaitingPresenter() {
    return new ConnectionAwaiting.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideAtlasConfigurationManagerProvider2.get());
  }

  @Override
  public UpliftSelection.Presenter upliftSelectionPresenter() {
    return new UpliftSelection.Presenter(provideBaseSpapiServiceConnectorProvider.get());
  }

  @Override
  public Splash.Presenter splashPresenter() {
    return new Splash.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideAtlasConfigurationManagerProvider2.get(), provideApplicationConfigurationProvider.get(), provideAtlasAccountDaoProvider.get());
  }

  @Override
  public Settings.Presenter settingsPresenter() {
    // Passes provideSettingsAnalyticsLogger(), not a cached logger, so each Settings presenter
    // gets a logger from a fresh module call. The other eleven inputs are shared singletons.
    return new Settings.Presenter(provideConnectorProvider.get(), provideSpapiManagerProvider.get(), provideAtlasProvider.get(), provideAtlasAccountDaoProvider.get(), provideNetworkConnectivityProvider.get(), provideDaoCleanerProvider.get(), provideSettingsDaoProvider.get(), provideErrorStateManagerProvider.get(), appModeProvider.get(), provideSettingsAnalyticsLogger(), providePrivacySettingsDaoProvider.get(), provideFeatureAvailabilityStateDaoProvider.get());
  }

  // Calls the module's provide method directly instead of going through
  // provideAnalyticsLoggerProvider2. Each call runs the module method again.
  @Override
  public com.privario.nucleussmart.settings.util.AnalyticsLogger provideSettingsAnalyticsLogger(
      ) {
    return SettingsModule_ProvideAnalyticsLoggerFactory.provideAnalyticsLogger(settingsModule, provideAnalyticsAdapterProvider.get(), provideCommonAnalyticsLoggerProvider.get());
  }

  @Override
  public FindMyProcessor.Presenter findMyProcessorPresenter() {
    return new FindMyProcessor.Presenter(provideSettingsDaoProvider.get());
  }

  @Override
  public LocationPermission.Presenter locationPermissionPresenter() {
    return new LocationPermission.Presenter(providePermissionRequestResolverProvider.get());
  }

  @Override
  public FindMyProcessorProximityContainer.Presenter findMyProcessorProximityContainerPresenter() {
    return new FindMyProcessorProximityContainer.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideSpapiManagerProvider.get());
  }

  @Override
  public GeolocationContainer.Presenter geolocationContainerPresenter() {
    return new GeolocationContainer.Presenter(provideLocationSettingsUtilsProvider.get(), provideProcessorLocatorProvider.get());
  }

  @Override
  public FindMyProcessorProximity.Presenter findMyProcessorProximityPresenter() {
    // Combines the base connector with the cached motion observer from DemoAppModule.
    return new FindMyProcessorProximity.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideMotionManagerObserverProvider.get());
  }

  @Override
  public ProcessorDao provideProcessorDao() {
    return provideProcessorDaoProvider.get();
  }

  @Override
  public Geolocation.Presenter geolocationPresenter() {
    // Shares the cached location utilities with the processor locator, which was itself built from
    // those utilities.
    return new Geolocation.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideLocationProviderUtilsProvider.get(), provideProcessorLocatorProvider.get());
  }

  @Override
  public SpapiConnectorHelper provideSpapiConnectorHelper() {
    return provideSpapiConnectorHelperProvider.get();
  }

  @Override
  public SoundProcessorRestarter provideRestartSoundProcessorsUseCase() {
    return provideRestartSoundProcessorsUseCaseProvider.get();
  }

  @Override
  public RemoteAssistAnalyticsLogger provideRemoteAssistAnalyticsLogger() {
    return provideRemoteAssistAnalyticsLoggerProvider.get();
  }

  @Override
  public SpapiManager provideSpapiManager() {
    return provideSpapiManagerProvider.get();
  }

  @Override
  public Pairing.Presenter pairingPresenter() {
    return new Pairing.Presenter(provideSpapiManagerProvider.get());
  }

  @Override
  public PairingDetection.Presenter pairingDetectionPresenter() {
    return new PairingDetection.Presenter(provideSpapiManagerProvider.get());
  }

  @Override
  public PairingList.Presenter pairingListPresenter() {
    // Uses the DAO cleaner. If no cleaner exists yet, the first call can create most of the
    // storage graph through the cleaner's ten inputs.
    return new PairingList.Presenter(provideApplicationConfigurationProvider.get(), provideBaseSpapiServiceConnectorProvider.get(), provideSpapiManagerProvider.get(), provideDaoCleanerProvider.get());
  }

  @Override
  public PairingPreparation.Presenter pairingPreparationPresenter() {
    return new PairingPreparation.Presenter(provideAppContextProvider.get(), provideSpapiManagerProvider.get(), provideLocationSettingsUtilsProvider.get(), provideDaoCleanerProvider.get());
  }

  @Override
  public PairingConnection.Presenter pairingConnectionPresenter() {
    return new PairingConnection.Presenter(provideBaseSpapiServiceConnectorProvider.get());
  }

  @Override
  public PairingNotDetected.Presenter pairingNotDetectedPresenter() {
    return new PairingNotDetected.Presenter(provideApplicationConfigurationProvider.get());
  }

  @Override
  public PairingConnected.Presenter pairingConnectedPresenter() {
    return new PairingConnected.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideDaoCleanerProvider.get());
  }

  @Override
  public PhysicalPresenceTestContainer.Presenter physicalPresenceTestContainerPresenter() {
    // Reads the error Observable, not the Subject handed to the fragments.
    return new PhysicalPresenceTestContainer.Presenter(provideErrorStateObservableProvider.get(), provideSpapiManagerProvider.get());
  }

  @Override
  public PhysicalPresenceTest.Presenter physicalPresenceTestPresenter() {
    return new PhysicalPresenceTest.Presenter(provideBaseSpapiServiceConnectorProvider.get());
  }

  @Override
  public OnboardingScreenResolver provideOnboardingScreenResolver() {
    return provideOnboardingScreenResolverProvider.get();
  }

  @Override
  public OnboardingError.Presenter provideOnboardingErrorPresenter() {
    return new OnboardingError.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideErrorStateObservableProvider.get(), provideAnalyticsAdapterProvider.get());
  }

  @Override
  public PushNotification.Presenter pushNotificationPresenter() {
    // Mixes the push notification manager with the WFU-typed connector rather than the base one.
    return new PushNotification.Presenter(providePushNotificationManagerProvider.get(), provideFeatureAvailabilityStateDaoProvider.get(), provideApplicationConfigurationProvider.get(), provideConnectorProvider.get());
  }

  @Override
  public RemoteCheckNotificationModal.Presenter remoteCheckNotificationModalPresenter() {
    return new RemoteCheckNotificationModal.Presenter(provideNotificationStateDaoProvider.get(), providePrivacySettingsDaoProvider.get());
  }

  @Override
  public ForegroundService.Presenter provideForegroundServicePresenter() {
    return new ForegroundService.Presenter(provideAppStateObservableProvider.get(), provideAtlasConfigurationManagerProvider2.get());
  }

  @Override
  public FirmwareUpdate.Presenter firmwareUpdatePresenter() {
    // Combines the app-state observable, the WFU notification DAO and the WFU connector. Each call
    // yields a new presenter on those shared objects.
    return new FirmwareUpdate.Presenter(provideAppStateObservableProvider.get(), provideWfuNotificationStateDaoProvider.get(), provideConnectorProvider.get());
  }

  @Override
  public FeatureAvailabilityStateDao provideFeatureAvailabilityStateDao() {
    return provideFeatureAvailabilityStateDaoProvider.get();
  }

  @Override
  public ProcessorOperationManager provideProcessorOperationManager() {
    return provideProcessorOperationManagerProvider.get();
  }

  @Override
  public FrameworkDependency provideFrameworkDependency() {
    return provideFrameworkDependencyProvider.get();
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
  public PushNotificationDao providePushNotificationDao() {
    return providePushNotificationDaoProvider.get();
  }

  @Override
  public PushNotificationManager providePushNotificationManager() {
    return providePushNotificationManagerProvider.get();
  }

  // Builds a new delegate on every call from twenty cached bindings, including the error Subject,
  // the phone battery BehaviorSubject and the data log connector. App is injected with the same
  // battery subject, so both hold one subject object.
  @Override
  public RealSpapiServiceDelegate provideRealSpapiServiceDelegate() {
    return new RealSpapiServiceDelegate(provideAppContextProvider.get(), provideSettingsDaoProvider.get(), provideAtlasProvider.get(), provideAnalyticsLoggerProvider.get(), provideApplicationConfigurationProvider.get(), provideErrorStateSubjectProvider.get(), provideAppStateObservableProvider.get(), provideLocationProviderUtilsProvider.get(), provideProcessorDaoProvider.get(), providePairingDataProvider.get(), provideFirmwareUpdateStateDaoProvider.get(), provideWfuNotificationStateDaoProvider.get(), provideWfuReminderDelayProvider.get(), provideFrameworkDependencyProvider.get(), provideFilesystemAccessDelegateProvider.get(), provideSpapiManagerProvider.get(), providePhoneBatteryStateSubjectProvider.get(), provideAtlasConfigurationManagerProvider2.get(), provideDataLogConnectorProvider.get(), provideProcessorOperationManagerProvider.get());
  }

  @Override
  public SyncableScreen.DefaultPresenter defaultSyncableScreenPresenter() {
    return new SyncableScreen.DefaultPresenter(provideBaseSpapiServiceConnectorProvider.get());
  }

  @Override
  public ProcessorStatus.Presenter processorStatusPresenter() {
    return new ProcessorStatus.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideSettingsDaoProvider.get(), provideSoundCheckDaoProvider.get());
  }

  // Each call gets a fresh BriefBatteryStatusReader through briefBatteryStatusReader(), while the
  // connector is shared.
  @Override
  public BriefProcessorStatus.Presenter briefProcessorStatusPresenter() {
    return new BriefProcessorStatus.Presenter(provideBaseSpapiServiceConnectorProvider.get(), briefBatteryStatusReader());
  }

  @Override
  public DetailedProcessorStatus.Presenter detailedProcessorStatusPresenter() {
    return new DetailedProcessorStatus.Presenter(provideBaseSpapiServiceConnectorProvider.get());
  }

  @Override
  public FirmwareReleaseNotes.Presenter provideFirmwareReleaseNotesPresenter() {
    return new FirmwareReleaseNotes.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideFirmwareUpdateStateDaoProvider.get());
  }

  // Menu delegates come from the stored UiModule on every call. The demo callbacks delegate needs
  // no other binding; the other two take the app context.
  @Override
  public ExtraMenuDelegate provideExtraMenuDelegate() {
    return UiModule_ProvideExtraMenuDelegateFactory.provideExtraMenuDelegate(uiModule, provideAppContextProvider.get());
  }

  @Override
  public DemoModeMenuCallbacksDelegate provideDemoModeMenuCallbacksDelegate() {
    return UiModule_ProvideDemoModeMenuCallbacksDelegateFactory.provideDemoModeMenuCallbacksDelegate(uiModule);
  }

  @Override
  public ExtraOnboardingMenuDelegate provideExtraOnboardingMenuDelegate() {
    return UiModule_ProvideExtraOnboardingMenuDelegateFactory.provideExtraOnboardingMenuDelegate(uiModule, provideAppContextProvider.get());
  }

  @Override
  public SettingsAudioStreaming.Presenter settingsAudioStreamingPresenter() {
    return new SettingsAudioStreaming.Presenter(provideApplicationConfigurationProvider.get(), provideSpapiManagerProvider.get(), provideOsSettingsStateObservableProvider.get(), provideBaseSpapiServiceConnectorProvider.get());
  }

  @Override
  public SettingsProcessorSettings.Presenter processorSettingsPresenter() {
    // Receives the cached Single for the device token manager and a settings logger created for
    // this presenter.
    return new SettingsProcessorSettings.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideSpapiManagerProvider.get(), provideDaoCleanerProvider.get(), provideSpapiDeviceTokenManagerProvider.get(), provideSettingsAnalyticsLogger());
  }

  @Override
  public SettingsNotifications.Presenter settingsNotificationsPresenter() {
    return new SettingsNotifications.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideSettingsDaoProvider.get());
  }

  @Override
  public SettingsRegulatory.Presenter processorSettingsRegulatoryPresenter() {
    return new SettingsRegulatory.Presenter(provideApplicationConfigurationProvider.get());
  }

  @Override
  public SettingsFirmwareUpdate.Presenter settingsFirmwareUpdatePresenter() {
    return new SettingsFirmwareUpdate.Presenter(provideSpapiManagerProvider.get(), provideConnectorProvider.get(), provideSettingsAnalyticsLogger());
  }

  @Override
  public SettingsDiagnostics.Presenter settingsDiagnosticsPresenter() {
    // Joins the diagnostics sender, whose first creation also needs the base connector,
    // configuration and Cds.
    return new SettingsDiagnostics.Presenter(provideApplicationConfigurationProvider.get(), provideDiagnosticsFileSenderProvider.get(), provideNetworkConnectivityProvider.get(), provideBaseSpapiServiceConnectorProvider.get(), provideSettingsAnalyticsLogger(), provideCdsProvider.get());
  }

  @Override
  public SettingsClinicDataSharing.Presenter settingsClinicDataSharingPresenter() {
    return new SettingsClinicDataSharing.Presenter(provideApplicationConfigurationProvider.get(), providePrivacySettingsDaoProvider.get());
  }

  @Override
  public SettingsBilateralControl.Presenter settingsBilateralControlPresenter() {
    return new SettingsBilateralControl.Presenter(provideSettingsDaoProvider.get());
  }

  @Override
  public SettingsDataSync.Presenter settingsDataSyncPresenter() {
    return new SettingsDataSync.Presenter(provideApplicationConfigurationProvider.get(), provideCdsProvider.get(), provideSettingsDaoProvider.get(), provideAtlasAccountDaoProvider.get(), provideFeatureAvailabilityStateDaoProvider.get(), provideNetworkConnectivityProvider.get());
  }

  @Override
  public AudioStreaming.Presenter audioStreamingPresenter() {
    return new AudioStreaming.Presenter(provideSettingsDaoProvider.get(), provideBaseSpapiServiceConnectorProvider.get());
  }

  @Override
  public SystemSounds.Presenter systemSoundsPresenter() {
    return new SystemSounds.Presenter(provideOsSettingsStateObservableProvider.get(), provideSettingsDaoProvider.get());
  }

  @Override
  public AudioStreamingSetup.Presenter audioStreamingSetupPresenter() {
    return new AudioStreamingSetup.Presenter(provideSettingsDaoProvider.get(), provideBaseSpapiServiceConnectorProvider.get());
  }

  @Override
  public SettingsAbout.Presenter settingsAboutPresenter() {
    return new SettingsAbout.Presenter(provideApplicationConfigurationProvider.get(), provideBaseSpapiServiceConnectorProvider.get(), provideAppContextProvider.get());
  }

  @Override
  public SetupCompleted.Presenter setupCompletedPresenter() {
    return new SetupCompleted.Presenter(provideBaseSpapiServiceConnectorProvider.get());
  }

  @Override
  public AshaSetupContainer.Presenter ashaSetupContainerPresenter() {
    return new AshaSetupContainer.Presenter(provideOnboardingScreenResolverProvider.get(), provideSettingsDaoProvider.get(), provideBaseSpapiServiceConnectorProvider.get());
  }

  @Override
  public com.privario.nucleussmart.streamingsetup.util.analytics.AnalyticsLogger provideStreamingSetupAnalyticsLogger(
      ) {
    return StreamingSetupModule_ProvideAnalyticsLoggerFactory.provideAnalyticsLogger(streamingSetupModule, provideAnalyticsAdapterProvider.get(), provideCommonAnalyticsLoggerProvider.get());
  }

  @Override
  public com.privario.nucleussmart.controls.util.analytics.AnalyticsLogger provideControlsAnalyticsLogger(
      ) {
    return ControlsModule_ProvideAnalyticsLoggerFactory.provideAnalyticsLogger(controlsModule, provideAnalyticsAdapterProvider.get(), provideCommonAnalyticsLoggerProvider.get());
  }

  @Override
  public WfuNotificationModal.Presenter wfuNotificationModalPresenter() {
    return new WfuNotificationModal.Presenter(provideWfuNotificationStateDaoProvider.get(), provideConnectorProvider.get(), provideControlsAnalyticsLogger());
  }

  // Combines the WFU connector, a fresh brief battery reader and four cached state objects.
  @Override
  public ProcessorAlertsModal.Presenter processorAlertsModalPresenter() {
    return new ProcessorAlertsModal.Presenter(provideConnectorProvider.get(), briefBatteryStatusReader(), provideApplicationConfigurationProvider.get(), provideNotificationStateDaoProvider.get(), provideFeatureAvailabilityStateDaoProvider.get(), providePrivacySettingsDaoProvider.get());
  }

  // Takes twelve inputs, among them the shared restarter that the restart dialog ViewModel also
  // uses.
  @Override
  public HomeNavigation.Presenter homeNavigationPresenter() {
    return new HomeNavigation.Presenter(provideConnectorProvider.get(), provideAtlasProvider.get(), provideAtlasAccountDaoProvider.get(), provideCdsProvider.get(), provideSettingsDaoProvider.get(), provideCombinedNotificationStateDaoProvider.get(), appModeProvider.get(), provideErrorStateManagerProvider.get(), provideApplicationConfigurationProvider.get(), provideFeatureAvailabilityStateDaoProvider.get(), providePrivacySettingsDaoProvider.get(), provideRestartSoundProcessorsUseCaseProvider.get());
  }

  @Override
  public RootControl.Presenter rootControlPresenter() {
    return new RootControl.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideSettingsDaoProvider.get(), provideOsSettingsStateObservableProvider.get(), provideSpapiManagerProvider.get());
  }

  @Override
  public ExpandedControl.Presenter expandedControlPresenter() {
    return new ExpandedControl.Presenter(provideBaseSpapiServiceConnectorProvider.get());
  }

  @Override
  public AcknowledgeableAlarm.Presenter acknowledgeableAlarmPresenter() {
    return new AcknowledgeableAlarm.Presenter(provideSettingsDaoProvider.get(), provideAppStateObservableProvider.get(), provideBaseSpapiServiceConnectorProvider.get());
  }

  @Override
  public ProcessorAlerts.Presenter processorAlertsPresenter() {
    return new ProcessorAlerts.Presenter(provideBaseSpapiServiceConnectorProvider.get());
  }

  @Override
  public Alert.Presenter alertPresenter() {
    return new Alert.Presenter(provideSettingsDaoProvider.get(), provideAppStateObservableProvider.get(), provideBaseSpapiServiceConnectorProvider.get());
  }

  @Override
  public com.privario.nucleussmart.fmp.util.analytics.AnalyticsLogger provideFmpAnalyticsLogger(
      ) {
    return FmpModule_ProvideAnalyticsLoggerFactory.provideAnalyticsLogger(fmpModule, provideAnalyticsAdapterProvider.get(), provideCommonAnalyticsLoggerProvider.get());
  }

  @Override
  public com.privario.nucleussmart.datasyncconsent.util.analytics.AnalyticsLogger provideDataSyncConsentAnalyticsLogger(
      ) {
    // The data sync consent logger takes only the adapter, unlike the welcome and pairing loggers.
    return DataSyncConsentModule_ProvideAnalyticsLoggerFactory.provideAnalyticsLogger(dataSyncConsentModule, provideAnalyticsAdapterProvider.get());
  }

  // Calls providePairingAnalyticsLogger() inline, so each login presenter holds a logger from a
  // fresh module call.
  @Override
  public AtlasLogin.Presenter atlasLoginPresenter() {
    return new AtlasLogin.Presenter(provideApplicationConfigurationProvider.get(), provideAtlasProvider.get(), provideAccountManagerProvider.get(), provideAtlasAccountDaoProvider.get(), provideDaoCleanerProvider.get(), provideOnboardingScreenResolverProvider.get(), providePairingAnalyticsLogger(), provideNetworkConnectivityProvider.get());
  }

  @Override
  public DataSyncConsent.Presenter dataSyncConsentPresenter() {
    return new DataSyncConsent.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideApplicationConfigurationProvider.get(), provideCdsProvider.get(), provideSettingsDaoProvider.get(), provideAtlasAccountDaoProvider.get());
  }

  @Override
  public OnboardingDataSync.Presenter onboardingDataSyncPresenter() {
    return new OnboardingDataSync.Presenter(provideCdsProvider.get(), provideAtlasAccountDaoProvider.get(), provideSettingsDaoProvider.get());
  }

  @Override
  public com.privario.nucleussmart.pairing.util.analytics.AnalyticsLogger providePairingAnalyticsLogger(
      ) {
    return PairingModule_ProvideAnalyticsLoggerFactory.provideAnalyticsLogger(pairingModule, provideAnalyticsAdapterProvider.get(), provideCommonAnalyticsLoggerProvider.get());
  }

  @Override
  public UrlInterceptor.Presenter urlInterceptorPresenter() {
    // Builds a welcome logger through provideWelcomeAnalyticsLogger() for each presenter.
    return new UrlInterceptor.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideAccountManagerProvider.get(), provideAtlasAccountDaoProvider.get(), provideDaoCleanerProvider.get(), provideWelcomeAnalyticsLogger());
  }

  @Override
  public com.privario.nucleussmart.uplift.util.analytics.AnalyticsLogger provideUpliftAnalyticsLogger(
      ) {
    return UpliftModule_ProvideAnalyticsLoggerFactory.provideAnalyticsLogger(upliftModule, provideAnalyticsAdapterProvider.get());
  }

  @Override
  public Uplift.Presenter upliftPresenter() {
    return new Uplift.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideAtlasProvider.get(), provideAtlasAccountDaoProvider.get(), provideSettingsDaoProvider.get(), provideDomainUploadManagerProvider.get(), provideCdsProvider.get());
  }

  @Override
  public UpliftLoading.Presenter upliftLoadingPresenter() {
    return new UpliftLoading.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideAtlasAccountDaoProvider.get(), provideSettingsDaoProvider.get(), provideCdsProvider.get(), provideErrorStateManagerProvider.get(), provideAtlasProvider.get());
  }

  @Override
  public RecipientInformation.Presenter recipientInformationPresenter() {
    // Needs no bindings, but still returns a new instance per call.
    return new RecipientInformation.Presenter();
  }

  @Override
  public com.privario.nucleussmart.hearingtracker.util.analytics.AnalyticsLogger provideHearingTrackerAnalyticsLogger(
      ) {
    return HearingTrackerModule_ProvideAnalyticsLoggerFactory.provideAnalyticsLogger(hearingTrackerModule, provideAnalyticsAdapterProvider.get());
  }

  @Override
  public HearingTrackerHome.Presenter hearingTrackerHomePresenter() {
    // Reads the cached AppMode alongside Cds and the account DAO.
    return new HearingTrackerHome.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideCdsProvider.get(), provideAtlasAccountDaoProvider.get(), provideApplicationConfigurationProvider.get(), appModeProvider.get());
  }

  @Override
  public HearingTrackerDetail.Presenter hearingTrackerDetailPresenter() {
    // Uses the cached data log DAO, the same one held by the data log connector.
    return new HearingTrackerDetail.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideDataLogDaoProvider.get(), provideCdsProvider.get(), provideSettingsDaoProvider.get());
  }

  @Override
  public HearingTrackerGoal.Presenter hearingTrackerGoalPresenter() {
    return new HearingTrackerGoal.Presenter(provideCdsProvider.get());
  }

  @Override
  public SoundCheckIntro.Presenter soundCheckIntroPresenter() {
    return new SoundCheckIntro.Presenter(provideSettingsDaoProvider.get());
  }

  @Override
  public SoundCheck.Presenter soundCheckPresenter() {
    // Takes six shared inputs, among them the filesystem delegate and the processor operation
    // manager.
    return new SoundCheck.Presenter(provideBaseSpapiServiceConnectorProvider.get(), provideSoundCheckDaoProvider.get(), provideProcessorOperationManagerProvider.get(), provideFilesystemAccessDelegateProvider.get(), provideOsSettingsStateObservableProvider.get(), provideSpapiManagerProvider.get());
  }

  @Override
  public com.privario.nucleussmart.soundcheck.util.analytics.AnalyticsLogger provideSoundCheckAnalyticsLogger(
      ) {
    return SoundCheckModule_ProvideAnalyticsLoggerFactory.provideAnalyticsLogger(soundCheckModule, provideAnalyticsAdapterProvider.get(), provideCommonAnalyticsLoggerProvider.get());
  }

  // Keys are ViewModel classes and values are the unscoped providers. A lookup of
  // RestartSoundProcessorDialogViewModel.class or SettingsAccountDeletion.ViewModel.class finds a
  // provider that builds a new instance on each get(); any other class has no entry. The capacity
  // of 2 matches the two put calls.
  private Map<Class<? extends ViewModel>, Provider<ViewModel>> mapOfClassOfAndProviderOfViewModel(
      ) {
    return MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(2).put(RestartSoundProcessorDialogViewModel.class, provideRestartSoundProcessorDialogViewModelProvider).put(SettingsAccountDeletion.ViewModel.class, provideSettingsAccountDeletionViewModelProvider).build();
  }

  // Sets ten members on App, each from a cached binding. App therefore holds the same SPAPI
  // manager, Atlas, settings DAO and account manager that presenters receive later.
  private App injectApp(App instance) {
    App_MembersInjector.injectPhoneBatteryState(instance, providePhoneBatteryStateSubjectProvider.get());
    App_MembersInjector.injectAnalyticsLogger(instance, provideAnalyticsLoggerProvider.get());
    App_MembersInjector.injectSpapiManager(instance, provideSpapiManagerProvider.get());
    App_MembersInjector.injectAtlasConfigurationManager(instance, provideAtlasConfigurationManagerProvider2.get());
    App_MembersInjector.injectAtlas(instance, provideAtlasProvider.get());
    App_MembersInjector.injectOsSettingsStateObservable(instance, provideOsSettingsStateObservableProvider.get());
    App_MembersInjector.injectSettingsDao(instance, provideSettingsDaoProvider.get());
    App_MembersInjector.injectAppNotificationManager(instance, provideAppNotificationManagerProvider.get());
    App_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
    App_MembersInjector.injectPushNotificationManager(instance, providePushNotificationManagerProvider.get());
    return instance;
  }

  // Sets fourteen members on AppJobService. These include both PushNotificationManager and
  // PushNotificationsManager, two distinct bindings, and the Couchbase data log database under the
  // name OldDataLogDatabase.
  private AppJobService injectAppJobService(AppJobService instance) {
    AppJobService_MembersInjector.injectErrorManager(instance, provideErrorStateManagerProvider.get());
    AppJobService_MembersInjector.injectAtlas(instance, provideAtlasProvider.get());
    AppJobService_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
    AppJobService_MembersInjector.injectAtlasConfigurationManager(instance, provideAtlasConfigurationManagerProvider2.get());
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

  // Gets the error Subject rather than the Observable. The same cached Subject goes to
  // PairingPreparationFragment and RealSpapiServiceDelegate.
  private OnboardingErrorFragment injectOnboardingErrorFragment(OnboardingErrorFragment instance) {
    OnboardingErrorFragment_MembersInjector.injectErrorStateSubject(instance, provideErrorStateSubjectProvider.get());
    return instance;
  }

  // SplashActivity and FindMyProcessorActivity share the single cached location-services delegate.
  private SplashActivity injectSplashActivity(SplashActivity instance) {
    SplashActivity_MembersInjector.injectLocationServicesConnectedDelegate(instance, provideLocationServicesConnectedDelegateProvider.get());
    return instance;
  }

  // The map view delegate comes from a static BuildFlavourModule method that is called on each
  // injection, with no caching in this component.
  private GeolocationFragment injectGeolocationFragment(GeolocationFragment instance) {
    GeolocationFragment_MembersInjector.injectMapsDelegate(instance, BuildFlavourModule_ProvideMapViewDelegateFactory.provideMapViewDelegate());
    return instance;
  }

  private AtlasLoginFragment injectAtlasLoginFragment(AtlasLoginFragment instance) {
    AtlasLoginFragment_MembersInjector.injectAtlas(instance, provideAtlasProvider.get());
    AtlasLoginFragment_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
    return instance;
  }

  private FindMyProcessorActivity injectFindMyProcessorActivity(FindMyProcessorActivity instance) {
    FindMyProcessorActivity_MembersInjector.injectLocationServicesConnectedDelegate(instance, provideLocationServicesConnectedDelegateProvider.get());
    return instance;
  }

  // Each of the two audio streaming fragments builds its own Bluetooth-required delegate and
  // presenter chain through onboardingBluetoothRequiredDelegate().
  private AudioStreamingFragment injectAudioStreamingFragment(AudioStreamingFragment instance) {
    AudioStreamingFragment_MembersInjector.injectBluetoothRequiredDelegate(instance, onboardingBluetoothRequiredDelegate());
    return instance;
  }

  private AudioStreamingSetupFragment injectAudioStreamingSetupFragment(
      AudioStreamingSetupFragment instance) {
    AudioStreamingSetupFragment_MembersInjector.injectBluetoothRequiredDelegate(instance, onboardingBluetoothRequiredDelegate());
    return instance;
  }

  private PairingPreparationFragment injectPairingPreparationFragment(
      PairingPreparationFragment instance) {
    PairingPreparationFragment_MembersInjector.injectErrorStateSubject(instance, provideErrorStateSubjectProvider.get());
    return instance;
  }

  // Gets a presenter from presenterOfView() and wraps it with StreamingSetupModule. Neither step
  // is cached.
  private OnboardingBluetoothRequiredDelegate onboardingBluetoothRequiredDelegate() {
    return StreamingSetupModule_ProvideOnboardingBluetoothRequiredDelegateFactory.provideOnboardingBluetoothRequiredDelegate(streamingSetupModule, presenterOfView());
  }

  // UiModule supplies the Bluetooth-required presenter, built on the shared SPAPI manager.
  private BluetoothRequired.Presenter<BluetoothRequired.View> presenterOfView() {
    return UiModule_ProvideBluetoothRequiredPresenterFactory.provideBluetoothRequiredPresenter(uiModule, provideSpapiManagerProvider.get());
  }

  // Collects module instances before the component exists. Setters reject null immediately through
  // Preconditions, which throws NullPointerException. Calling a setter twice keeps the last value,
  // and build() may run more than once.
  public static final class Builder {
    private AppConfigModule appConfigModule;

    private DemoAppModule demoAppModule;

    private RealAndDemoModeSharedModule realAndDemoModeSharedModule;

    private UiModule uiModule;

    private DefaultBuildDemoModule defaultBuildDemoModule;

    private AppUpdateDemoModule appUpdateDemoModule;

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
     * Private; obtain an instance through DaggerDemoAppComponent.builder().
     */
    private Builder() {
    }

    /**
     * One of the three modules build() requires. Its value ends up feeding the
     * ApplicationConfiguration binding.
     */
    public Builder appConfigModule(AppConfigModule appConfigModule) {
      this.appConfigModule = Preconditions.checkNotNull(appConfigModule);
      return this;
    }

    /**
     * Also required. Most cached bindings come from this module.
     */
    public Builder demoAppModule(DemoAppModule demoAppModule) {
      this.demoAppModule = Preconditions.checkNotNull(demoAppModule);
      return this;
    }

    public Builder realAndDemoModeSharedModule(
        RealAndDemoModeSharedModule realAndDemoModeSharedModule) {
      this.realAndDemoModeSharedModule = Preconditions.checkNotNull(realAndDemoModeSharedModule);
      return this;
    }

    public Builder uiModule(UiModule uiModule) {
      this.uiModule = Preconditions.checkNotNull(uiModule);
      return this;
    }

    public Builder defaultBuildDemoModule(DefaultBuildDemoModule defaultBuildDemoModule) {
      this.defaultBuildDemoModule = Preconditions.checkNotNull(defaultBuildDemoModule);
      return this;
    }

    public Builder appUpdateDemoModule(AppUpdateDemoModule appUpdateDemoModule) {
      this.appUpdateDemoModule = Preconditions.checkNotNull(appUpdateDemoModule);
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
     * Required as well. build() checks it only after the defaulted modules up to
     * hearingTrackerModule have been filled in.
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
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder buildFlavourModule(BuildFlavourModule buildFlavourModule) {
      // The argument is still checked, so passing null throws even though the module is then
      // discarded.
      Preconditions.checkNotNull(buildFlavourModule);
      return this;
    }

    /**
     * Validates and fills in modules, then constructs the component. Worked case: with only
     * appConfigModule and demoAppModule set, the defaults are filled in up to
     * hearingTrackerModule, and then the analyticsModule check throws IllegalStateException,
     * leaving those defaults stored in the builder.
     */
    public DemoAppComponent build() {
      // The first two checks run before any defaulting. A builder missing both appConfigModule and
      // demoAppModule reports appConfigModule.
      Preconditions.checkBuilderRequirement(appConfigModule, AppConfigModule.class);
      Preconditions.checkBuilderRequirement(demoAppModule, DemoAppModule.class);
      // Defaults are written back into the builder fields. A second build() on the same builder
      // reuses these module instances but still creates a new component with its own cached
      // singletons.
      if (realAndDemoModeSharedModule == null) {
        this.realAndDemoModeSharedModule = new RealAndDemoModeSharedModule();
      }
      if (uiModule == null) {
        this.uiModule = new UiModule();
      }
      if (defaultBuildDemoModule == null) {
        this.defaultBuildDemoModule = new DefaultBuildDemoModule();
      }
      if (appUpdateDemoModule == null) {
        this.appUpdateDemoModule = new AppUpdateDemoModule();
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
      Preconditions.checkBuilderRequirement(analyticsModule, AnalyticsModule.class);
      if (settingsModule == null) {
        this.settingsModule = new SettingsModule();
      }
      if (soundCheckModule == null) {
        this.soundCheckModule = new SoundCheckModule();
      }
      // Every argument is non-null here: the required modules passed their checks and the rest
      // were defaulted.
      return new DaggerDemoAppComponent(appConfigModule, demoAppModule, realAndDemoModeSharedModule, uiModule, defaultBuildDemoModule, appUpdateDemoModule, welcomeModule, pairingModule, upliftModule, dataSyncConsentModule, streamingSetupModule, controlsModule, viewModelProviderFactoryModule, fmpModule, hearingTrackerModule, analyticsModule, settingsModule, soundCheckModule);
    }
  }
}
