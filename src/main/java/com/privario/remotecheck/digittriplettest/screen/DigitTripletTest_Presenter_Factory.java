/*
 * Creates DigitTripletTest.Presenter instances by calling the presenter constructor directly with
 * one value from each of eleven providers. Unlike the module-backed factories, no module method
 * and no null check stand between the providers and the constructor. The constructor and create
 * only store the providers, while get resolves all of them and builds a new presenter on every
 * call, so this factory never shares a presenter. newInstance lets code that already has the
 * dependencies build a presenter without providers.
 */
package com.privario.remotecheck.digittriplettest.screen;

import com.privario.remotecheck.core.analytics.AnalyticsLogger;
import com.privario.remotecheck.core.data.RemoteCheckDao;
import com.privario.remotecheck.core.manager.MeasurementSessionManager;
import com.privario.remotecheck.core.manager.audio.AudioFocusRequestManager;
import com.privario.remotecheck.core.player.AudioPlayer;
import com.privario.remotecheck.core.player.AudioPlayerOutput;
import com.privario.remotecheck.digittriplettest.data.DigitTripletTestStateDao;
import com.privario.remotecheck.digittriplettest.util.DttFilesProvider;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.util.FrameworkDependency;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DigitTripletTest_Presenter_Factory implements Factory<DigitTripletTest.Presenter> {
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<DigitTripletTestStateDao> digitTripletTestStateDaoProvider;

  private final Provider<RemoteCheckDao> remoteCheckDaoProvider;

  // This field and digitPlayerProvider have the same type, Provider<AudioPlayer>, so only argument
  // position tells them apart. Swapping them in the constructor or create still compiles but hands
  // the presenter the wrong player.
  private final Provider<AudioPlayer> noisePlayerProvider;

  private final Provider<AudioPlayer> digitPlayerProvider;

  // Despite sharing the DttFilesProvider type's name, this field is a Provider of it; calling get
  // on it yields the DttFilesProvider the presenter receives.
  private final Provider<DttFilesProvider> dttFilesProvider;

  private final Provider<MeasurementSessionManager> sessionManagerProvider;

  private final Provider<AudioFocusRequestManager> audioFocusRequestManagerProvider;

  private final Provider<FrameworkDependency> frameworkDependencyProvider;

  private final Provider<AudioPlayerOutput> outputProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  // Stores the eleven providers in the same order the presenter constructor takes its arguments,
  // and resolves or null-checks none of them here.
  public DigitTripletTest_Presenter_Factory(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<DigitTripletTestStateDao> digitTripletTestStateDaoProvider,
      Provider<RemoteCheckDao> remoteCheckDaoProvider,
      Provider<AudioPlayer> noisePlayerProvider,
      Provider<AudioPlayer> digitPlayerProvider,
      Provider<DttFilesProvider> dttFilesProvider,
      Provider<MeasurementSessionManager> sessionManagerProvider,
      Provider<AudioFocusRequestManager> audioFocusRequestManagerProvider,
      Provider<FrameworkDependency> frameworkDependencyProvider,
      Provider<AudioPlayerOutput> outputProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.digitTripletTestStateDaoProvider = digitTripletTestStateDaoProvider;
    this.remoteCheckDaoProvider = remoteCheckDaoProvider;
    this.noisePlayerProvider = noisePlayerProvider;
    this.digitPlayerProvider = digitPlayerProvider;
    this.dttFilesProvider = dttFilesProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.audioFocusRequestManagerProvider = audioFocusRequestManagerProvider;
    this.frameworkDependencyProvider = frameworkDependencyProvider;
    this.outputProvider = outputProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  @Override
  public DigitTripletTest.Presenter get() {
    // Providers are called left to right in constructor order on each call, so a provider that
    // throws stops the later ones from being asked and no presenter is created.
    return newInstance(serviceConnectorProvider.get(), digitTripletTestStateDaoProvider.get(), remoteCheckDaoProvider.get(), noisePlayerProvider.get(), digitPlayerProvider.get(), dttFilesProvider.get(), sessionManagerProvider.get(), audioFocusRequestManagerProvider.get(), frameworkDependencyProvider.get(), outputProvider.get(), analyticsLoggerProvider.get());
  }

  // Returns a new factory holding the given providers and is identical in effect to the
  // constructor.
  public static DigitTripletTest_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<DigitTripletTestStateDao> digitTripletTestStateDaoProvider,
      Provider<RemoteCheckDao> remoteCheckDaoProvider, Provider<AudioPlayer> noisePlayerProvider,
      Provider<AudioPlayer> digitPlayerProvider, Provider<DttFilesProvider> dttFilesProvider,
      Provider<MeasurementSessionManager> sessionManagerProvider,
      Provider<AudioFocusRequestManager> audioFocusRequestManagerProvider,
      Provider<FrameworkDependency> frameworkDependencyProvider,
      Provider<AudioPlayerOutput> outputProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    return new DigitTripletTest_Presenter_Factory(serviceConnectorProvider, digitTripletTestStateDaoProvider, remoteCheckDaoProvider, noisePlayerProvider, digitPlayerProvider, dttFilesProvider, sessionManagerProvider, audioFocusRequestManagerProvider, frameworkDependencyProvider, outputProvider, analyticsLoggerProvider);
  }

  // Passes its arguments straight to the presenter constructor in the same order without null
  // checks. The two AudioPlayer parameters are again distinguished only by position.
  public static DigitTripletTest.Presenter newInstance(
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector,
      DigitTripletTestStateDao digitTripletTestStateDao, RemoteCheckDao remoteCheckDao,
      AudioPlayer noisePlayer, AudioPlayer digitPlayer, DttFilesProvider dttFilesProvider,
      MeasurementSessionManager sessionManager,
      AudioFocusRequestManager audioFocusRequestManager, FrameworkDependency frameworkDependency,
      AudioPlayerOutput output, AnalyticsLogger analyticsLogger) {
    return new DigitTripletTest.Presenter(serviceConnector, digitTripletTestStateDao, remoteCheckDao, noisePlayer, digitPlayer, dttFilesProvider, sessionManager, audioFocusRequestManager, frameworkDependency, output, analyticsLogger);
  }
}
