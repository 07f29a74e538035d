/*
 * Builds the digit triplet test, interstitial and state-reset presenters from two upstream
 * components and two modules. The session manager factory here needs nothing but its own module. A
 * caller gets a Builder, supplies the required module and both upstream components, and calls
 * build, which wires the providers once in initialize. The state DAO, file provider, session
 * manager and reset DAO are cached per component instance, so all presenters from one instance
 * share them, while each presenter method constructs a new presenter object.
 */
package com.privario.remotecheck.digittriplettest.di;

import com.privario.remotecheck.core.data.ResetStateDao;
import com.privario.remotecheck.core.di.DemoModeAudiometrySessionModule;
import com.privario.remotecheck.core.di.DemoModeAudiometrySessionModule_ProvideMeasurementSessionManagerFactory;
import com.privario.remotecheck.core.di.RemoteCheckCoreComponent;
import com.privario.remotecheck.core.manager.MeasurementSessionManager;
import com.privario.remotecheck.core.screen.Interstitial;
import com.privario.remotecheck.core.screen.InterstitialStateReset;
import com.privario.remotecheck.digittriplettest.data.DigitTripletTestStateDao;
import com.privario.remotecheck.digittriplettest.screen.DigitTripletTest;
import com.privario.remotecheck.digittriplettest.util.DttFilesProvider;
import com.privario.sabretooth.di.SabretoothComponent;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class DaggerModuleDemoModeDigitTripletTestComponent implements ModuleDemoModeDigitTripletTestComponent {
  // Kept as fields because the presenter methods ask these components for their values on every
  // call rather than caching them.
  private final SabretoothComponent sabretoothComponent;

  private final RemoteCheckCoreComponent remoteCheckCoreComponent;

  private final DaggerModuleDemoModeDigitTripletTestComponent moduleDemoModeDigitTripletTestComponent = this;

  // Each of these four providers is assigned once in initialize and wraps a DoubleCheck, so the
  // first get() creates the object and later calls return that same instance.
  private Provider<DigitTripletTestStateDao> provideDigitTripletTestStateDaoProvider;

  private Provider<DttFilesProvider> provideDttFilesProvider;

  private Provider<MeasurementSessionManager> provideMeasurementSessionManagerProvider;

  private Provider<ResetStateDao> provideResetStateDaoProvider;

  private DaggerModuleDemoModeDigitTripletTestComponent(DigitTripletTestModule digitTripletTestModuleParam,
      DemoModeAudiometrySessionModule demoModeAudiometrySessionModuleParam,
      SabretoothComponent sabretoothComponentParam,
      RemoteCheckCoreComponent remoteCheckCoreComponentParam) {
    this.sabretoothComponent = sabretoothComponentParam;
    this.remoteCheckCoreComponent = remoteCheckCoreComponentParam;
    initialize(digitTripletTestModuleParam, demoModeAudiometrySessionModuleParam, sabretoothComponentParam, remoteCheckCoreComponentParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final DigitTripletTestModule digitTripletTestModuleParam,
      final DemoModeAudiometrySessionModule demoModeAudiometrySessionModuleParam,
      final SabretoothComponent sabretoothComponentParam,
      final RemoteCheckCoreComponent remoteCheckCoreComponentParam) {
    // DoubleCheck memoizes the factory: the first get() calls the module method, and later calls
    // from any thread return the stored result, so every presenter below gets one shared DAO and
    // one shared file provider.
    this.provideDigitTripletTestStateDaoProvider = DoubleCheck.provider(DigitTripletTestModule_ProvideDigitTripletTestStateDaoFactory.create(digitTripletTestModuleParam));
    this.provideDttFilesProvider = DoubleCheck.provider(DigitTripletTestModule_ProvideDttFilesProviderFactory.create(digitTripletTestModuleParam));
    // The factory is given only the module, so building the session manager reads nothing from the
    // upstream components.
    this.provideMeasurementSessionManagerProvider = DoubleCheck.provider(DemoModeAudiometrySessionModule_ProvideMeasurementSessionManagerFactory.create(demoModeAudiometrySessionModuleParam));
    // Must stay after the state DAO provider is assigned, because the factory captures that
    // field's current value; if the lines were swapped, it would receive null. Through this chain
    // the reset DAO is built from the same cached state DAO that the test presenter receives.
    this.provideResetStateDaoProvider = DoubleCheck.provider(DigitTripletTestModule_ProvideResetStateDaoFactory.create(digitTripletTestModuleParam, provideDigitTripletTestStateDaoProvider));
  }

  @Override
  public DigitTripletTest.Presenter digitTripletTestPresenter() {
    // Upstream values are fetched anew on each call, and checkNotNullFromComponent throws a
    // NullPointerException if a component method returns null. The module-backed values come from
    // the cached providers. The argument order must match the Presenter constructor.
    return new DigitTripletTest.Presenter(Preconditions.checkNotNullFromComponent(sabretoothComponent.provideBasicSpapiService()), provideDigitTripletTestStateDaoProvider.get(), Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideRemoteCheckDao()), Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideAudioPlayer()), Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideAudioPlayer()), provideDttFilesProvider.get(), provideMeasurementSessionManagerProvider.get(), Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideAudioFocusRequestManager()), Preconditions.checkNotNullFromComponent(sabretoothComponent.provideFrameworkDependency()), Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideAudioPlayerOutput()), Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideAnalyticsLogger()));
  }

  @Override
  public Interstitial.Presenter interstitialPresenter() {
    // Receives the same session manager instance as the test presenter from this component, so
    // both screens work on one shared object.
    return new Interstitial.Presenter(provideMeasurementSessionManagerProvider.get());
  }

  @Override
  public InterstitialStateReset.Presenter interstitialStateReset() {
    // Combines the cached reset DAO and session manager with a connector fetched anew from the
    // upstream component.
    return new InterstitialStateReset.Presenter(provideResetStateDaoProvider.get(), provideMeasurementSessionManagerProvider.get(), Preconditions.checkNotNullFromComponent(sabretoothComponent.provideBasicSpapiService()));
  }

  // Collects the inputs for build. Setters may be called in any order, and a repeated call
  // replaces the earlier value.
  public static final class Builder {
    private DigitTripletTestModule digitTripletTestModule;

    private DemoModeAudiometrySessionModule demoModeAudiometrySessionModule;

    private SabretoothComponent sabretoothComponent;

    private RemoteCheckCoreComponent remoteCheckCoreComponent;

    private Builder() {
    }

    /**
     * Requirements are checked only here. A missing required module or component makes
     * checkBuilderRequirement throw an IllegalStateException naming its class before any provider
     * is created.
     */
    public ModuleDemoModeDigitTripletTestComponent build() {
      Preconditions.checkBuilderRequirement(digitTripletTestModule, DigitTripletTestModule.class);
      // This module is optional; when no setter supplied it, a new instance from its no-argument
      // constructor is used.
      if (demoModeAudiometrySessionModule == null) {
        this.demoModeAudiometrySessionModule = new DemoModeAudiometrySessionModule();
      }
      Preconditions.checkBuilderRequirement(sabretoothComponent, SabretoothComponent.class);
      Preconditions.checkBuilderRequirement(remoteCheckCoreComponent, RemoteCheckCoreComponent.class);
      return new DaggerModuleDemoModeDigitTripletTestComponent(digitTripletTestModule, demoModeAudiometrySessionModule, sabretoothComponent, remoteCheckCoreComponent);
    }

    /**
     * Each setter rejects null immediately through checkNotNull, so a null can never reach build
     * and be mistaken for an unset optional module.
     */
    public Builder demoModeAudiometrySessionModule(DemoModeAudiometrySessionModule demoModeAudiometrySessionModule) {
      this.demoModeAudiometrySessionModule = Preconditions.checkNotNull(demoModeAudiometrySessionModule);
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
}
