/*
 * Sets the fourteen injected fields of an AppJobService from providers. The constructor and create
 * only store the providers, and nothing is resolved until injectMembers. That method calls get on
 * each provider once and hands the value to the matching static inject method. The static methods
 * assign the service's fields directly, so each field must stay visible to this package and keep
 * the name given in its InjectedFieldSignature.
 */
package com.privario.clientremote.service;

import com.privario.account.AccountManager;
import com.privario.atlas.Atlas;
import com.privario.atlas.notifications.PushNotificationsManager;
import com.privario.cds.Cds;
import com.privario.nucleussmart.core.data.SettingsDao;
import com.privario.nucleussmart.core.manager.DomainUploadManager;
import com.privario.nucleussmart.core.manager.ErrorStateManager;
import com.privario.nucleussmart.hearingtracker.data.CouchbaseDataLogDatabase;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.data.ProcessorDao;
import com.privario.sabretooth.manager.AtlasConfigurationManager;
import com.privario.sabretooth.manager.notification.PushNotificationManager;
import com.privario.sabretooth.model.ApplicationConfiguration;
import com.privario.wfu.connection.WfuSpapiService;
import com.privario.wfu.data.FirmwareUpdateStateDao;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Field injector for AppJobService, in the shape Dagger generates: one provider per @Inject field.
 */
@DaggerGenerated
public final class AppJobService_MembersInjector implements MembersInjector<AppJobService> {
  /**
   * Held without being resolved. Each injectMembers call asks this provider and every other one
   * for a value again.
   */
  private final Provider<BaseSpapiService.Connector<WfuSpapiService>> serviceConnectorProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<ApplicationConfiguration> appConfigurationProvider;

  private final Provider<Atlas> atlasProvider;

  private final Provider<AtlasConfigurationManager> atlasConfigurationManagerProvider;

  private final Provider<Cds> cdsProvider;

  private final Provider<DomainUploadManager> domainUploadManagerProvider;

  private final Provider<ErrorStateManager> errorManagerProvider;

  private final Provider<FirmwareUpdateStateDao> firmwareUpdateDaoProvider;

  private final Provider<CouchbaseDataLogDatabase> oldDataLogDatabaseProvider;

  private final Provider<ProcessorDao> processorDaoProvider;

  /**
   * PushNotificationManager here and PushNotificationsManager below are different types from
   * different packages, and each fills its own field.
   */
  private final Provider<PushNotificationManager> pushNotificationManagerProvider;

  private final Provider<PushNotificationsManager> pushNotificationsManagerProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  /**
   * Stores the fourteen providers in parameter order without calling get, so building the injector
   * creates none of the dependencies.
   */
  public AppJobService_MembersInjector(
      Provider<BaseSpapiService.Connector<WfuSpapiService>> serviceConnectorProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<Atlas> atlasProvider,
      Provider<AtlasConfigurationManager> atlasConfigurationManagerProvider,
      Provider<Cds> cdsProvider,
      Provider<DomainUploadManager> domainUploadManagerProvider,
      Provider<ErrorStateManager> errorManagerProvider,
      Provider<FirmwareUpdateStateDao> firmwareUpdateDaoProvider,
      Provider<CouchbaseDataLogDatabase> oldDataLogDatabaseProvider,
      Provider<ProcessorDao> processorDaoProvider,
      Provider<PushNotificationManager> pushNotificationManagerProvider,
      Provider<PushNotificationsManager> pushNotificationsManagerProvider,
      Provider<SettingsDao> settingsDaoProvider) {
    // These are plain assignments. A null provider is not rejected here and would only throw a
    // NullPointerException when injectMembers calls get on it.
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.appConfigurationProvider = appConfigurationProvider;
    this.atlasProvider = atlasProvider;
    this.atlasConfigurationManagerProvider = atlasConfigurationManagerProvider;
    this.cdsProvider = cdsProvider;
    this.domainUploadManagerProvider = domainUploadManagerProvider;
    this.errorManagerProvider = errorManagerProvider;
    this.firmwareUpdateDaoProvider = firmwareUpdateDaoProvider;
    this.oldDataLogDatabaseProvider = oldDataLogDatabaseProvider;
    this.processorDaoProvider = processorDaoProvider;
    this.pushNotificationManagerProvider = pushNotificationManagerProvider;
    this.pushNotificationsManagerProvider = pushNotificationsManagerProvider;
    this.settingsDaoProvider = settingsDaoProvider;
  }

  /**
   * Static factory that passes its arguments in the same order to the constructor. All fourteen
   * provider types differ, so swapping two arguments would not compile.
   */
  public static MembersInjector<AppJobService> create(
      Provider<BaseSpapiService.Connector<WfuSpapiService>> serviceConnectorProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<Atlas> atlasProvider,
      Provider<AtlasConfigurationManager> atlasConfigurationManagerProvider,
      Provider<Cds> cdsProvider,
      Provider<DomainUploadManager> domainUploadManagerProvider,
      Provider<ErrorStateManager> errorManagerProvider,
      Provider<FirmwareUpdateStateDao> firmwareUpdateDaoProvider,
      Provider<CouchbaseDataLogDatabase> oldDataLogDatabaseProvider,
      Provider<ProcessorDao> processorDaoProvider,
      Provider<PushNotificationManager> pushNotificationManagerProvider,
      Provider<PushNotificationsManager> pushNotificationsManagerProvider,
      Provider<SettingsDao> settingsDaoProvider) {
    // Builds a new injector on every call; nothing is cached between calls.
    return new AppJobService_MembersInjector(serviceConnectorProvider, accountManagerProvider, appConfigurationProvider, atlasProvider, atlasConfigurationManagerProvider, cdsProvider, domainUploadManagerProvider, errorManagerProvider, firmwareUpdateDaoProvider, oldDataLogDatabaseProvider, processorDaoProvider, pushNotificationManagerProvider, pushNotificationsManagerProvider, settingsDaoProvider);
  }

