/*
 * Builds and holds the demo-mode payments object graph. The Builder collects one
 * RemoteCheckDemoModePaymentsModule and three parent components, rejects any that is missing, and
 * passes them to the private constructor, which wires the providers once in initialize. The
 * payment intent client, payment client and payment manager are each wrapped in DoubleCheck, so
 * each is created lazily at most once per component instance. That one payment manager is then
 * shared by both presenters, by fragment injection and by providePaymentManager. The DAOs and the
 * application configuration come from the parent components again on every request and are not
 * cached here.
 */
package com.privario.remotecheck.payments.di;

import com.privario.cds.CdsComponent;
import com.privario.remotecheck.core.di.RemoteCheckCoreComponent;
import com.privario.remotecheck.payments.data.PaymentManager;
import com.privario.remotecheck.payments.data.client.PaymentClient;
import com.privario.remotecheck.payments.data.client.PaymentIntentClient;
import com.privario.remotecheck.payments.screen.BillingInformation;
import com.privario.remotecheck.payments.screen.PaymentDetails;
import com.privario.remotecheck.payments.ui.fragment.BillingInformationFragment;
import com.privario.remotecheck.payments.ui.fragment.BillingInformationFragment_MembersInjector;
import com.privario.sabretooth.data.FeatureAvailabilityStateDao;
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
public final class DaggerModuleRemoteCheckDemoModePaymentsComponent implements ModuleRemoteCheckDemoModePaymentsComponent {
  // Cached source of the single PaymentManager; every accessor below reads it through get(), so
  // all callers of one component share one instance.
  private Provider<PaymentManager> providePaymentManagerProvider;

  private Provider<PaymentClient> providePaymentClientProvider;

  // Not cached here: each get() asks the sabretooth component again, so the DAO lives as long as
  // that component decides.
  private Provider<FeatureAvailabilityStateDao> provideFeatureAvailabilityStateDaoProvider;

  private Provider<PaymentIntentClient> providePaymentIntentClientProvider;

  // The parent components are kept because the presenters pull some dependencies from them
  // directly on each call, not through the providers set up in initialize.
  private final RemoteCheckCoreComponent remoteCheckCoreComponent;

  private final SabretoothComponent sabretoothComponent;

  private final CdsComponent cdsComponent;

  private final DaggerModuleRemoteCheckDemoModePaymentsComponent moduleRemoteCheckDemoModePaymentsComponent = this;

  private DaggerModuleRemoteCheckDemoModePaymentsComponent(
      RemoteCheckDemoModePaymentsModule remoteCheckDemoModePaymentsModuleParam,
      CdsComponent cdsComponentParam, SabretoothComponent sabretoothComponentParam,
      RemoteCheckCoreComponent remoteCheckCoreComponentParam) {
    this.remoteCheckCoreComponent = remoteCheckCoreComponentParam;
    this.sabretoothComponent = sabretoothComponentParam;
    this.cdsComponent = cdsComponentParam;
    // Runs after the three component fields are set. The providers exist before any accessor can
    // be called, because the constructor is private and is reached only through Builder.build.
    initialize(remoteCheckDemoModePaymentsModuleParam, cdsComponentParam, sabretoothComponentParam, remoteCheckCoreComponentParam);

  }

  @SuppressWarnings("unchecked")
  private void initialize(final RemoteCheckDemoModePaymentsModule remoteCheckDemoModePaymentsModuleParam,
      final CdsComponent cdsComponentParam, final SabretoothComponent sabretoothComponentParam,
      final RemoteCheckCoreComponent remoteCheckCoreComponentParam) {
    // Order matters: the DAO provider and both client providers are assigned before the manager
    // provider, because the manager factory captures those provider references when it is created;
    // building it first would hand it nulls.
    this.provideFeatureAvailabilityStateDaoProvider = new SabretoothFeatureAvailabilityStateDaoProvider(sabretoothComponentParam);
    this.providePaymentIntentClientProvider = DoubleCheck.provider(RemoteCheckDemoModePaymentsModule_ProvidePaymentIntentClientFactory.create(remoteCheckDemoModePaymentsModuleParam));
    this.providePaymentClientProvider = DoubleCheck.provider(RemoteCheckDemoModePaymentsModule_ProvidePaymentClientFactory.create(remoteCheckDemoModePaymentsModuleParam));
    this.providePaymentManagerProvider = DoubleCheck.provider(RemoteCheckDemoModePaymentsModule_ProvidePaymentManagerFactory.create(remoteCheckDemoModePaymentsModuleParam, provideFeatureAvailabilityStateDaoProvider, providePaymentIntentClientProvider, providePaymentClientProvider));
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public PaymentDetails.Presenter paymentDetailsPresenter() {
    // Builds a new presenter on every call; only the PaymentManager inside it is shared. A null
    // from either parent accessor throws NullPointerException when the presenter is requested, not
    // when the component is built.
    return new PaymentDetails.Presenter(Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideRemoteCheckDao()), providePaymentManagerProvider.get(), Preconditions.checkNotNullFromComponent(sabretoothComponent.provideApplicationConfiguration()));
  }

