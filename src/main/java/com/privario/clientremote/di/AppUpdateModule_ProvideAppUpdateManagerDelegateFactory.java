/*
 * Supplies an AppUpdateManagerDelegate through the static
 * AppUpdateModule.provideAppUpdateManagerDelegate, given four dependencies: the application
 * Context, a FrameworkDependency, an InAppUpdateDownloadConfirmationDelay and an AppUpdateDao.
 * get() resolves the four providers in parameter order and passes the values on, and the static
 * method rejects a null result. No module instance is stored, and nothing is cached, so every
 * get() resolves all four providers again and calls the module method once more.
 */
package com.privario.clientremote.di;

import android.content.Context;

import com.privario.nucleussmart.core.data.AppUpdateDao;
import com.privario.nucleussmart.core.manager.AppUpdateManagerDelegate;
import com.privario.nucleussmart.core.util.InAppUpdateDownloadConfirmationDelay;
import com.privario.sabretooth.util.FrameworkDependency;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class AppUpdateModule_ProvideAppUpdateManagerDelegateFactory implements Factory<AppUpdateManagerDelegate> {
  private final Provider<Context> appContextProvider;

  private final Provider<FrameworkDependency> frameworkDependencyProvider;

  private final Provider<InAppUpdateDownloadConfirmationDelay> inAppUpdateDownloadConfirmationDelayProvider;

  /**
   * The DAO arrives through its own provider rather than being built here, so an AppUpdateDao
   * binding such as the one AppUpdateModule_ProvideAppUpdateDaoFactory supplies can feed it.
   */
  private final Provider<AppUpdateDao> appUpdateDaoProvider;

  public AppUpdateModule_ProvideAppUpdateManagerDelegateFactory(
      Provider<Context> appContextProvider,
      Provider<FrameworkDependency> frameworkDependencyProvider,
      Provider<InAppUpdateDownloadConfirmationDelay> inAppUpdateDownloadConfirmationDelayProvider,
      Provider<AppUpdateDao> appUpdateDaoProvider) {
    this.appContextProvider = appContextProvider;
    this.frameworkDependencyProvider = frameworkDependencyProvider;
    this.inAppUpdateDownloadConfirmationDelayProvider = inAppUpdateDownloadConfirmationDelayProvider;
    this.appUpdateDaoProvider = appUpdateDaoProvider;
  }

  @Override
  public AppUpdateManagerDelegate get() {
    // Arguments are evaluated left to right, so if one provider throws, the providers after it are
    // never asked.
    return provideAppUpdateManagerDelegate(appContextProvider.get(), frameworkDependencyProvider.get(), inAppUpdateDownloadConfirmationDelayProvider.get(), appUpdateDaoProvider.get());
  }

  public static AppUpdateModule_ProvideAppUpdateManagerDelegateFactory create(
      Provider<Context> appContextProvider,
      Provider<FrameworkDependency> frameworkDependencyProvider,
      Provider<InAppUpdateDownloadConfirmationDelay> inAppUpdateDownloadConfirmationDelayProvider,
      Provider<AppUpdateDao> appUpdateDaoProvider) {
    return new AppUpdateModule_ProvideAppUpdateManagerDelegateFactory(appContextProvider, frameworkDependencyProvider, inAppUpdateDownloadConfirmationDelayProvider, appUpdateDaoProvider);
  }

  public static AppUpdateManagerDelegate provideAppUpdateManagerDelegate(
      Context appContext,
      FrameworkDependency frameworkDependency,
      InAppUpdateDownloadConfirmationDelay inAppUpdateDownloadConfirmationDelay,
      AppUpdateDao appUpdateDao) {
    // A null from the module method throws a NullPointerException here rather than being injected
    // into callers.
    return Preconditions.checkNotNullFromProvides(AppUpdateModule.provideAppUpdateManagerDelegate(appContext, frameworkDependency, inAppUpdateDownloadConfirmationDelay, appUpdateDao));
  }
}
