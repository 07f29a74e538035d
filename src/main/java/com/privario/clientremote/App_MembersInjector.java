/*
 * Fills ten dependency fields on an App instance from Dagger providers. create or the constructor
 * stores one provider per field, and injectMembers asks each provider for an object and passes it
 * to the matching static inject method, which assigns the field directly. The static inject
 * methods can also be called one at a time to set a single field. No provider is asked for an
 * object until injectMembers runs, and the same provider is asked again each time injectMembers is
 * called.
 */
package com.privario.clientremote;

import com.privario.account.AccountManager;
import com.privario.atlas.Atlas;
import com.privario.nucleussmart.core.data.SettingsDao;
import com.privario.nucleussmart.core.util.analytic.AnalyticsLogger;
import com.privario.sabretooth.manager.AppNotificationManager;
import com.privario.sabretooth.manager.AtlasConfigurationManager;
import com.privario.sabretooth.manager.notification.PushNotificationManager;
import com.privario.sabretooth.model.PhoneBatteryState;
import com.privario.sabretooth.util.OsSettingsStateObservable;
import com.privario.spapi.SpapiManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import io.reactivex.subjects.BehaviorSubject;

import javax.inject.Provider;

@DaggerGenerated
public final class App_MembersInjector implements MembersInjector<App> {
  /**
   * Providers are kept instead of the objects themselves, so each dependency is only resolved when
   * injectMembers runs, and whether a repeat call returns the same object depends on how the
   * binding is scoped.
   */
  private final Provider<BehaviorSubject<PhoneBatteryState>> phoneBatteryStateProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  private final Provider<SpapiManager> spapiManagerProvider;

  private final Provider<AtlasConfigurationManager> atlasConfigurationManagerProvider;

  private final Provider<Atlas> atlasProvider;

  private final Provider<OsSettingsStateObservable> osSettingsStateObservableProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  private final Provider<AppNotificationManager> appNotificationManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PushNotificationManager> pushNotificationManagerProvider;

  /**
   * Every provider has a different type argument, so passing arguments in the wrong order fails to
   * compile instead of wiring the wrong dependency.
   */
  public App_MembersInjector(
      Provider<BehaviorSubject<PhoneBatteryState>> phoneBatteryStateProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider, Provider<SpapiManager> spapiManagerProvider,
      Provider<AtlasConfigurationManager> atlasConfigurationManagerProvider,
      Provider<Atlas> atlasProvider,
      Provider<OsSettingsStateObservable> osSettingsStateObservableProvider,
      Provider<SettingsDao> settingsDaoProvider,
      Provider<AppNotificationManager> appNotificationManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PushNotificationManager> pushNotificationManagerProvider) {
    this.phoneBatteryStateProvider = phoneBatteryStateProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.spapiManagerProvider = spapiManagerProvider;
    this.atlasConfigurationManagerProvider = atlasConfigurationManagerProvider;
    this.atlasProvider = atlasProvider;
    this.osSettingsStateObservableProvider = osSettingsStateObservableProvider;
    this.settingsDaoProvider = settingsDaoProvider;
    this.appNotificationManagerProvider = appNotificationManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.pushNotificationManagerProvider = pushNotificationManagerProvider;
  }

  /**
   * A static factory with the same parameters in the same order as the constructor, which it calls
   * directly.
   */
  public static MembersInjector<App> create(
      Provider<BehaviorSubject<PhoneBatteryState>> phoneBatteryStateProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider, Provider<SpapiManager> spapiManagerProvider,
      Provider<AtlasConfigurationManager> atlasConfigurationManagerProvider,
      Provider<Atlas> atlasProvider,
      Provider<OsSettingsStateObservable> osSettingsStateObservableProvider,
      Provider<SettingsDao> settingsDaoProvider,
      Provider<AppNotificationManager> appNotificationManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PushNotificationManager> pushNotificationManagerProvider) {
    return new App_MembersInjector(phoneBatteryStateProvider, analyticsLoggerProvider, spapiManagerProvider, atlasConfigurationManagerProvider, atlasProvider, osSettingsStateObservableProvider, settingsDaoProvider, appNotificationManagerProvider, accountManagerProvider, pushNotificationManagerProvider);
  }

