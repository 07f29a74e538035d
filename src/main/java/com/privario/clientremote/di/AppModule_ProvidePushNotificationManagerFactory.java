/*
 * Builds a PushNotificationManager from four dependencies: the push service, its DAO, network
 * connectivity and a framework dependency. The constructor stores only the module and four
 * Providers. get() resolves each Provider once per call and passes the instances to the static
 * provide method, which calls the module and null-checks the result. Because NetworkConnectivity
 * is also bound by the module, this factory's connectivity Provider can be fed from that binding.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.data.PushNotificationDao;
import com.privario.sabretooth.manager.notification.PushNotificationManager;
import com.privario.sabretooth.service.base.notification.PushNotificationsService;
import com.privario.sabretooth.util.FrameworkDependency;
import com.privario.sabretooth.util.NetworkConnectivity;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class AppModule_ProvidePushNotificationManagerFactory implements Factory<PushNotificationManager> {
  private final AppModule module;

  /**
   * Providers are stored rather than instances, so creating the factory does not construct the
   * service, DAO or connectivity object.
   */
  private final Provider<PushNotificationsService> pushNotificationsServiceProvider;

  private final Provider<PushNotificationDao> pushNotificationDaoProvider;

  private final Provider<NetworkConnectivity> networkConnectivityProvider;

  private final Provider<FrameworkDependency> frameworkDependencyProvider;

  public AppModule_ProvidePushNotificationManagerFactory(AppModule module,
      Provider<PushNotificationsService> pushNotificationsServiceProvider,
      Provider<PushNotificationDao> pushNotificationDaoProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<FrameworkDependency> frameworkDependencyProvider) {
    this.module = module;
    this.pushNotificationsServiceProvider = pushNotificationsServiceProvider;
    this.pushNotificationDaoProvider = pushNotificationDaoProvider;
    this.networkConnectivityProvider = networkConnectivityProvider;
    this.frameworkDependencyProvider = frameworkDependencyProvider;
  }

  @Override
  public PushNotificationManager get() {
    // The arguments are evaluated left to right, so the service is resolved first and the
    // framework dependency last. An exception from any Provider stops the chain and no manager is
    // created.
    return providePushNotificationManager(module, pushNotificationsServiceProvider.get(), pushNotificationDaoProvider.get(), networkConnectivityProvider.get(), frameworkDependencyProvider.get());
  }

  public static AppModule_ProvidePushNotificationManagerFactory create(AppModule module,
      Provider<PushNotificationsService> pushNotificationsServiceProvider,
      Provider<PushNotificationDao> pushNotificationDaoProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<FrameworkDependency> frameworkDependencyProvider) {
    // Mirrors the constructor's parameter order exactly and only wraps it.
    return new AppModule_ProvidePushNotificationManagerFactory(module, pushNotificationsServiceProvider, pushNotificationDaoProvider, networkConnectivityProvider, frameworkDependencyProvider);
  }

  public static PushNotificationManager providePushNotificationManager(AppModule instance,
      PushNotificationsService pushNotificationsService,
      PushNotificationDao pushNotificationDao, NetworkConnectivity networkConnectivity,
      FrameworkDependency frameworkDependency) {
    // A null manager from the module triggers NullPointerException at this point.
    return Preconditions.checkNotNullFromProvides(instance.providePushNotificationManager(pushNotificationsService, pushNotificationDao, networkConnectivity, frameworkDependency));
  }
}
