/*
 * Fills the four dependency fields of a DefaultNotificationsManager that has already been
 * constructed. A Dagger component builds this injector through create, passing one Provider per
 * field, and then calls injectMembers on the manager instance. Each Provider is asked for its
 * value only at that call, not when the injector is made. The static inject methods each set a
 * single field from a value the caller already holds, with no Provider involved.
 */
package com.privario.clientremote.manager;

import com.privario.nucleussmart.core.connection.SpapiService;
import com.privario.nucleussmart.core.data.SettingsDao;
import com.privario.sabretooth.model.ApplicationState;

import dagger.MembersInjector;

import io.reactivex.Observable;

import javax.inject.Provider;

public final class DefaultNotificationsManager_MembersInjector implements MembersInjector<DefaultNotificationsManager> {
  private final Provider<LocalNotificationManager> notificationManagerProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  /**
   * Kept as a Provider so that the stream of application states is fetched at injection time, not
   * when the injector is built.
   */
  private final Provider<Observable<ApplicationState>> stateObservableProvider;

  private final Provider<SpapiService.Connector> serviceConnectorProvider;

  public DefaultNotificationsManager_MembersInjector(
      Provider<LocalNotificationManager> notificationManagerProvider,
      Provider<SettingsDao> settingsDaoProvider,
      Provider<Observable<ApplicationState>> stateObservableProvider,
      Provider<SpapiService.Connector> serviceConnectorProvider) {
    this.notificationManagerProvider = notificationManagerProvider;
    this.settingsDaoProvider = settingsDaoProvider;
    this.stateObservableProvider = stateObservableProvider;
    this.serviceConnectorProvider = serviceConnectorProvider;
  }

  public static MembersInjector<DefaultNotificationsManager> create(
      Provider<LocalNotificationManager> notificationManagerProvider,
      Provider<SettingsDao> settingsDaoProvider,
      Provider<Observable<ApplicationState>> stateObservableProvider,
      Provider<SpapiService.Connector> serviceConnectorProvider) {
    return new DefaultNotificationsManager_MembersInjector(notificationManagerProvider, settingsDaoProvider, stateObservableProvider, serviceConnectorProvider);
  }

  /**
   * The Providers are read in field order: notification manager, settings DAO, state stream, then
   * connector. If one Provider throws, the fields after it stay unset on the instance.
   */
  @Override
  public void injectMembers(DefaultNotificationsManager instance) {
    instance.notificationManager = notificationManagerProvider.get();
    instance.settingsDao = settingsDaoProvider.get();
    instance.stateObservable = stateObservableProvider.get();
    instance.serviceConnector = serviceConnectorProvider.get();
  }

  /**
   * Writes the field straight from the argument, with no check. A null passed here is stored as
   * null.
   */
  public static void injectNotificationManager(DefaultNotificationsManager instance,
      LocalNotificationManager notificationManager) {
    instance.notificationManager = notificationManager;
  }

  public static void injectSettingsDao(DefaultNotificationsManager instance,
      SettingsDao settingsDao) {
    instance.settingsDao = settingsDao;
  }

  public static void injectStateObservable(DefaultNotificationsManager instance,
      Observable<ApplicationState> stateObservable) {
    instance.stateObservable = stateObservable;
  }

  public static void injectServiceConnector(DefaultNotificationsManager instance,
      SpapiService.Connector serviceConnector) {
    instance.serviceConnector = serviceConnector;
  }
}