  @Override
  public void inject(BillingInformationFragment fragment) {
    injectBillingInformationFragment(fragment);
  }

  @Override
  public BillingInformation.Presenter billingInformationPresenter() {
    // Takes the feature-availability DAO straight from the sabretooth component instead of through
    // provideFeatureAvailabilityStateDaoProvider; both paths end at the same parent accessor.
    return new BillingInformation.Presenter(Preconditions.checkNotNullFromComponent(sabretoothComponent.provideFeatureAvailabilityStateDao()), Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideRemoteCheckDao()), Preconditions.checkNotNullFromComponent(cdsComponent.provideAtlasAccountDao()), providePaymentManagerProvider.get(), Preconditions.checkNotNullFromComponent(sabretoothComponent.provideApplicationConfiguration()));
  }

  @Override
  public PaymentManager providePaymentManager() {
    return providePaymentManagerProvider.get();
  }

  private BillingInformationFragment injectBillingInformationFragment(
      BillingInformationFragment instance) {
    // Sets the fragment's payment manager to the shared cached instance; injecting the same
    // fragment again reassigns that same object.
    BillingInformationFragment_MembersInjector.injectPaymentManager(instance, providePaymentManagerProvider.get());
    return instance;
  }

  // Adapts the parent accessor to a Provider so the manager factory can take it like any other
  // dependency; a null result throws NullPointerException on get().
  private static final class SabretoothFeatureAvailabilityStateDaoProvider implements Provider<FeatureAvailabilityStateDao> {
    private final SabretoothComponent sabretoothComponent;

    SabretoothFeatureAvailabilityStateDaoProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public FeatureAvailabilityStateDao get() {
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideFeatureAvailabilityStateDao());
    }
  }

  public static final class Builder {
    private RemoteCheckDemoModePaymentsModule remoteCheckDemoModePaymentsModule;

    private CdsComponent cdsComponent;

    private SabretoothComponent sabretoothComponent;

    private RemoteCheckCoreComponent remoteCheckCoreComponent;

    private Builder() {
    }

    /**
     * All four inputs must have been set, or IllegalStateException names the missing type. Each
     * call returns a separate component with its own cached payment objects.
     */
    public ModuleRemoteCheckDemoModePaymentsComponent build() {
      Preconditions.checkBuilderRequirement(remoteCheckDemoModePaymentsModule, RemoteCheckDemoModePaymentsModule.class);
      Preconditions.checkBuilderRequirement(cdsComponent, CdsComponent.class);
      Preconditions.checkBuilderRequirement(sabretoothComponent, SabretoothComponent.class);
      Preconditions.checkBuilderRequirement(remoteCheckCoreComponent, RemoteCheckCoreComponent.class);
      return new DaggerModuleRemoteCheckDemoModePaymentsComponent(remoteCheckDemoModePaymentsModule, cdsComponent, sabretoothComponent, remoteCheckCoreComponent);
    }

    public Builder remoteCheckDemoModePaymentsModule(
        RemoteCheckDemoModePaymentsModule remoteCheckDemoModePaymentsModule) {
      // Rejects null at once with NullPointerException; calling a setter twice keeps the last
      // value.
      this.remoteCheckDemoModePaymentsModule = Preconditions.checkNotNull(remoteCheckDemoModePaymentsModule);
      return this;
    }

    public Builder cdsComponent(CdsComponent cdsComponent) {
      this.cdsComponent = Preconditions.checkNotNull(cdsComponent);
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
  }
}
