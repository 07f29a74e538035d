/*
 * Dagger factory that builds a MeasurementSessionManager by resolving eight dependencies from
 * providers and handing them to the module's provideMeasurementSessionManager. The constructor and
 * create only store the module and providers. Resolution happens on each get, which calls every
 * provider and then the static method. The static method makes the module call and rejects a null
 * result, so code that already holds the resolved dependencies can call it without a factory.
 */
package com.privario.remotecheck.aidedthresholdtest.di;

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
public final class AidedThresholdTestAudiometrySessionModule_ProvideMeasurementSessionManagerFactory implements Factory<MeasurementSessionManager> {
  /**
   * The module whose provideMeasurementSessionManager performs the actual construction; this class
   * only gathers its arguments.
   */
  private final AidedThresholdTestAudiometrySessionModule module;

  private final Provider<ModeManager> modeManagerProvider;

  private final Provider<ProcessorOperationManager> operationManagerProvider;

  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> spapiConnectorProvider;

  private final Provider<FrameworkDependency> frameworkDependencyProvider;

  private final Provider<SilenceUriProvider> silenceUriProvider;

  private final Provider<AudioPlayer> silencePlayerProvider;

  private final Provider<Observable<ApplicationState>> applicationStateProvider;

  private final Provider<NetworkConnectivity> networkConnectivityProvider;

  /**
   * Stores the providers without calling any of them, so no dependency is resolved and no manager
   * is built until get runs.
   */
  public AidedThresholdTestAudiometrySessionModule_ProvideMeasurementSessionManagerFactory(
      AidedThresholdTestAudiometrySessionModule module,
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
    // Each call pulls a value from every provider, left to right in argument order, and asks the
    // module for a manager. This factory caches nothing, so whether repeated calls share instances
    // depends on the providers and the module.
    return provideMeasurementSessionManager(module, modeManagerProvider.get(), operationManagerProvider.get(), spapiConnectorProvider.get(), frameworkDependencyProvider.get(), silenceUriProvider.get(), silencePlayerProvider.get(), applicationStateProvider.get(), networkConnectivityProvider.get());
  }

  /**
   * Static equivalent of the constructor, with the same argument order.
   */
  public static AidedThresholdTestAudiometrySessionModule_ProvideMeasurementSessionManagerFactory create(
      AidedThresholdTestAudiometrySessionModule module,
      Provider<ModeManager> modeManagerProvider,
      Provider<ProcessorOperationManager> operationManagerProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> spapiConnectorProvider,
      Provider<FrameworkDependency> frameworkDependencyProvider,
      Provider<SilenceUriProvider> silenceUriProvider,
      Provider<AudioPlayer> silencePlayerProvider,
      Provider<Observable<ApplicationState>> applicationStateProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider) {
    return new AidedThresholdTestAudiometrySessionModule_ProvideMeasurementSessionManagerFactory(module, modeManagerProvider, operationManagerProvider, spapiConnectorProvider, frameworkDependencyProvider, silenceUriProvider, silencePlayerProvider, applicationStateProvider, networkConnectivityProvider);
  }

  /**
   * Passes its arguments straight through to the module instance, so callers with already-resolved
   * dependencies skip the providers entirely.
   */
  public static MeasurementSessionManager provideMeasurementSessionManager(
      AidedThresholdTestAudiometrySessionModule instance, ModeManager modeManager,
      ProcessorOperationManager operationManager,
      BaseSpapiService.Connector<BaseSpapiService> spapiConnector,
      FrameworkDependency frameworkDependency, SilenceUriProvider silenceUriProvider,
      AudioPlayer silencePlayer, Observable<ApplicationState> applicationState,
      NetworkConnectivity networkConnectivity) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so callers
    // always receive a non-null manager.
    return Preconditions.checkNotNullFromProvides(instance.provideMeasurementSessionManager(modeManager, operationManager, spapiConnector, frameworkDependency, silenceUriProvider, silencePlayer, applicationState, networkConnectivity));
  }
}
