/*
 * Builds RealSpapiServiceDelegate objects through Dagger's Factory interface. The factory holds
 * twenty providers, one for each constructor dependency, and does not call them until get() runs.
 * create() wraps the providers, get() takes one value from each and hands them to newInstance(),
 * and newInstance() passes them to the delegate's constructor in the same order. Nothing is cached
 * here, so each get() returns a new delegate. Whether two delegates share a dependency depends
 * only on the providers passed in.
 */
package com.privario.clientremote.connection;

import android.content.Context;

import com.privario.atlas.Atlas;
import com.privario.nucleussmart.core.data.SettingsDao;
import com.privario.nucleussmart.core.model.ErrorState;
import com.privario.nucleussmart.core.util.analytic.AnalyticsLogger;
import com.privario.nucleussmart.hearingtracker.connection.DataLogConnector;
import com.privario.sabretooth.data.PairingDao;
import com.privario.sabretooth.data.ProcessorDao;
import com.privario.sabretooth.manager.AtlasConfigurationManager;
import com.privario.sabretooth.manager.ProcessorOperationManager;
import com.privario.sabretooth.model.ApplicationConfiguration;
import com.privario.sabretooth.model.ApplicationState;
import com.privario.sabretooth.model.PhoneBatteryState;
import com.privario.sabretooth.service.base.location.LocationProviderUtils;
import com.privario.sabretooth.util.FrameworkDependency;
import com.privario.sabretooth.util.io.FilesystemAccessDelegate;
import com.privario.spapi.SpapiManager;
import com.privario.wfu.WfuReminderDelay;
import com.privario.wfu.data.FirmwareUpdateStateDao;
import com.privario.wfu.data.WfuNotificationStateDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import javax.inject.Provider;

@DaggerGenerated
public final class RealSpapiServiceDelegate_Factory implements Factory<RealSpapiServiceDelegate> {
  /**
   * Each field keeps a Provider rather than a resolved value, so every get() asks the provider
   * again instead of reusing what an earlier call returned.
   */
  private final Provider<Context> appContextProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  private final Provider<Atlas> atlasProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  private final Provider<ApplicationConfiguration> appConfigurationProvider;

  /**
   * The delegate receives a Subject, so it can both push ErrorState values and subscribe to them
   * through the same object.
   */
  private final Provider<Subject<ErrorState>> errorStateSubjectProvider;

  /**
   * Only an Observable is provided here, so the delegate can read application state but cannot
   * emit it.
   */
  private final Provider<Observable<ApplicationState>> applicationStateProvider;

  private final Provider<LocationProviderUtils> locationProviderUtilsProvider;

  private final Provider<ProcessorDao> processorDaoProvider;

  private final Provider<PairingDao> pairingDaoProvider;

  private final Provider<FirmwareUpdateStateDao> firmwareUpdateStateDaoProvider;

  private final Provider<WfuNotificationStateDao> notificationStateDaoProvider;

  private final Provider<WfuReminderDelay> wfuReminderProvider;

  private final Provider<FrameworkDependency> frameworkDependencyProvider;

  private final Provider<FilesystemAccessDelegate> filesystemAccessDelegateProvider;

  private final Provider<SpapiManager> spapiManagerProvider;

  /**
   * A BehaviorSubject replays its latest PhoneBatteryState to each new subscriber, so the delegate
   * sees the current battery state as soon as it subscribes.
   */
  private final Provider<BehaviorSubject<PhoneBatteryState>> phoneBatteryStateProvider;

  private final Provider<AtlasConfigurationManager> atlasConfigurationManagerProvider;

  private final Provider<DataLogConnector> dataLogConnectorProvider;

  private final Provider<ProcessorOperationManager> operationManagerProvider;

  public RealSpapiServiceDelegate_Factory(Provider<Context> appContextProvider,
      Provider<SettingsDao> settingsDaoProvider, Provider<Atlas> atlasProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<Subject<ErrorState>> errorStateSubjectProvider,
      Provider<Observable<ApplicationState>> applicationStateProvider,
      Provider<LocationProviderUtils> locationProviderUtilsProvider,
      Provider<ProcessorDao> processorDaoProvider, Provider<PairingDao> pairingDaoProvider,
      Provider<FirmwareUpdateStateDao> firmwareUpdateStateDaoProvider,
      Provider<WfuNotificationStateDao> notificationStateDaoProvider,
      Provider<WfuReminderDelay> wfuReminderProvider,
      Provider<FrameworkDependency> frameworkDependencyProvider,
      Provider<FilesystemAccessDelegate> filesystemAccessDelegateProvider,
      Provider<SpapiManager> spapiManagerProvider,
      Provider<BehaviorSubject<PhoneBatteryState>> phoneBatteryStateProvider,
      Provider<AtlasConfigurationManager> atlasConfigurationManagerProvider,
      Provider<DataLogConnector> dataLogConnectorProvider,
      Provider<ProcessorOperationManager> operationManagerProvider) {
    // The constructor only stores the providers and calls none of them, so building the factory
    // resolves no dependency and causes no side effects.
    this.appContextProvider = appContextProvider;
    this.settingsDaoProvider = settingsDaoProvider;
    this.atlasProvider = atlasProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.appConfigurationProvider = appConfigurationProvider;
    this.errorStateSubjectProvider = errorStateSubjectProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.locationProviderUtilsProvider = locationProviderUtilsProvider;
    this.processorDaoProvider = processorDaoProvider;
    this.pairingDaoProvider = pairingDaoProvider;
    this.firmwareUpdateStateDaoProvider = firmwareUpdateStateDaoProvider;
    this.notificationStateDaoProvider = notificationStateDaoProvider;
    this.wfuReminderProvider = wfuReminderProvider;
    this.frameworkDependencyProvider = frameworkDependencyProvider;
    this.filesystemAccessDelegateProvider = filesystemAccessDelegateProvider;
    this.spapiManagerProvider = spapiManagerProvider;
    this.phoneBatteryStateProvider = phoneBatteryStateProvider;
    this.atlasConfigurationManagerProvider = atlasConfigurationManagerProvider;
    this.dataLogConnectorProvider = dataLogConnectorProvider;
    this.operationManagerProvider = operationManagerProvider;
  }

