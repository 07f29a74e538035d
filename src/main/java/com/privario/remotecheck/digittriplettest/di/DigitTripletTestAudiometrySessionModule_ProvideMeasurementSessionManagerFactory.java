/*
 * Builds a MeasurementSessionManager by pulling one value from each of eight providers and passing
 * them, together with the module instance, to
 * DigitTripletTestAudiometrySessionModule.provideMeasurementSessionManager. The constructor and
 * create only store the module and the providers, so nothing is resolved until get is called. The
 * static provideMeasurementSessionManager lets a caller that already holds the dependencies skip
 * the providers. Both paths reject a null result from the module method.
 */
package com.privario.remotecheck.digittriplettest.di;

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
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DigitTripletTestAudiometrySessionModule_ProvideMeasurementSessionManagerFactory implements Factory<MeasurementSessionManager> {
  // The module instance whose provideMeasurementSessionManager does the actual construction; it is
  // kept because that method is called on an instance, not statically.
  private final DigitTripletTestAudiometrySessionModule module;

  private final Provider<ModeManager> modeManagerProvider;

  private final Provider<ProcessorOperationManager> operationManagerProvider;

  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> spapiConnectorProvider;

  private final Provider<FrameworkDependency> frameworkDependencyProvider;

  private final Provider<SilenceUriProvider> silenceUriProvider;

  // Typed only as AudioPlayer, so when several AudioPlayer bindings exist, the component wiring
  // decides which one arrives here; this class cannot tell them apart.
  private final Provider<AudioPlayer> silencePlayerProvider;

  private final Provider<Observable<ApplicationState>> applicationStateProvider;

  private final Provider<NetworkConnectivity> networkConnectivityProvider;

  public DigitTripletTestAudiometrySessionModule_ProvideMeasurementSessionManagerFactory(DigitTripletTestAudiometrySessionModule module,
      Provider<ModeManager> modeManagerProvider,
      Provider<ProcessorOperationManager> operationManagerProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> spapiConnectorProvider,
      Provider<FrameworkDependency> frameworkDependencyProvider,
      Provider<SilenceUriProvider> silenceUriProvider, Provider<AudioPlayer> silencePlayerProvider,
      Provider<Observable<ApplicationState>> applicationStateProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider) {
    // Only stores references and checks none of them for null, so a null provider shows up as a
    // NullPointerException on the first get.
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
    // Every call asks each provider again, and Java evaluates arguments left to right, so
    // dependencies resolve in parameter order starting with the mode manager. Whether they are
    // fresh or shared depends on each provider's own scoping, because this class caches nothing.
    return provideMeasurementSessionManager(module, modeManagerProvider.get(), operationManagerProvider.get(), spapiConnectorProvider.get(), frameworkDependencyProvider.get(), silenceUriProvider.get(), silencePlayerProvider.get(), applicationStateProvider.get(), networkConnectivityProvider.get());
  }

  // Returns a new factory on each call and is equivalent to the constructor.
  public static DigitTripletTestAudiometrySessionModule_ProvideMeasurementSessionManagerFactory create(DigitTripletTestAudiometrySessionModule module,
      Provider<ModeManager> modeManagerProvider,
      Provider<ProcessorOperationManager> operationManagerProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> spapiConnectorProvider,
      Provider<FrameworkDependency> frameworkDependencyProvider,
      Provider<SilenceUriProvider> silenceUriProvider, Provider<AudioPlayer> silencePlayerProvider,
      Provider<Observable<ApplicationState>> applicationStateProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider) {
    return new DigitTripletTestAudiometrySessionModule_ProvideMeasurementSessionManagerFactory(module, modeManagerProvider, operationManagerProvider, spapiConnectorProvider, frameworkDependencyProvider, silenceUriProvider, silencePlayerProvider, applicationStateProvider, networkConnectivityProvider);
  }

  public static MeasurementSessionManager provideMeasurementSessionManager(
      DigitTripletTestAudiometrySessionModule instance, ModeManager modeManager,
      ProcessorOperationManager operationManager,
      BaseSpapiService.Connector<BaseSpapiService> spapiConnector,
      FrameworkDependency spapiDependency, SilenceUriProvider silenceUriProvider,
      AudioPlayer silencePlayer, Observable<ApplicationState> applicationState,
      NetworkConnectivity networkConnectivity) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a manager obtained through this factory is never null.
    return Preconditions.checkNotNullFromProvides(instance.provideMeasurementSessionManager(modeManager, operationManager, spapiConnector, spapiDependency, silenceUriProvider, silencePlayer, applicationState, networkConnectivity));
  }
}
