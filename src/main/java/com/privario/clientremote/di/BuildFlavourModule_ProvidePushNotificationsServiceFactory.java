/*
 * Supplies a PushNotificationsService from the static, argument-free
 * BuildFlavourModule.providePushNotificationsService.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.service.base.notification.PushNotificationsService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class BuildFlavourModule_ProvidePushNotificationsServiceFactory implements Factory<PushNotificationsService> {
  @Override
  public PushNotificationsService get() {
    // Each call runs the module method again; the factory itself keeps no service.
    return providePushNotificationsService();
  }

  public static BuildFlavourModule_ProvidePushNotificationsServiceFactory create() {
    // The factory holds no state, so one shared instance is returned to every caller.
    return InstanceHolder.INSTANCE;
  }

  public static PushNotificationsService providePushNotificationsService() {
    return Preconditions.checkNotNullFromProvides(BuildFlavourModule.providePushNotificationsService());
  }

  /**
   * The holder loads on first use of create(), so the single factory is built once and lazily
   * under the JVM's class-initialization rules.
   */
  private static final class InstanceHolder {
    private static final BuildFlavourModule_ProvidePushNotificationsServiceFactory INSTANCE = new BuildFlavourModule_ProvidePushNotificationsServiceFactory();
  }
}
