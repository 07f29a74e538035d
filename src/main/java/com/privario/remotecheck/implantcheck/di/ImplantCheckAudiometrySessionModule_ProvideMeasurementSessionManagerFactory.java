/*
 * Builds MeasurementSessionManager instances for Dagger by pulling eight dependencies from
 * Providers and passing them to
 * ImplantCheckAudiometrySessionModule.provideMeasurementSessionManager. The static create method
 * wraps the module and its providers in a factory. Each get() call resolves every provider in a
 * fixed order and goes through the static provideMeasurementSessionManager, which rejects a null
 * result. That static method can also be called with values already in hand, skipping the
 * providers.
 */
package com.privario.remotecheck.implantcheck.di;

import com.privario.remotecheck.core.manager.MeasurementSessionManager;
import com.privario.remotecheck.core.player.AudioPlayer;
import com.privario.remotecheck.core.player.SilenceUriProvider;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.manager.ProcessorOperationManager;
import com.privario.sabretooth.manager.mode.ModeManager;
import com.privario.sabretooth.model.ApplicationState;
import com.privario.sabretooth.util.FrameworkDependency;
import com.privario.sabretooth.util.NetworkConnectivity;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

import javax.inject.Provider;

@DaggerGenerated
public final class ImplantCheckAudiometrySessionModule_ProvideMeasurementSessionManagerFactory implements Factory<MeasurementSessionManager> {
  /**
   * Module instance the construction method is called on; it is passed as the first argument to
   * the static helper rather than called directly from get().
   */
  private final ImplantCheckAudiometrySessionModule module;

  private final Provider<ModeManager> modeManagerProvider;

  private final Provider<ProcessorOperationManager> operationManagerProvider;

  /**
   * The connector is parameterized on BaseSpapiService itself, so the binding behind this provider
   * must carry that exact generic type.
   */
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> spapiConnectorProvider;

  private final Provider<FrameworkDependency> frameworkDependencyProvider;

  private final Provider<SilenceUriProvider> silenceUriProvider;

  /**
   * Supplies the value passed as the module's silencePlayer argument; only its position in the
   * call inside get() ties it to that parameter.
   */
  private final Provider<AudioPlayer> silencePlayerProvider;

  /**
   * Yields the Observable stream itself, not a single ApplicationState, and the stream object is
   * handed to the module as is.
   */
  private final Provider<Observable<ApplicationState>> applicationStateProvider;

  private final Provider<NetworkConnectivity> networkConnectivityProvider;

  /**
   * Only stores the module and providers and calls none of them, so no dependency is resolved
   * before get().
   */
  public ImplantCheckAudiometrySessionModule_ProvideMeasurementSessionManagerFactory(
      ImplantCheckAudiometrySessionModule module,
      Provider<ModeManager> modeManagerProvider,
      Provider<ProcessorOperationManager> operationManagerProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> spapiConnectorProvider,
      Provider<FrameworkDependency> frameworkDependencyProvider,
      Provider<SilenceUriProvider> silenceUriProvider,
      Provider<AudioPlayer> silencePlayerProvider,
      Provider<Observable<ApplicationState>> applicationStateProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider) {
    this.module = module;
    this.modeManagerProvider = modeManagerProvider;
    this.operationManagerProvider = operationManagerProvider;
    this.spapiConnectorProvider = spapiConnectorProvider;
    this.frameworkDependencyProvider = frameworkDependencyProvider;
    this.silenceUriProvider = silenceUriProvider;
    this.silencePlayerProvider = silencePlayerProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.networkConnectivityProvider = networkConnectivityProvider;
  }

  @Override
  public MeasurementSessionManager get() {
    // Each call invokes every provider's get() once, in field order, and then the module method,
    // so nothing is cached here. Two calls mean two module invocations, and whether they yield the
    // same manager depends on the providers and the module.
    return provideMeasurementSessionManager(
        module,
        modeManagerProvider.get(),
        operationManagerProvider.get(),
        spapiConnectorProvider.get(),
        frameworkDependencyProvider.get(),
        silenceUriProvider.get(),
        silencePlayerProvider.get(),
        applicationStateProvider.get(),
        networkConnectivityProvider.get());
  }

  /**
   * Static entry point whose parameters match the constructor one to one; any reordering here must
   * be mirrored in the constructor call below.
   */
  public static ImplantCheckAudiometrySessionModule_ProvideMeasurementSessionManagerFactory create(
      ImplantCheckAudiometrySessionModule module,
      Provider<ModeManager> modeManagerProvider,
      Provider<ProcessorOperationManager> operationManagerProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> spapiConnectorProvider,
      Provider<FrameworkDependency> frameworkDependencyProvider,
      Provider<SilenceUriProvider> silenceUriProvider,
      Provider<AudioPlayer> silencePlayerProvider,
      Provider<Observable<ApplicationState>> applicationStateProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider) {
    return new ImplantCheckAudiometrySessionModule_ProvideMeasurementSessionManagerFactory(
        module,
        modeManagerProvider,
        operationManagerProvider,
        spapiConnectorProvider,
        frameworkDependencyProvider,
        silenceUriProvider,
        silencePlayerProvider,
        applicationStateProvider,
        networkConnectivityProvider);
  }

  public static MeasurementSessionManager provideMeasurementSessionManager(
      ImplantCheckAudiometrySessionModule instance,
      ModeManager modeManager,
      ProcessorOperationManager operationManager,
      BaseSpapiService.Connector<BaseSpapiService> spapiConnector,
      FrameworkDependency frameworkDependency,
      SilenceUriProvider silenceUriProvider,
      AudioPlayer silencePlayer,
      Observable<ApplicationState> applicationState,
      NetworkConnectivity networkConnectivity) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null manager fails at injection time rather than at first use.
    return Preconditions.checkNotNullFromProvides(
        instance.provideMeasurementSessionManager(
            modeManager,
            operationManager,
            spapiConnector,
            frameworkDependency,
            silenceUriProvider,
            silencePlayer,
            applicationState,
            networkConnectivity));
  }
}
