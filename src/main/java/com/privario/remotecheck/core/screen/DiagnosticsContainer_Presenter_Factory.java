/*
 * Produces DiagnosticsContainer.Presenter instances for Dagger from three dependencies: the state
 * DAO, the diagnostics file sender and the application configuration. The constructor stores one
 * provider per dependency. get resolves all three and forwards them to newInstance, which calls
 * the presenter constructor in that same order. create is the static entry used to wire the
 * providers in.
 */
package com.privario.remotecheck.core.screen;

import com.privario.remotecheck.core.data.RemoteCheckStateDao;
import com.privario.sabretooth.model.ApplicationConfiguration;
import com.privario.sabretooth.util.diagnostics.DiagnosticsFileSender;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class DiagnosticsContainer_Presenter_Factory implements Factory<DiagnosticsContainer.Presenter> {
  private final Provider<RemoteCheckStateDao> remoteCheckStateDaoProvider;

  private final Provider<DiagnosticsFileSender> fileSenderProvider;

  private final Provider<ApplicationConfiguration> appConfigurationProvider;

  public DiagnosticsContainer_Presenter_Factory(
      Provider<RemoteCheckStateDao> remoteCheckStateDaoProvider,
      Provider<DiagnosticsFileSender> fileSenderProvider,
      Provider<ApplicationConfiguration> appConfigurationProvider) {
    this.remoteCheckStateDaoProvider = remoteCheckStateDaoProvider;
    this.fileSenderProvider = fileSenderProvider;
    this.appConfigurationProvider = appConfigurationProvider;
  }

  @Override
  public DiagnosticsContainer.Presenter get() {
    // Providers are resolved left to right, starting with the DAO, so if one throws, the later
    // ones are never asked.
    return newInstance(remoteCheckStateDaoProvider.get(), fileSenderProvider.get(), appConfigurationProvider.get());
  }

  public static DiagnosticsContainer_Presenter_Factory create(
      Provider<RemoteCheckStateDao> remoteCheckStateDaoProvider,
      Provider<DiagnosticsFileSender> fileSenderProvider,
      Provider<ApplicationConfiguration> appConfigurationProvider) {
    return new DiagnosticsContainer_Presenter_Factory(remoteCheckStateDaoProvider, fileSenderProvider, appConfigurationProvider);
  }

  /**
   * Argument order must match the presenter constructor: DAO, file sender, configuration.
   */
  public static DiagnosticsContainer.Presenter newInstance(RemoteCheckStateDao remoteCheckStateDao,
      DiagnosticsFileSender fileSender, ApplicationConfiguration appConfiguration) {
    return new DiagnosticsContainer.Presenter(remoteCheckStateDao, fileSender, appConfiguration);
  }
}