  /**
   * Each call builds a fresh delegate; callers that need one shared delegate must scope or cache
   * it outside this class.
   */
  @Override
  public RealSpapiServiceDelegate get() {
    // Java evaluates arguments left to right, so the providers are queried in field order. If any
    // provider throws, the later providers are not called and no delegate is created. The argument
    // order must match newInstance's parameter order exactly.
    return newInstance(appContextProvider.get(), settingsDaoProvider.get(), atlasProvider.get(), analyticsLoggerProvider.get(), appConfigurationProvider.get(), errorStateSubjectProvider.get(), applicationStateProvider.get(), locationProviderUtilsProvider.get(), processorDaoProvider.get(), pairingDaoProvider.get(), firmwareUpdateStateDaoProvider.get(), notificationStateDaoProvider.get(), wfuReminderProvider.get(), frameworkDependencyProvider.get(), filesystemAccessDelegateProvider.get(), spapiManagerProvider.get(), phoneBatteryStateProvider.get(), atlasConfigurationManagerProvider.get(), dataLogConnectorProvider.get(), operationManagerProvider.get());
  }

  /**
   * This static entry point stores the providers without resolving them, so a graph can be wired
   * before any dependency is available.
   */
  public static RealSpapiServiceDelegate_Factory create(Provider<Context> appContextProvider,
      Provider<SettingsDao> settingsDaoProvider, Provider<Atlas> atlasProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<Subject<ErrorState>> errorStateSubjectProvider,
      Provider<Observable<ApplicationState>> applicationStateProvider,
      Provider<LocationProviderUtils> locationProviderUtilsProvider,
      Provider<ProcessorDao> processorDaoProvider, Provider<PairingDao> pairingDaoProvider,
      Provider<FirmwareUpdateStateDao> firmwareUpdateStateDaoProvider,
      Provider<WfuNotificationStateDao> notificationStateDaoProvider,
      Provider<WfuReminderDelay> wfuReminderProvider,
      Provider<FrameworkDependency> frameworkDependencyProvider,
      Provider<FilesystemAccessDelegate> filesystemAccessDelegateProvider,
      Provider<SpapiManager> spapiManagerProvider,
      Provider<BehaviorSubject<PhoneBatteryState>> phoneBatteryStateProvider,
      Provider<AtlasConfigurationManager> atlasConfigurationManagerProvider,
      Provider<DataLogConnector> dataLogConnectorProvider,
      Provider<ProcessorOperationManager> operationManagerProvider) {
    return new RealSpapiServiceDelegate_Factory(appContextProvider, settingsDaoProvider, atlasProvider, analyticsLoggerProvider, appConfigurationProvider, errorStateSubjectProvider, applicationStateProvider, locationProviderUtilsProvider, processorDaoProvider, pairingDaoProvider, firmwareUpdateStateDaoProvider, notificationStateDaoProvider, wfuReminderProvider, frameworkDependencyProvider, filesystemAccessDelegateProvider, spapiManagerProvider, phoneBatteryStateProvider, atlasConfigurationManagerProvider, dataLogConnectorProvider, operationManagerProvider);
  }

  /**
   * This lets a caller that already holds resolved values build a delegate without wrapping them
   * in providers. Nothing is checked or transformed; every argument goes straight to the
   * constructor in the order received.
   */
  public static RealSpapiServiceDelegate newInstance(Context appContext, SettingsDao settingsDao,
      Atlas atlas, AnalyticsLogger analyticsLogger, ApplicationConfiguration appConfiguration,
      Subject<ErrorState> errorStateSubject,
      Observable<ApplicationState> applicationStateObservable,
      LocationProviderUtils locationProviderUtils, ProcessorDao processorDao,
      PairingDao pairingDao, FirmwareUpdateStateDao firmwareUpdateStateRepo,
      WfuNotificationStateDao notificationStateRepo, WfuReminderDelay wfuReminderDelay,
      FrameworkDependency frameworkDependency,
      FilesystemAccessDelegate filesystemAccessDelegate, SpapiManager spapiManager,
      BehaviorSubject<PhoneBatteryState> phoneBatteryStateSubject,
      AtlasConfigurationManager atlasConfigurationManager, DataLogConnector dataLogConnector,
      ProcessorOperationManager operationManager) {
    return new RealSpapiServiceDelegate(appContext, settingsDao, atlas, analyticsLogger, appConfiguration, errorStateSubject, applicationStateObservable, locationProviderUtils, processorDao, pairingDao, firmwareUpdateStateRepo, notificationStateRepo, wfuReminderDelay, frameworkDependency, filesystemAccessDelegate, spapiManager, phoneBatteryStateSubject, atlasConfigurationManager, dataLogConnector, operationManager);
  }
}
