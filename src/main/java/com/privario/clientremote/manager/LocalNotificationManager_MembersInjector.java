/*
 * Sets the appContext field of a LocalNotificationManager. create wraps a Context Provider,
 * injectMembers reads that Provider when an instance is injected, and injectAppContext sets the
 * field from a Context the caller already holds.
 */
package com.privario.clientremote.manager;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocalNotificationManager_MembersInjector implements MembersInjector<LocalNotificationManager> {
  private final Provider<Context> appContextProvider;

  public LocalNotificationManager_MembersInjector(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  public static MembersInjector<LocalNotificationManager> create(
      Provider<Context> appContextProvider) {
    return new LocalNotificationManager_MembersInjector(appContextProvider);
  }

  /**
   * The Provider is queried again on every call, so each injected instance receives whatever
   * Context the Provider yields at that moment.
   */
  @Override
  public void injectMembers(LocalNotificationManager instance) {
    instance.appContext = appContextProvider.get();
  }

  public static void injectAppContext(LocalNotificationManager instance,
      Context appContext) {
    instance.appContext = appContext;
  }
}
