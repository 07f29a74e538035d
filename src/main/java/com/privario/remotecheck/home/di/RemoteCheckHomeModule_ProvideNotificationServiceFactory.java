/*
 * Builds the NotificationService binding by handing an AppNotificationManager to
 * RemoteCheckHomeModule.provideNotificationService. The constructor stores the module and the
 * manager's provider without resolving anything. Each get pulls a manager from that provider and
 * routes it through the static provideNotificationService, which callers that already hold a
 * manager can use directly.
 */
package com.privario.remotecheck.home.di;

import com.privario.remotecheck.home.notification.NotificationService;
import com.privario.sabretooth.manager.AppNotificationManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteCheckHomeModule_ProvideNotificationServiceFactory implements Factory<NotificationService> {
  private final RemoteCheckHomeModule module;

  // Queried once per get call; this factory keeps no reference to the manager it receives.
  private final Provider<AppNotificationManager> appNotificationManagerProvider;

  public RemoteCheckHomeModule_ProvideNotificationServiceFactory(RemoteCheckHomeModule module,
      Provider<AppNotificationManager> appNotificationManagerProvider) {
    this.module = module;
    this.appNotificationManagerProvider = appNotificationManagerProvider;
  }

  @Override
  public NotificationService get() {
    return provideNotificationService(module, appNotificationManagerProvider.get());
  }

  public static RemoteCheckHomeModule_ProvideNotificationServiceFactory create(
      RemoteCheckHomeModule module,
      Provider<AppNotificationManager> appNotificationManagerProvider) {
    return new RemoteCheckHomeModule_ProvideNotificationServiceFactory(module, appNotificationManagerProvider);
  }

  public static NotificationService provideNotificationService(RemoteCheckHomeModule instance,
      AppNotificationManager appNotificationManager) {
    // If the module returns null, checkNotNullFromProvides throws NullPointerException, so a null
    // service never reaches injection sites.
    return Preconditions.checkNotNullFromProvides(instance.provideNotificationService(appNotificationManager));
  }
}
