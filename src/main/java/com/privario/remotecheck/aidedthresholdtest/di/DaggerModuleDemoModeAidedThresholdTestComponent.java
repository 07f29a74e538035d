/*
 * Assembles the demo mode variant of the aided threshold test presenters, exposing the same four
 * presenter methods as the regular component but taking the measurement session manager from
 * DemoModeAudiometrySessionModule. That module's factory is given no parent dependencies, so
 * initialize wires only four memoizing providers: test state DAO, frequency files, session manager
 * and reset state DAO. The two parent components are still required, because the presenter methods
 * fetch the SPAPI connector, core DAO, audio player, focus manager and analytics logger from them
 * on each call. Presenters are new per call, while the cached objects are shared within one
 * component instance.
 */
package com.privario.remotecheck.aidedthresholdtest.di;

import com.privario.remotecheck.aidedthresholdtest.data.AidedThresholdTestStateDao;
import com.privario.remotecheck.aidedthresholdtest.screen.AidedThresholdTest;
import com.privario.remotecheck.aidedthresholdtest.util.AttFilesProvider;
import com.privario.remotecheck.core.data.ResetStateDao;
import com.privario.remotecheck.core.di.DemoModeAudiometrySessionModule;
import com.privario.remotecheck.core.di.DemoModeAudiometrySessionModule_ProvideMeasurementSessionManagerFactory;
import com.privario.remotecheck.core.di.RemoteCheckCoreComponent;
import com.privario.remotecheck.core.manager.MeasurementSessionManager;
import com.privario.remotecheck.core.screen.AudiometryContainer;
import com.privario.remotecheck.core.screen.Interstitial;
import com.privario.remotecheck.core.screen.InterstitialStateReset;
import com.privario.sabretooth.di.SabretoothComponent;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class DaggerModuleDemoModeAidedThresholdTestComponent implements ModuleDemoModeAidedThresholdTestComponent {
  /**
   * Kept for the presenter methods, which request the SPAPI connector from it each time an aided
   * test or reset presenter is built.
   */
  private final SabretoothComponent sabretoothComponent;

  private final RemoteCheckCoreComponent remoteCheckCoreComponent;

  private final DaggerModuleDemoModeAidedThresholdTestComponent moduleDemoModeAidedThresholdTestComponent = this;

  private Provider<AidedThresholdTestStateDao> provideAidedThresholdTestStateDaoProvider;

  private Provider<AttFilesProvider> provideFrequenciesFilesProvider;

  /**
   * Built from the demo session module alone, with no mode manager, processor, network or audio
   * dependencies passed in; cached so all four presenters share one session manager.
   */
  private Provider<MeasurementSessionManager> provideMeasurementSessionManagerProvider;

  private Provider<ResetStateDao> provideResetStateDaoProvider;

  /**
   * Private; reached only through Builder.build, after the required inputs have been checked.
   */
  private DaggerModuleDemoModeAidedThresholdTestComponent(
      AidedThresholdTestModule aidedThresholdTestModuleParam,
      DemoModeAudiometrySessionModule demoModeAudiometrySessionModuleParam,
      SabretoothComponent sabretoothComponentParam,
      RemoteCheckCoreComponent remoteCheckCoreComponentParam) {
    this.sabretoothComponent = sabretoothComponentParam;
    this.remoteCheckCoreComponent = remoteCheckCoreComponentParam;
    initialize(aidedThresholdTestModuleParam, demoModeAudiometrySessionModuleParam, sabretoothComponentParam, remoteCheckCoreComponentParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The state DAO provider must be assigned before the reset DAO factory is created, since create
   * captures the provider value current at that moment and would otherwise receive null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final AidedThresholdTestModule aidedThresholdTestModuleParam, final DemoModeAudiometrySessionModule demoModeAudiometrySessionModuleParam, final SabretoothComponent sabretoothComponentParam, final RemoteCheckCoreComponent remoteCheckCoreComponentParam) {
    // DoubleCheck caches the first object made and returns it on every later get, including first
    // calls racing from different threads.
    this.provideAidedThresholdTestStateDaoProvider = DoubleCheck.provider(AidedThresholdTestModule_ProvideAidedThresholdTestStateDaoFactory.create(aidedThresholdTestModuleParam));
    this.provideFrequenciesFilesProvider = DoubleCheck.provider(AidedThresholdTestModule_ProvideFrequenciesFilesProviderFactory.create(aidedThresholdTestModuleParam));
    this.provideMeasurementSessionManagerProvider = DoubleCheck.provider(DemoModeAudiometrySessionModule_ProvideMeasurementSessionManagerFactory.create(demoModeAudiometrySessionModuleParam));
    this.provideResetStateDaoProvider = DoubleCheck.provider(AidedThresholdTestModule_ProvideResetStateDaoFactory.create(aidedThresholdTestModuleParam, provideAidedThresholdTestStateDaoProvider));
  }

  @Override
  public AidedThresholdTest.Presenter aidedThresholdTestPresenter() {
    // The session manager passed here is the demo one, but the core DAO, audio player, focus
    // manager and logger come from the same parent methods the regular component uses, each
    // null-checked per call.
    return new AidedThresholdTest.Presenter(Preconditions.checkNotNullFromComponent(sabretoothComponent.provideBasicSpapiService()), provideAidedThresholdTestStateDaoProvider.get(), Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideRemoteCheckDao()), Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideAudioPlayer()), provideFrequenciesFilesProvider.get(), provideMeasurementSessionManagerProvider.get(), Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideAudioFocusRequestManager()), Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideAnalyticsLogger()));
  }

  @Override
  public AudiometryContainer.Presenter audiometryContainerPresenter() {
    return new AudiometryContainer.Presenter(provideMeasurementSessionManagerProvider.get());
  }

  @Override
  public Interstitial.Presenter interstitialPresenter() {
    // Shares the cached demo session manager with the other presenters from this component.
    return new Interstitial.Presenter(provideMeasurementSessionManagerProvider.get());
  }

  @Override
  public InterstitialStateReset.Presenter interstitialStateReset() {
    // The reset state DAO is derived from the same cached state DAO that the aided test presenter
    // receives.
    return new InterstitialStateReset.Presenter(provideResetStateDaoProvider.get(), provideMeasurementSessionManagerProvider.get(), Preconditions.checkNotNullFromComponent(sabretoothComponent.provideBasicSpapiService()));
  }

  /**
   * Setters reject null immediately; build later enforces that the test module and both parent
   * components were set, and a repeated setter call overwrites the earlier value.
   */
  public static final class Builder {
    private AidedThresholdTestModule aidedThresholdTestModule;

    private DemoModeAudiometrySessionModule demoModeAudiometrySessionModule;

    private SabretoothComponent sabretoothComponent;

    private RemoteCheckCoreComponent remoteCheckCoreComponent;

    private Builder() {
    }

    public Builder aidedThresholdTestModule(AidedThresholdTestModule aidedThresholdTestModule) {
      this.aidedThresholdTestModule = Preconditions.checkNotNull(aidedThresholdTestModule);
      return this;
    }

    public Builder demoModeAudiometrySessionModule(DemoModeAudiometrySessionModule demoModeAudiometrySessionModule) {
      this.demoModeAudiometrySessionModule = Preconditions.checkNotNull(demoModeAudiometrySessionModule);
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
     * The demo session module is optional and defaulted with its no-argument constructor; any
     * other missing input throws an IllegalStateException from checkBuilderRequirement.
     */
    public ModuleDemoModeAidedThresholdTestComponent build() {
      Preconditions.checkBuilderRequirement(aidedThresholdTestModule, AidedThresholdTestModule.class);
      if (demoModeAudiometrySessionModule == null) {
        this.demoModeAudiometrySessionModule = new DemoModeAudiometrySessionModule();
      }
      Preconditions.checkBuilderRequirement(sabretoothComponent, SabretoothComponent.class);
      Preconditions.checkBuilderRequirement(remoteCheckCoreComponent, RemoteCheckCoreComponent.class);
      return new DaggerModuleDemoModeAidedThresholdTestComponent(aidedThresholdTestModule, demoModeAudiometrySessionModule, sabretoothComponent, remoteCheckCoreComponent);
    }
  }
}
