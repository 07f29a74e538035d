/*
 * Supplies an AppUpdateManagerDelegate from an AppUpdateDemoModule instance with no dependencies,
 * unlike the AppUpdateModule factory, which needs a Context, a FrameworkDependency, an
 * InAppUpdateDownloadConfirmationDelay and an AppUpdateDao.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.core.manager.AppUpdateManagerDelegate;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppUpdateDemoModule_ProvideAppUpdateManagerDelegateFactory implements Factory<AppUpdateManagerDelegate> {
  private final AppUpdateDemoModule module;

  public AppUpdateDemoModule_ProvideAppUpdateManagerDelegateFactory(AppUpdateDemoModule module) {
    this.module = module;
  }

  @Override
  public AppUpdateManagerDelegate get() {
    // Every call invokes the module method anew; the factory keeps no delegate.
    return provideAppUpdateManagerDelegate(module);
  }

  public static AppUpdateDemoModule_ProvideAppUpdateManagerDelegateFactory create(AppUpdateDemoModule module) {
    return new AppUpdateDemoModule_ProvideAppUpdateManagerDelegateFactory(module);
  }

  public static AppUpdateManagerDelegate provideAppUpdateManagerDelegate(AppUpdateDemoModule instance) {
    // A null result becomes a NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideAppUpdateManagerDelegate());
  }
}
