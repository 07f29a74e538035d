/*
 * Supplies an AppUpdateDao by passing an application Context to the static
 * AppUpdateModule.provideAppUpdateDao, so no module instance is held.
 */
package com.privario.clientremote.di;

import android.content.Context;

import com.privario.nucleussmart.core.data.AppUpdateDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class AppUpdateModule_ProvideAppUpdateDaoFactory implements Factory<AppUpdateDao> {
  private final Provider<Context> appContextProvider;

  public AppUpdateModule_ProvideAppUpdateDaoFactory(
      Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public AppUpdateDao get() {
    // The Context is looked up on every call; the factory stores only the provider, never a DAO.
    return provideAppUpdateDao(appContextProvider.get());
  }

  public static AppUpdateModule_ProvideAppUpdateDaoFactory create(
      Provider<Context> appContextProvider) {
    return new AppUpdateModule_ProvideAppUpdateDaoFactory(appContextProvider);
  }

  public static AppUpdateDao provideAppUpdateDao(Context appContext) {
    // Called on the class rather than an instance because the module method is static; a null
    // result throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppUpdateModule.provideAppUpdateDao(appContext));
  }
}
