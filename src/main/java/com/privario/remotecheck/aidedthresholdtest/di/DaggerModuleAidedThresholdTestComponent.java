/*
 * Assembles the presenters for the aided threshold test screens from two local modules and two
 * parent components, the sabretooth component and the remote check core component. The constructor
 * stores the parents and runs initialize once. initialize wires memoizing providers for the test
 * state DAO, the frequency files provider, the measurement session manager and the reset state
 * DAO. The four presenter methods then read from those providers, so every presenter built from
 * one component instance shares the same session manager and state DAO, while each presenter is
 * itself a new object on every call.
 */
package com.privario.remotecheck.aidedthresholdtest.di;

import com.privario.remotecheck.aidedthresholdtest.data.AidedThresholdTestStateDao;
import com.privario.remotecheck.aidedthresholdtest.screen.AidedThresholdTest;
import com.privario.remotecheck.aidedthresholdtest.util.AttFilesProvider;
import com.privario.remotecheck.core.data.ResetStateDao;
import com.privario.remotecheck.core.di.RemoteCheckCoreComponent;
import com.privario.remotecheck.core.manager.MeasurementSessionManager;
import com.privario.remotecheck.core.player.AudioPlayer;
import com.privario.remotecheck.core.player.SilenceUriProvider;
import com.privario.remotecheck.core.screen.AudiometryContainer;
import com.privario.remotecheck.core.screen.Interstitial;
import com.privario.remotecheck.core.screen.InterstitialStateReset;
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
public final class DaggerModuleAidedThresholdTestComponent implements ModuleAidedThresholdTestComponent {
  /**
   * Kept beyond initialize because two presenter methods call the sabretooth component directly
   * for the SPAPI connector each time a presenter is built.
   */
  private final SabretoothComponent sabretoothComponent;

  /**
   * Used directly by aidedThresholdTestPresenter for the core DAO, audio player, audio focus
   * manager and analytics logger, which are fetched from the parent per presenter rather than
   * through a cached provider here.
   */
  private final RemoteCheckCoreComponent remoteCheckCoreComponent;

  private final DaggerModuleAidedThresholdTestComponent moduleAidedThresholdTestComponent = this;

  /**
   * Assigned only in initialize; wrapped by DoubleCheck so the first DAO made is reused for this
   * component's lifetime, and the same provider feeds the reset state DAO factory.
   */
  private Provider<AidedThresholdTestStateDao> provideAidedThresholdTestStateDaoProvider;

  private Provider<AttFilesProvider> provideFrequenciesFilesProvider;

  private Provider<BaseSpapiService.Connector<BaseSpapiService>> provideBasicSpapiServiceProvider;

  private Provider<FrameworkDependency> provideFrameworkDependencyProvider;

  private Provider<SilenceUriProvider> provideSilenceUriProvider;

  private Provider<AudioPlayer> provideAudioPlayerProvider;

  private Provider<Observable<ApplicationState>> provideApplicationStateObservableProvider;

  private Provider<NetworkConnectivity> provideNetworkConnectivityProvider;

  /**
   * Cached per component, so the aided test, audiometry container, interstitial and reset
   * presenters all receive one session manager instance.
   */
  private Provider<MeasurementSessionManager> provideMeasurementSessionManagerProvider;

  private Provider<ModeManager> provideModeManagerProvider;

  private Provider<ProcessorOperationManager> provideProcessorOperationManagerProvider;

  private Provider<ResetStateDao> provideResetStateDaoProvider;

