/*
 * Supplies a PushNotificationDao by passing a Context to the static
 * BuildFlavourModule.providePushNotificationDao; no module instance is kept.
 */
package com.privario.clientremote.di;

import android.content.Context;

import com.privario.sabretooth.data.PushNotificationDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class BuildFlavourModule_ProvidePushNotificationDaoFactory implements Factory<PushNotificationDao> {
  private final Provider<Context> contextProvider;

  public BuildFlavourModule_ProvidePushNotificationDaoFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PushNotificationDao get() {
    // The Context is resolved on every call and the DAO is not cached, so each get() runs the
    // module method again.
    return providePushNotificationDao(contextProvider.get());
  }

  public static BuildFlavourModule_ProvidePushNotificationDaoFactory create(
      Provider<Context> contextProvider) {
    return new BuildFlavourModule_ProvidePushNotificationDaoFactory(contextProvider);
  }

  public static PushNotificationDao providePushNotificationDao(Context context) {
    // checkNotNullFromProvides turns a null DAO into a NullPointerException at lookup time.
    return Preconditions.checkNotNullFromProvides(BuildFlavourModule.providePushNotificationDao(context));
  }
}
