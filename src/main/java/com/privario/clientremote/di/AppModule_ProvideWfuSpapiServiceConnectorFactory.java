/*
 * Supplies the Connector nested in WfuSpapiService, asking AppModule for it on every get call.
 */
package com.privario.clientremote.di;

import com.privario.wfu.WfuSpapiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideWfuSpapiServiceConnectorFactory implements Factory<WfuSpapiService.Connector> {
  private final AppModule module;

  public AppModule_ProvideWfuSpapiServiceConnectorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public WfuSpapiService.Connector get() {
    // Nothing is stored between calls, so the module decides whether the same Connector is
    // returned.
    return provideWfuSpapiServiceConnector(module);
  }

  public static AppModule_ProvideWfuSpapiServiceConnectorFactory create(AppModule module) {
    return new AppModule_ProvideWfuSpapiServiceConnectorFactory(module);
  }

  public static WfuSpapiService.Connector provideWfuSpapiServiceConnector(AppModule instance) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideWfuSpapiServiceConnector(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