  /**
   * The annotation names the App field this method writes. The direct assignment only compiles
   * while that field is non-private and visible from this package, so making it private breaks
   * injection.
   */
  @InjectedFieldSignature("com.privario.clientremote.App.accountManager")
  public static void injectAccountManager(App instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  @InjectedFieldSignature("com.privario.clientremote.App.analyticsLogger")
  public static void injectAnalyticsLogger(App instance, AnalyticsLogger analyticsLogger) {
    instance.analyticsLogger = analyticsLogger;
  }

  @InjectedFieldSignature("com.privario.clientremote.App.appNotificationManager")
  public static void injectAppNotificationManager(App instance,
      AppNotificationManager appNotificationManager) {
    instance.appNotificationManager = appNotificationManager;
  }

  @InjectedFieldSignature("com.privario.clientremote.App.atlas")
  public static void injectAtlas(App instance, Atlas atlas) {
    instance.atlas = atlas;
  }

  @InjectedFieldSignature("com.privario.clientremote.App.atlasConfigurationManager")
  public static void injectAtlasConfigurationManager(App instance,
      AtlasConfigurationManager atlasConfigurationManager) {
    instance.atlasConfigurationManager = atlasConfigurationManager;
  }

  @InjectedFieldSignature("com.privario.clientremote.App.osSettingsStateObservable")
  public static void injectOsSettingsStateObservable(App instance,
      OsSettingsStateObservable osSettingsStateObservable) {
    instance.osSettingsStateObservable = osSettingsStateObservable;
  }

  /**
   * Only the reference to the subject is stored, so App shares whatever BehaviorSubject instance
   * the provider returns with anything else that receives it.
   */
  @InjectedFieldSignature("com.privario.clientremote.App.phoneBatteryState")
  public static void injectPhoneBatteryState(App instance,
      BehaviorSubject<PhoneBatteryState> phoneBatteryState) {
    instance.phoneBatteryState = phoneBatteryState;
  }

  @InjectedFieldSignature("com.privario.clientremote.App.pushNotificationManager")
  public static void injectPushNotificationManager(App instance,
      PushNotificationManager pushNotificationManager) {
    instance.pushNotificationManager = pushNotificationManager;
  }

  @InjectedFieldSignature("com.privario.clientremote.App.settingsDao")
  public static void injectSettingsDao(App instance, SettingsDao settingsDao) {
    instance.settingsDao = settingsDao;
  }

  @InjectedFieldSignature("com.privario.clientremote.App.spapiManager")
  public static void injectSpapiManager(App instance, SpapiManager spapiManager) {
    instance.spapiManager = spapiManager;
  }

  /**
   * The fields are assigned in this fixed order. If one provider throws, the fields set before it
   * keep their new values and the ones after it are left unchanged.
   */
  @Override
  public void injectMembers(App instance) {
    // get() is called here, at injection time, so any cost of building a dependency is paid during
    // this call and not when the injector was created.
    injectPhoneBatteryState(instance, phoneBatteryStateProvider.get());
    injectAnalyticsLogger(instance, analyticsLoggerProvider.get());
    injectSpapiManager(instance, spapiManagerProvider.get());
    injectAtlasConfigurationManager(instance, atlasConfigurationManagerProvider.get());
    injectAtlas(instance, atlasProvider.get());
    injectOsSettingsStateObservable(instance, osSettingsStateObservableProvider.get());
    injectSettingsDao(instance, settingsDaoProvider.get());
    injectAppNotificationManager(instance, appNotificationManagerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectPushNotificationManager(instance, pushNotificationManagerProvider.get());
  }
}
