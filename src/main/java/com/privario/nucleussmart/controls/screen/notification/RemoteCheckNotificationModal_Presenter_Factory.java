/*
 * Supplies RemoteCheckNotificationModal.Presenter instances built from a NotificationStateDao and
 * a PrivacySettingsDao. The class stores two Providers. get() resolves them, notification DAO
 * first, and passes both to newInstance, which forwards them to the presenter constructor. No
 * service connector is involved in this presenter.
 */
package com.privario.nucleussmart.controls.screen.notification;

import com.privario.nucleussmart.core.data.PrivacySettingsDao;
import com.privario.sabretooth.data.NotificationStateDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class RemoteCheckNotificationModal_Presenter_Factory
    implements Factory<RemoteCheckNotificationModal.Presenter> {
  private final Provider<NotificationStateDao> notificationStateDaoProvider;

  private final Provider<PrivacySettingsDao> privacySettingsDaoProvider;

  public RemoteCheckNotificationModal_Presenter_Factory(
      Provider<NotificationStateDao> notificationStateDaoProvider,
      Provider<PrivacySettingsDao> privacySettingsDaoProvider) {
    this.notificationStateDaoProvider = notificationStateDaoProvider;
    this.privacySettingsDaoProvider = privacySettingsDaoProvider;
  }

  @Override
  public RemoteCheckNotificationModal.Presenter get() {
    // The notification state DAO is resolved before the privacy settings DAO because arguments are
    // evaluated left to right; both are fetched again on every call.
    return newInstance(
        notificationStateDaoProvider.get(), privacySettingsDaoProvider.get());
  }

  public static RemoteCheckNotificationModal_Presenter_Factory create(
      Provider<NotificationStateDao> notificationStateDaoProvider,
      Provider<PrivacySettingsDao> privacySettingsDaoProvider) {
    return new RemoteCheckNotificationModal_Presenter_Factory(
        notificationStateDaoProvider,
        privacySettingsDaoProvider);
  }

  /**
   * Static path that builds the presenter from two ready DAOs, with no providers.
   */
  public static RemoteCheckNotificationModal.Presenter newInstance(
      NotificationStateDao notificationStateDao, PrivacySettingsDao privacySettingsDao) {
    return new RemoteCheckNotificationModal.Presenter(notificationStateDao, privacySettingsDao);
  }
}
