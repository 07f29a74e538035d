/*
 * Supplies an InAppUpdateDownloadConfirmationDelay from a DefaultBuildModule. The constructor or
 * create captures the module, and each get() forwards to the static method, which calls the module
 * and refuses a null result.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.core.util.InAppUpdateDownloadConfirmationDelay;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DefaultBuildModule_ProvideInAppUpdateDownloadConfirmationDelayFactory implements Factory<InAppUpdateDownloadConfirmationDelay> {
  private final DefaultBuildModule module;

  public DefaultBuildModule_ProvideInAppUpdateDownloadConfirmationDelayFactory(
      DefaultBuildModule module) {
    this.module = module;
  }

  @Override
  public InAppUpdateDownloadConfirmationDelay get() {
    return provideInAppUpdateDownloadConfirmationDelay(module);
  }

  public static DefaultBuildModule_ProvideInAppUpdateDownloadConfirmationDelayFactory create(
      DefaultBuildModule module) {
    return new DefaultBuildModule_ProvideInAppUpdateDownloadConfirmationDelayFactory(module);
  }

  public static InAppUpdateDownloadConfirmationDelay provideInAppUpdateDownloadConfirmationDelay(
      DefaultBuildModule instance) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so
    // get() always yields a usable delay object.
    return Preconditions.checkNotNullFromProvides(instance.provideInAppUpdateDownloadConfirmationDelay());
  }
}