  /**
   * Private; instances come only from Builder.build, which has already checked that the test
   * module and both parent components are present.
   */
  private DaggerModuleAidedThresholdTestComponent(
      AidedThresholdTestModule aidedThresholdTestModuleParam,
      AidedThresholdTestAudiometrySessionModule aidedThresholdTestAudiometrySessionModuleParam,
      SabretoothComponent sabretoothComponentParam,
      RemoteCheckCoreComponent remoteCheckCoreComponentParam) {
    this.sabretoothComponent = sabretoothComponentParam;
    this.remoteCheckCoreComponent = remoteCheckCoreComponentParam;
    // initialize only creates factories and provider wrappers, so no dependency object is built
    // during construction; the first ones appear when a presenter is requested.
    initialize(aidedThresholdTestModuleParam, aidedThresholdTestAudiometrySessionModuleParam, sabretoothComponentParam, remoteCheckCoreComponentParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each factory create call captures the provider field values it is handed at
   * that moment, so the eight parent adapters must be assigned before the session manager factory
   * is created, and the state DAO provider before the reset DAO factory; assigning them later
   * would hand those factories null providers.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final AidedThresholdTestModule aidedThresholdTestModuleParam, final AidedThresholdTestAudiometrySessionModule aidedThresholdTestAudiometrySessionModuleParam, final SabretoothComponent sabretoothComponentParam, final RemoteCheckCoreComponent remoteCheckCoreComponentParam) {
    // DoubleCheck makes the provider compute once on the first get and return the cached instance
    // afterwards, with locking so concurrent first calls still yield a single object.
    this.provideAidedThresholdTestStateDaoProvider = DoubleCheck.provider(AidedThresholdTestModule_ProvideAidedThresholdTestStateDaoFactory.create(aidedThresholdTestModuleParam));
    this.provideFrequenciesFilesProvider = DoubleCheck.provider(AidedThresholdTestModule_ProvideFrequenciesFilesProviderFactory.create(aidedThresholdTestModuleParam));
    // These adapters do not cache: each get goes back to the parent component and throws a
    // NullPointerException if the parent returns null.
    this.provideModeManagerProvider = new RemoteCheckCoreComponentModeManagerProvider(remoteCheckCoreComponentParam);
    this.provideProcessorOperationManagerProvider = new SabretoothComponentProcessorOperationManagerProvider(sabretoothComponentParam);
    this.provideBasicSpapiServiceProvider = new SabretoothComponentBasicSpapiServiceProvider(sabretoothComponentParam);
    this.provideFrameworkDependencyProvider = new SabretoothComponentFrameworkDependencyProvider(sabretoothComponentParam);
    this.provideSilenceUriProvider = new RemoteCheckCoreComponentSilenceUriProvider(remoteCheckCoreComponentParam);
    this.provideAudioPlayerProvider = new RemoteCheckCoreComponentAudioPlayerProvider(remoteCheckCoreComponentParam);
    this.provideApplicationStateObservableProvider = new SabretoothComponentApplicationStateObservableProvider(sabretoothComponentParam);
    this.provideNetworkConnectivityProvider = new NetworkConnectivityProvider(sabretoothComponentParam);
    // Receives the adapters rather than resolved objects, so the parents are asked for the mode
    // manager, processor manager, audio player and the rest only when get is called on those
    // adapters, not here.
    this.provideMeasurementSessionManagerProvider = DoubleCheck.provider(AidedThresholdTestAudiometrySessionModule_ProvideMeasurementSessionManagerFactory.create(aidedThresholdTestAudiometrySessionModuleParam, provideModeManagerProvider, provideProcessorOperationManagerProvider, provideBasicSpapiServiceProvider, provideFrameworkDependencyProvider, provideSilenceUriProvider, provideAudioPlayerProvider, provideApplicationStateObservableProvider, provideNetworkConnectivityProvider));
    // Shares the cached state DAO provider, so the reset DAO and the aided test presenter are
    // built over the same state DAO instance.
    this.provideResetStateDaoProvider = DoubleCheck.provider(AidedThresholdTestModule_ProvideResetStateDaoFactory.create(aidedThresholdTestModuleParam, provideAidedThresholdTestStateDaoProvider));
  }

  @Override
  public AidedThresholdTest.Presenter aidedThresholdTestPresenter() {
    // Returns a new presenter on each call; the cached state DAO, frequency files provider and
    // session manager are reused, while the connector, core DAO, audio player, focus manager and
    // logger are requested from the parents every time and null-checked.
    return new AidedThresholdTest.Presenter(Preconditions.checkNotNullFromComponent(sabretoothComponent.provideBasicSpapiService()), provideAidedThresholdTestStateDaoProvider.get(), Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideRemoteCheckDao()), Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideAudioPlayer()), provideFrequenciesFilesProvider.get(), provideMeasurementSessionManagerProvider.get(), Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideAudioFocusRequestManager()), Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideAnalyticsLogger()));
  }

  @Override
  public AudiometryContainer.Presenter audiometryContainerPresenter() {
    // Gets the same session manager instance as the other presenters built from this component.
    return new AudiometryContainer.Presenter(provideMeasurementSessionManagerProvider.get());
  }

  @Override
  public Interstitial.Presenter interstitialPresenter() {
    // A new presenter per call, but over the shared session manager, so it works with whatever
    // session state the other presenters have left in it.
    return new Interstitial.Presenter(provideMeasurementSessionManagerProvider.get());
  }

  @Override
  public InterstitialStateReset.Presenter interstitialStateReset() {
    // Each call yields a new presenter over the same cached reset DAO and session manager, plus a
    // connector freshly requested from the sabretooth component.
    return new InterstitialStateReset.Presenter(provideResetStateDaoProvider.get(), provideMeasurementSessionManagerProvider.get(), Preconditions.checkNotNullFromComponent(sabretoothComponent.provideBasicSpapiService()));
  }

  /**
   * Collects the two modules and two parent components; each setter rejects null with a
   * NullPointerException, and a later call to the same setter replaces the earlier value.
   */
  public static final class Builder {
    private AidedThresholdTestModule aidedThresholdTestModule;

    private AidedThresholdTestAudiometrySessionModule aidedThresholdTestAudiometrySessionModule;

    private SabretoothComponent sabretoothComponent;

    private RemoteCheckCoreComponent remoteCheckCoreComponent;

    private Builder() {
    }

    public Builder aidedThresholdTestModule(AidedThresholdTestModule aidedThresholdTestModule) {
      this.aidedThresholdTestModule = Preconditions.checkNotNull(aidedThresholdTestModule);
      return this;
    }

    public Builder aidedThresholdTestAudiometrySessionModule(AidedThresholdTestAudiometrySessionModule aidedThresholdTestAudiometrySessionModule) {
      this.aidedThresholdTestAudiometrySessionModule = Preconditions.checkNotNull(aidedThresholdTestAudiometrySessionModule);
      return this;
    }

    public Builder sabretoothComponent(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = Preconditions.checkNotNull(sabretoothComponent);
      return this;
    }

    public Builder remoteCheckCoreComponent(RemoteCheckCoreComponent remoteCheckCoreComponent) {
      this.remoteCheckCoreComponent = Preconditions.checkNotNull(remoteCheckCoreComponent);
      return this;
    }

    /**
     * Only the audiometry session module is optional and is created with its no-argument
     * constructor when unset; a missing test module or parent component makes
     * checkBuilderRequirement throw an IllegalStateException naming the missing class.
     */
    public ModuleAidedThresholdTestComponent build() {
      Preconditions.checkBuilderRequirement(aidedThresholdTestModule, AidedThresholdTestModule.class);
      if (aidedThresholdTestAudiometrySessionModule == null) {
        this.aidedThresholdTestAudiometrySessionModule = new AidedThresholdTestAudiometrySessionModule();
      }
      Preconditions.checkBuilderRequirement(sabretoothComponent, SabretoothComponent.class);
      Preconditions.checkBuilderRequirement(remoteCheckCoreComponent, RemoteCheckCoreComponent.class);
      return new DaggerModuleAidedThresholdTestComponent(aidedThresholdTestModule, aidedThresholdTestAudiometrySessionModule, sabretoothComponent, remoteCheckCoreComponent);
    }
  }

  /**
   * This adapter and the seven below share one shape: each holds a parent component and forwards
   * get to one of its methods with a null check, returning whatever the parent returns at that
   * moment.
   */
  private static final class RemoteCheckCoreComponentModeManagerProvider implements Provider<ModeManager> {
    private final RemoteCheckCoreComponent remoteCheckCoreComponent;

    RemoteCheckCoreComponentModeManagerProvider(RemoteCheckCoreComponent remoteCheckCoreComponent) {
      this.remoteCheckCoreComponent = remoteCheckCoreComponent;
    }

    @Override
    public ModeManager get() {
      return Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideModeManager());
    }
  }

  private static final class SabretoothComponentProcessorOperationManagerProvider implements Provider<ProcessorOperationManager> {
    private final SabretoothComponent sabretoothComponent;

    SabretoothComponentProcessorOperationManagerProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public ProcessorOperationManager get() {
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideProcessorOperationManager());
    }
  }

  private static final class SabretoothComponentBasicSpapiServiceProvider implements Provider<BaseSpapiService.Connector<BaseSpapiService>> {
    private final SabretoothComponent sabretoothComponent;

    SabretoothComponentBasicSpapiServiceProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public BaseSpapiService.Connector<BaseSpapiService> get() {
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideBasicSpapiService());
    }
  }

  private static final class SabretoothComponentFrameworkDependencyProvider implements Provider<FrameworkDependency> {
    private final SabretoothComponent sabretoothComponent;

    SabretoothComponentFrameworkDependencyProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public FrameworkDependency get() {
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideFrameworkDependency());
    }
  }

  private static final class RemoteCheckCoreComponentSilenceUriProvider implements Provider<SilenceUriProvider> {
    private final RemoteCheckCoreComponent remoteCheckCoreComponent;

    RemoteCheckCoreComponentSilenceUriProvider(RemoteCheckCoreComponent remoteCheckCoreComponent) {
      this.remoteCheckCoreComponent = remoteCheckCoreComponent;
    }

    @Override
    public SilenceUriProvider get() {
      return Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideSilenceUriProvider());
    }
  }

  private static final class RemoteCheckCoreComponentAudioPlayerProvider implements Provider<AudioPlayer> {
    private final RemoteCheckCoreComponent remoteCheckCoreComponent;

    RemoteCheckCoreComponentAudioPlayerProvider(RemoteCheckCoreComponent remoteCheckCoreComponent) {
      this.remoteCheckCoreComponent = remoteCheckCoreComponent;
    }

    @Override
    public AudioPlayer get() {
      return Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideAudioPlayer());
    }
  }

  private static final class SabretoothComponentApplicationStateObservableProvider implements Provider<Observable<ApplicationState>> {
    private final SabretoothComponent sabretoothComponent;

    SabretoothComponentApplicationStateObservableProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public Observable<ApplicationState> get() {
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideApplicationStateObservable());
    }
  }

  /**
   * Named without the component prefix the others carry, but it forwards to the sabretooth
   * component in the same way.
   */
  private static final class NetworkConnectivityProvider implements Provider<NetworkConnectivity> {
    private final SabretoothComponent sabretoothComponent;

    NetworkConnectivityProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public NetworkConnectivity get() {
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideNetworkConnectivity());
    }
  }
}
