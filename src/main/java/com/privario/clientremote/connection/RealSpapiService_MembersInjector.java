/*
 * Fills the dependency fields of a RealSpapiService instance it is given, taking each value from
 * its own javax.inject.Provider. The constructor or create stores sixteen providers. injectMembers
 * then calls get on every provider in a fixed order and passes each result to a matching static
 * inject method, which writes one field of the instance directly. These methods assign fields from
 * outside the class, so those fields must be visible within this package. None of the methods
 * checks for null.
 */
package com.privario.clientremote.connection;

import android.content.Context;

import com.privario.atlas.Atlas;
import com.privario.clientremote.manager.LocalNotificationManager;
import com.privario.clientremote.manager.NotificationsManager;
import com.privario.clientremote.util.analytics.AnalyticsLogger;
import com.privario.nucleussmart.core.data.SettingsDao;
import com.privario.sabretooth.model.ApplicationConfiguration;
import com.privario.nucleussmart.core.model.ErrorState;
import com.privario.nucleussmart.hearingtracker.connection.DataLogConnector;
import com.privario.sabretooth.data.PairingDao;
import com.privario.sabretooth.data.ProcessorDao;
import com.privario.sabretooth.manager.AtlasConfigurationManager;
import com.privario.sabretooth.model.ApplicationState;
import com.privario.sabretooth.model.ChargingState;
import com.privario.sabretooth.service.base.location.LocationProviderUtils;
import com.privario.spapi.SpapiManager;

import dagger.MembersInjector;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import javax.inject.Provider;

public final class RealSpapiService_MembersInjector implements MembersInjector<RealSpapiService> {
  /**
   * The providers are held rather than their values, so nothing is resolved until injectMembers
   * runs, and each run asks every provider again.
   */
  private final Provider<NotificationsManager> notificationsManagerProvider;

  private final Provider<ProcessorDao> processorDaoProvider;

  private final Provider<Atlas> atlasProvider;

  private final Provider<PairingDao> pairingDaoProvider;

  private final Provider<LocalNotificationManager> localNotificationsManagerProvider;

  /**
   * This is typed as a Subject rather than an Observable, so the injected object can both receive
   * and emit error states.
   */
  private final Provider<Subject<ErrorState>> errorStateSubjectProvider;

  private final Provider<DataLogConnector> dataLogConnectorProvider;

  private final Provider<Context> appContextProvider;

  /**
   * Application state comes in as a plain Observable. Charging state, in the next field, is a
   * BehaviorSubject, which accepts new values and replays the latest one to new subscribers.
   */
  private final Provider<Observable<ApplicationState>> applicationStateProvider;

  private final Provider<BehaviorSubject<ChargingState>> chargingStateProvider;

  private final Provider<SpapiManager> spapiManagerProvider;

  private final Provider<LocationProviderUtils> locationProviderUtilsProvider;

  private final Provider<AtlasConfigurationManager> atlasConfigurationManagerProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  private final Provider<ApplicationConfiguration> appConfigurationProvider;

  /**
   * Stores the providers in parameter order. No provider is called here, so no dependency is
   * created yet.
   */
  public RealSpapiService_MembersInjector(
      Provider<NotificationsManager> notificationsManagerProvider,
      Provider<ProcessorDao> processorDaoProvider,
      Provider<Atlas> atlasProvider,
      Provider<PairingDao> pairingDaoProvider,
      Provider<LocalNotificationManager> localNotificationsManagerProvider,
      Provider<Subject<ErrorState>> errorStateSubjectProvider,
      Provider<DataLogConnector> dataLogConnectorProvider,
      Provider<Context> appContextProvider,
      Provider<Observable<ApplicationState>> applicationStateProvider,
      Provider<BehaviorSubject<ChargingState>> chargingStateProvider,
      Provider<SpapiManager> spapiManagerProvider,
      Provider<LocationProviderUtils> locationProviderUtilsProvider,
      Provider<AtlasConfigurationManager> atlasConfigurationManagerProvider,
      Provider<SettingsDao> settingsDaoProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<ApplicationConfiguration> appConfigurationProvider) {
    this.notificationsManagerProvider = notificationsManagerProvider;
    this.processorDaoProvider = processorDaoProvider;
    this.atlasProvider = atlasProvider;
    this.pairingDaoProvider = pairingDaoProvider;
    this.localNotificationsManagerProvider = localNotificationsManagerProvider;
    this.errorStateSubjectProvider = errorStateSubjectProvider;
    this.dataLogConnectorProvider = dataLogConnectorProvider;
    this.appContextProvider = appContextProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.chargingStateProvider = chargingStateProvider;
    this.spapiManagerProvider = spapiManagerProvider;
    this.locationProviderUtilsProvider = locationProviderUtilsProvider;
    this.atlasConfigurationManagerProvider = atlasConfigurationManagerProvider;
    this.settingsDaoProvider = settingsDaoProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.appConfigurationProvider = appConfigurationProvider;
  }

