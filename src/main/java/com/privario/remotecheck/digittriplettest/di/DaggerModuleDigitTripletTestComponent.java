/*
 * Builds the digit triplet test, interstitial and state-reset presenters from two upstream
 * components and two modules. After build checks its inputs, initialize wires cached providers for
 * the state DAO, file provider, session manager and reset DAO. It also wires eight small adapter
 * providers that each read one dependency from an upstream component on every get(). Only the
 * session manager factory consumes those adapters, so the session manager is the one cached object
 * here built from upstream services. Presenters from one component instance share the cached
 * objects, while each presenter method constructs a new presenter.
 */
package com.privario.remotecheck.digittriplettest.di;

import com.privario.remotecheck.core.data.ResetStateDao;
import com.privario.remotecheck.core.di.RemoteCheckCoreComponent;
import com.privario.remotecheck.core.manager.MeasurementSessionManager;
import com.privario.remotecheck.core.player.AudioPlayer;
import com.privario.remotecheck.core.player.SilenceUriProvider;
import com.privario.remotecheck.core.screen.Interstitial;
import com.privario.remotecheck.core.screen.InterstitialStateReset;
import com.privario.remotecheck.digittriplettest.data.DigitTripletTestStateDao;
import com.privario.remotecheck.digittriplettest.screen.DigitTripletTest;
import com.privario.remotecheck.digittriplettest.util.DttFilesProvider;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.di.SabretoothComponent;
import com.privario.sabretooth.manager.ProcessorOperationManager;
import com.privario.sabretooth.manager.mode.ModeManager;
import com.privario.sabretooth.model.ApplicationState;
import com.privario.sabretooth.util.FrameworkDependency;
import com.privario.sabretooth.util.NetworkConnectivity;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class DaggerModuleDigitTripletTestComponent implements ModuleDigitTripletTestComponent {
  // Kept as fields because the presenter methods query these components directly on each call; the
  // adapter providers below hold their own references.
  private final SabretoothComponent sabretoothComponent;

  private final RemoteCheckCoreComponent remoteCheckCoreComponent;

  private final DaggerModuleDigitTripletTestComponent moduleDigitTripletTestComponent = this;

  // The state DAO, file provider, session manager and reset DAO providers are wrapped in
  // DoubleCheck, so each yields one instance per component.
  private Provider<DigitTripletTestStateDao> provideDigitTripletTestStateDaoProvider;

  private Provider<DttFilesProvider> provideDttFilesProvider;

  // The eight adapter-backed providers from here down to the framework dependency do no caching.
  // Each get() forwards to an upstream component, and only the session manager factory reads them.
  private Provider<Observable<ApplicationState>> provideApplicationStateObservableProvider;

  private Provider<NetworkConnectivity> provideNetworkConnectivityProvider;

  private Provider<SilenceUriProvider> provideSilenceUriProvider;

  private Provider<AudioPlayer> provideAudioPlayerProvider;

  private Provider<ModeManager> provideModeManagerProvider;

  private Provider<ProcessorOperationManager> provideProcessorOperationManagerProvider;

  private Provider<BaseSpapiService.Connector<BaseSpapiService>> provideBasicSpapiServiceProvider;

  private Provider<FrameworkDependency> provideFrameworkDependencyProvider;

  // Cached, so the test, interstitial and state-reset presenters from this component all receive
  // the same session manager.
  private Provider<MeasurementSessionManager> provideMeasurementSessionManagerProvider;

  private Provider<ResetStateDao> provideResetStateDaoProvider;

  private DaggerModuleDigitTripletTestComponent(DigitTripletTestModule digitTripletTestModuleParam,
      DigitTripletTestAudiometrySessionModule digitTripletTestAudiometrySessionModuleParam,
      SabretoothComponent sabretoothComponentParam,
      RemoteCheckCoreComponent remoteCheckCoreComponentParam) {
    this.sabretoothComponent = sabretoothComponentParam;
    this.remoteCheckCoreComponent = remoteCheckCoreComponentParam;
    initialize(digitTripletTestModuleParam, digitTripletTestAudiometrySessionModuleParam, sabretoothComponentParam, remoteCheckCoreComponentParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final DigitTripletTestModule digitTripletTestModuleParam,
      final DigitTripletTestAudiometrySessionModule digitTripletTestAudiometrySessionModuleParam,
      final SabretoothComponent sabretoothComponentParam,
      final RemoteCheckCoreComponent remoteCheckCoreComponentParam) {
    // DoubleCheck memoizes the module method: the first get() creates the DAO, and later calls
    // from any thread return that object.
    this.provideDigitTripletTestStateDaoProvider = DoubleCheck.provider(DigitTripletTestModule_ProvideDigitTripletTestStateDaoFactory.create(digitTripletTestModuleParam));
    this.provideDttFilesProvider = DoubleCheck.provider(DigitTripletTestModule_ProvideDttFilesProviderFactory.create(digitTripletTestModuleParam));
    // The adapters must be assigned before the session manager provider, because that factory
    // captures the adapter fields' current values; moved below it, they would reach the factory as
    // null.
    this.provideModeManagerProvider = new RemoteCheckCoreModeManagerProvider(remoteCheckCoreComponentParam);
    this.provideProcessorOperationManagerProvider = new SabretoothProcessorOperationManagerProvider(sabretoothComponentParam);
    this.provideBasicSpapiServiceProvider = new SabretoothBasicSpapiServiceProvider(sabretoothComponentParam);
    this.provideFrameworkDependencyProvider = new SabretoothFrameworkDependencyProvider(sabretoothComponentParam);
    this.provideSilenceUriProvider = new RemoteCheckCoreSilenceUriProvider(remoteCheckCoreComponentParam);
    this.provideAudioPlayerProvider = new RemoteCheckCoreAudioPlayerProvider(remoteCheckCoreComponentParam);
    this.provideApplicationStateObservableProvider = new SabretoothApplicationStateObservableProvider(sabretoothComponentParam);
    this.provideNetworkConnectivityProvider = new SabretoothNetworkConnectivityProvider(sabretoothComponentParam);
    // The eight adapters are passed in the order the factory's create method declares. DoubleCheck
    // means the session manager is built at most once here, even though its adapters would consult
    // the upstream components again on each get().
    this.provideMeasurementSessionManagerProvider = DoubleCheck.provider(DigitTripletTestAudiometrySessionModule_ProvideMeasurementSessionManagerFactory.create(digitTripletTestAudiometrySessionModuleParam, provideModeManagerProvider, provideProcessorOperationManagerProvider, provideBasicSpapiServiceProvider, provideFrameworkDependencyProvider, provideSilenceUriProvider, provideAudioPlayerProvider, provideApplicationStateObservableProvider, provideNetworkConnectivityProvider));
    // Placed after the state DAO provider for the same reason: the factory captures that provider,
    // so this reset DAO is built from the same cached state DAO the test presenter receives.
    this.provideResetStateDaoProvider = DoubleCheck.provider(DigitTripletTestModule_ProvideResetStateDaoFactory.create(digitTripletTestModuleParam, provideDigitTripletTestStateDaoProvider));
  }

  @Override
  public DigitTripletTest.Presenter digitTripletTestPresenter() {
    // These upstream values come straight from the components, not from the adapter fields.
    // checkNotNullFromComponent throws a NullPointerException if a component method returns null.
    // The argument order must match the Presenter constructor.
    return new DigitTripletTest.Presenter(Preconditions.checkNotNullFromComponent(sabretoothComponent.provideBasicSpapiService()), provideDigitTripletTestStateDaoProvider.get(), Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideRemoteCheckDao()), Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideAudioPlayer()), Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideAudioPlayer()), provideDttFilesProvider.get(), provideMeasurementSessionManagerProvider.get(), Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideAudioFocusRequestManager()), Preconditions.checkNotNullFromComponent(sabretoothComponent.provideFrameworkDependency()), Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideAudioPlayerOutput()), Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideAnalyticsLogger()));
  }

  @Override
  public Interstitial.Presenter interstitialPresenter() {
    // Shares the cached session manager with the other presenters, so a session started through
    // one screen's presenter is the same object this one sees.
    return new Interstitial.Presenter(provideMeasurementSessionManagerProvider.get());
  }

  @Override
  public InterstitialStateReset.Presenter interstitialStateReset() {
    // Combines the cached reset DAO and session manager with a connector fetched anew from the
    // Sabretooth component.
    return new InterstitialStateReset.Presenter(provideResetStateDaoProvider.get(), provideMeasurementSessionManagerProvider.get(), Preconditions.checkNotNullFromComponent(sabretoothComponent.provideBasicSpapiService()));
  }

  // Collects the inputs for build. Setters may be called in any order, and a repeated call
  // overwrites the earlier value.
  public static final class Builder {
    private DigitTripletTestModule digitTripletTestModule;

    private DigitTripletTestAudiometrySessionModule digitTripletTestAudiometrySessionModule;

    private SabretoothComponent sabretoothComponent;

    private RemoteCheckCoreComponent remoteCheckCoreComponent;

    private Builder() {
    }

    /**
     * Required inputs are validated only here. checkBuilderRequirement throws an
     * IllegalStateException naming the missing class before the component or any provider exists.
     */
    public ModuleDigitTripletTestComponent build() {
      Preconditions.checkBuilderRequirement(digitTripletTestModule, DigitTripletTestModule.class);
      // The session module is optional; without a setter call, a new instance from its no-argument
      // constructor is used.
      if (digitTripletTestAudiometrySessionModule == null) {
        this.digitTripletTestAudiometrySessionModule = new DigitTripletTestAudiometrySessionModule();
      }
      Preconditions.checkBuilderRequirement(sabretoothComponent, SabretoothComponent.class);
      Preconditions.checkBuilderRequirement(remoteCheckCoreComponent, RemoteCheckCoreComponent.class);
      return new DaggerModuleDigitTripletTestComponent(digitTripletTestModule, digitTripletTestAudiometrySessionModule, sabretoothComponent, remoteCheckCoreComponent);
    }

    /**
     * Each setter rejects null immediately with checkNotNull, so build can treat null as meaning
     * only that the value was never set.
     */
    public Builder digitTripletTestAudiometrySessionModule(DigitTripletTestAudiometrySessionModule digitTripletTestAudiometrySessionModule) {
      this.digitTripletTestAudiometrySessionModule = Preconditions.checkNotNull(digitTripletTestAudiometrySessionModule);
      return this;
    }

    public Builder digitTripletTestModule(DigitTripletTestModule digitTripletTestModule) {
      this.digitTripletTestModule = Preconditions.checkNotNull(digitTripletTestModule);
      return this;
    }

    public Builder remoteCheckCoreComponent(RemoteCheckCoreComponent remoteCheckCoreComponent) {
      this.remoteCheckCoreComponent = Preconditions.checkNotNull(remoteCheckCoreComponent);
      return this;
    }

    public Builder sabretoothComponent(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = Preconditions.checkNotNull(sabretoothComponent);
      return this;
    }
  }

  // Each adapter class below has this same shape. It stores one upstream component and forwards
  // get() to a single provide method, and checkNotNullFromComponent turns a null result into a
  // NullPointerException. This adapter supplies the mode manager to the session manager factory.
  private static final class RemoteCheckCoreModeManagerProvider implements Provider<ModeManager> {
    private final RemoteCheckCoreComponent remoteCheckCoreComponent;

    RemoteCheckCoreModeManagerProvider(RemoteCheckCoreComponent remoteCheckCoreComponent) {
      this.remoteCheckCoreComponent = remoteCheckCoreComponent;
    }

    @Override
    public ModeManager get() {
      return Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideModeManager());
    }
  }

  // Supplies the processor operation manager; the session manager factory is its only consumer in
  // this component.
  private static final class SabretoothProcessorOperationManagerProvider implements Provider<ProcessorOperationManager> {
    private final SabretoothComponent sabretoothComponent;

    SabretoothProcessorOperationManagerProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public ProcessorOperationManager get() {
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideProcessorOperationManager());
    }
  }

  // Supplies the basic connector to the session manager factory; the presenter methods call the
  // Sabretooth component for the same value directly instead of going through this adapter.
  private static final class SabretoothBasicSpapiServiceProvider implements Provider<BaseSpapiService.Connector<BaseSpapiService>> {
    private final SabretoothComponent sabretoothComponent;

    SabretoothBasicSpapiServiceProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public BaseSpapiService.Connector<BaseSpapiService> get() {
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideBasicSpapiService());
    }
  }

  // Supplies the framework dependency to the session manager factory; the test presenter fetches
  // its own copy directly from the Sabretooth component.
  private static final class SabretoothFrameworkDependencyProvider implements Provider<FrameworkDependency> {
    private final SabretoothComponent sabretoothComponent;

    SabretoothFrameworkDependencyProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public FrameworkDependency get() {
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideFrameworkDependency());
    }
  }

  // Supplies the silence URI provider, read only by the session manager factory.
  private static final class RemoteCheckCoreSilenceUriProvider implements Provider<SilenceUriProvider> {
    private final RemoteCheckCoreComponent remoteCheckCoreComponent;

    RemoteCheckCoreSilenceUriProvider(RemoteCheckCoreComponent remoteCheckCoreComponent) {
      this.remoteCheckCoreComponent = remoteCheckCoreComponent;
    }

    @Override
    public SilenceUriProvider get() {
      return Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideSilenceUriProvider());
    }
  }

  // Supplies the audio player to the session manager factory; the test presenter fetches its audio
  // player arguments straight from the core component instead.
  private static final class RemoteCheckCoreAudioPlayerProvider implements Provider<AudioPlayer> {
    private final RemoteCheckCoreComponent remoteCheckCoreComponent;

    RemoteCheckCoreAudioPlayerProvider(RemoteCheckCoreComponent remoteCheckCoreComponent) {
      this.remoteCheckCoreComponent = remoteCheckCoreComponent;
    }

    @Override
    public AudioPlayer get() {
      return Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideAudioPlayer());
    }
  }

  // Supplies the application state stream to the session manager factory; each get() asks the
  // Sabretooth component again rather than reusing an earlier observable.
  private static final class SabretoothApplicationStateObservableProvider implements Provider<Observable<ApplicationState>> {
    private final SabretoothComponent sabretoothComponent;

    SabretoothApplicationStateObservableProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public Observable<ApplicationState> get() {
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideApplicationStateObservable());
    }
  }

  // Supplies network connectivity, the last of the eight dependencies passed to the session
  // manager factory.
  private static final class SabretoothNetworkConnectivityProvider implements Provider<NetworkConnectivity> {
    private final SabretoothComponent sabretoothComponent;

    SabretoothNetworkConnectivityProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public NetworkConnectivity get() {
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideNetworkConnectivity());
    }
  }
}
