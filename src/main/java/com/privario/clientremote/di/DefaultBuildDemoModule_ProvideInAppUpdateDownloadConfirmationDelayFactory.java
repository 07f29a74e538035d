/*
 * Supplies an InAppUpdateDownloadConfirmationDelay to the Dagger graph from a
 * DefaultBuildDemoModule. The constructor or create captures the module, and each get() forwards
 * to the static provide method, which calls the module and rejects a null result.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.core.util.InAppUpdateDownloadConfirmationDelay;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DefaultBuildDemoModule_ProvideInAppUpdateDownloadConfirmationDelayFactory implements Factory<InAppUpdateDownloadConfirmationDelay> {
  private final DefaultBuildDemoModule module;

  public DefaultBuildDemoModule_ProvideInAppUpdateDownloadConfirmationDelayFactory(
      DefaultBuildDemoModule module) {
    this.module = module;
  }

  @Override
  public InAppUpdateDownloadConfirmationDelay get() {
    return provideInAppUpdateDownloadConfirmationDelay(module);
  }

  public static DefaultBuildDemoModule_ProvideInAppUpdateDownloadConfirmationDelayFactory create(
      DefaultBuildDemoModule module) {
    return new DefaultBuildDemoModule_ProvideInAppUpdateDownloadConfirmationDelayFactory(module);
  }

  public static InAppUpdateDownloadConfirmationDelay provideInAppUpdateDownloadConfirmationDelay(
      DefaultBuildDemoModule instance) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // get() never hands null to its callers.
    return Preconditions.checkNotNullFromProvides(instance.provideInAppUpdateDownloadConfirmationDelay());
  }
}