  /**
   * Passes its sixteen providers unchanged to the constructor, in the same order, and returns the
   * injector typed as the MembersInjector interface.
   */
  public static MembersInjector<RealSpapiService> create(
      Provider<NotificationsManager> notificationsManagerProvider,
      Provider<ProcessorDao> processorDaoProvider,
      Provider<Atlas> atlasProvider,
      Provider<PairingDao> pairingDaoProvider,
      Provider<LocalNotificationManager> localNotificationsManagerProvider,
      Provider<Subject<ErrorState>> errorStateSubjectProvider,
      Provider<DataLogConnector> dataLogConnectorProvider,
      Provider<Context> appContextProvider,
      Provider<Observable<ApplicationState>> applicationStateProvider,
      Provider<BehaviorSubject<ChargingState>> chargingStateProvider,
      Provider<SpapiManager> spapiManagerProvider,
      Provider<LocationProviderUtils> locationProviderUtilsProvider,
      Provider<AtlasConfigurationManager> atlasConfigurationManagerProvider,
      Provider<SettingsDao> settingsDaoProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<ApplicationConfiguration> appConfigurationProvider) {
    return new RealSpapiService_MembersInjector(notificationsManagerProvider, processorDaoProvider, atlasProvider, pairingDaoProvider, localNotificationsManagerProvider, errorStateSubjectProvider, dataLogConnectorProvider, appContextProvider, applicationStateProvider, chargingStateProvider, spapiManagerProvider, locationProviderUtilsProvider, atlasConfigurationManagerProvider, settingsDaoProvider, analyticsLoggerProvider, appConfigurationProvider);
  }

  @Override
  public void injectMembers(RealSpapiService instance) {
    // Each get runs just before its own assignment, in this order. If a provider throws, the
    // fields assigned before it stay set and the later ones are left untouched. A null instance
    // fails with NullPointerException at the first assignment, after the first provider has
    // already been asked.
    injectNotificationsManager(instance, notificationsManagerProvider.get());
    injectProcessorDao(instance, processorDaoProvider.get());
    injectAtlas(instance, atlasProvider.get());
    injectPairingDao(instance, pairingDaoProvider.get());
    injectLocalNotificationsManager(instance, localNotificationsManagerProvider.get());
    injectErrorStateSubject(instance, errorStateSubjectProvider.get());
    injectDataLogConnector(instance, dataLogConnectorProvider.get());
    injectAppContext(instance, appContextProvider.get());
    injectApplicationState(instance, applicationStateProvider.get());
    injectChargingState(instance, chargingStateProvider.get());
    injectSpapiManager(instance, spapiManagerProvider.get());
    injectLocationProviderUtils(instance, locationProviderUtilsProvider.get());
    injectAtlasConfigurationManager(instance, atlasConfigurationManagerProvider.get());
    injectSettingsDao(instance, settingsDaoProvider.get());
    injectAnalyticsLogger(instance, analyticsLoggerProvider.get());
    injectAppConfiguration(instance, appConfigurationProvider.get());
  }

  public static void injectNotificationsManager(RealSpapiService instance,
      NotificationsManager notificationsManager) {
    // Assigns the field directly with no null check, so a null argument leaves the service's field
    // null. Every other inject method below works the same way for its own field.
    instance.notificationsManager = notificationsManager;
  }

  public static void injectProcessorDao(RealSpapiService instance, ProcessorDao processorDao) {
    instance.processorDao = processorDao;
  }

  public static void injectAtlas(RealSpapiService instance, Atlas atlas) {
    instance.atlas = atlas;
  }

  public static void injectPairingDao(RealSpapiService instance, PairingDao pairingDao) {
    instance.pairingDao = pairingDao;
  }

  public static void injectLocalNotificationsManager(RealSpapiService instance,
      LocalNotificationManager localNotificationsManager) {
    instance.localNotificationsManager = localNotificationsManager;
  }

  public static void injectErrorStateSubject(RealSpapiService instance,
      Subject<ErrorState> errorStateSubject) {
    // The service receives the Subject object itself, so values it emits reach every subscriber of
    // that same object.
    instance.errorStateSubject = errorStateSubject;
  }

  public static void injectDataLogConnector(RealSpapiService instance,
      DataLogConnector dataLogConnector) {
    instance.dataLogConnector = dataLogConnector;
  }

  public static void injectAppContext(RealSpapiService instance, Context appContext) {
    // Stores the Context reference as given, and the service holds it for as long as the service
    // itself stays reachable.
    instance.appContext = appContext;
  }

  public static void injectApplicationState(RealSpapiService instance,
      Observable<ApplicationState> applicationState) {
    instance.applicationState = applicationState;
  }

  public static void injectChargingState(RealSpapiService instance,
      BehaviorSubject<ChargingState> chargingState) {
    // Stores the BehaviorSubject itself, so the service can read the latest charging state and
    // also push new ones into it.
    instance.chargingState = chargingState;
  }

  public static void injectSpapiManager(RealSpapiService instance, SpapiManager spapiManager) {
    // Can be called on its own to set just this field. Called after injectMembers, it replaces the
    // value set there.
    instance.spapiManager = spapiManager;
  }

  public static void injectLocationProviderUtils(RealSpapiService instance,
      LocationProviderUtils locationProviderUtils) {
    instance.locationProviderUtils = locationProviderUtils;
  }

  public static void injectAtlasConfigurationManager(RealSpapiService instance,
      AtlasConfigurationManager atlasConfigurationManager) {
    instance.atlasConfigurationManager = atlasConfigurationManager;
  }

  public static void injectSettingsDao(RealSpapiService instance, SettingsDao settingsDao) {
    instance.settingsDao = settingsDao;
  }

  public static void injectAnalyticsLogger(RealSpapiService instance,
      AnalyticsLogger analyticsLogger) {
    instance.analyticsLogger = analyticsLogger;
  }

  public static void injectAppConfiguration(RealSpapiService instance,
      ApplicationConfiguration appConfiguration) {
    // This is the last field injectMembers fills, so by the time it is set every other dependency
    // has already been assigned.
    instance.appConfiguration = appConfiguration;
  }
}