  /**
   * Fills the fields in a fixed order: the service connector first, then the rest alphabetically
   * by field name. Each get runs just before its field is set, so if a provider throws, the fields
   * before it are already set and those after it stay as they were.
   */
  @Override
  public void injectMembers(AppJobService instance) {
    // The service connector is resolved and set before any other dependency is requested.
    injectServiceConnector(instance, serviceConnectorProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectAppConfiguration(instance, appConfigurationProvider.get());
    injectAtlas(instance, atlasProvider.get());
    injectAtlasConfigurationManager(instance, atlasConfigurationManagerProvider.get());
    injectCds(instance, cdsProvider.get());
    injectDomainUploadManager(instance, domainUploadManagerProvider.get());
    injectErrorManager(instance, errorManagerProvider.get());
    injectFirmwareUpdateDao(instance, firmwareUpdateDaoProvider.get());
    injectOldDataLogDatabase(instance, oldDataLogDatabaseProvider.get());
    injectProcessorDao(instance, processorDaoProvider.get());
    injectPushNotificationManager(instance, pushNotificationManagerProvider.get());
    injectPushNotificationsManager(instance, pushNotificationsManagerProvider.get());
    injectSettingsDao(instance, settingsDaoProvider.get());
  }

  /**
   * Each static inject method assigns exactly one field, and a null value is assigned like any
   * other. Being public and static, these methods can set a single field without an injector
   * instance.
   */
  @InjectedFieldSignature("com.privario.clientremote.service.AppJobService.accountManager")
  public static void injectAccountManager(AppJobService instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  @InjectedFieldSignature("com.privario.clientremote.service.AppJobService.appConfiguration")
  public static void injectAppConfiguration(AppJobService instance, ApplicationConfiguration appConfiguration) {
    instance.appConfiguration = appConfiguration;
  }

  @InjectedFieldSignature("com.privario.clientremote.service.AppJobService.atlas")
  public static void injectAtlas(AppJobService instance, Atlas atlas) {
    instance.atlas = atlas;
  }

  @InjectedFieldSignature("com.privario.clientremote.service.AppJobService.atlasConfigurationManager")
  public static void injectAtlasConfigurationManager(AppJobService instance, AtlasConfigurationManager atlasConfigurationManager) {
    instance.atlasConfigurationManager = atlasConfigurationManager;
  }

  @InjectedFieldSignature("com.privario.clientremote.service.AppJobService.cds")
  public static void injectCds(AppJobService instance, Cds cds) {
    instance.cds = cds;
  }

  @InjectedFieldSignature("com.privario.clientremote.service.AppJobService.domainUploadManager")
  public static void injectDomainUploadManager(AppJobService instance, DomainUploadManager domainUploadManager) {
    instance.domainUploadManager = domainUploadManager;
  }

  @InjectedFieldSignature("com.privario.clientremote.service.AppJobService.errorManager")
  public static void injectErrorManager(AppJobService instance, ErrorStateManager errorManager) {
    instance.errorManager = errorManager;
  }

  @InjectedFieldSignature("com.privario.clientremote.service.AppJobService.firmwareUpdateDao")
  public static void injectFirmwareUpdateDao(AppJobService instance, FirmwareUpdateStateDao firmwareUpdateDao) {
    instance.firmwareUpdateDao = firmwareUpdateDao;
  }

  /**
   * The field receives a CouchbaseDataLogDatabase and is set the same way as every other field.
   */
  @InjectedFieldSignature("com.privario.clientremote.service.AppJobService.oldDataLogDatabase")
  public static void injectOldDataLogDatabase(AppJobService instance, CouchbaseDataLogDatabase oldDataLogDatabase) {
    instance.oldDataLogDatabase = oldDataLogDatabase;
  }

  @InjectedFieldSignature("com.privario.clientremote.service.AppJobService.processorDao")
  public static void injectProcessorDao(AppJobService instance, ProcessorDao processorDao) {
    instance.processorDao = processorDao;
  }

  /**
   * Fills the field typed by the sabretooth notification manager; the next method fills the one
   * typed by the atlas notifications manager.
   */
  @InjectedFieldSignature("com.privario.clientremote.service.AppJobService.pushNotificationManager")
  public static void injectPushNotificationManager(AppJobService instance, PushNotificationManager pushNotificationManager) {
    instance.pushNotificationManager = pushNotificationManager;
  }

  @InjectedFieldSignature("com.privario.clientremote.service.AppJobService.pushNotificationsManager")
  public static void injectPushNotificationsManager(AppJobService instance, PushNotificationsManager pushNotificationsManager) {
    instance.pushNotificationsManager = pushNotificationsManager;
  }

  /**
   * Listed after the others but called first by injectMembers.
   */
  @InjectedFieldSignature("com.privario.clientremote.service.AppJobService.serviceConnector")
  public static void injectServiceConnector(AppJobService instance, BaseSpapiService.Connector<WfuSpapiService> serviceConnector) {
    instance.serviceConnector = serviceConnector;
  }

  /**
   * The last field that injectMembers sets.
   */
  @InjectedFieldSignature("com.privario.clientremote.service.AppJobService.settingsDao")
  public static void injectSettingsDao(AppJobService instance, SettingsDao settingsDao) {
    instance.settingsDao = settingsDao;
  }
}
