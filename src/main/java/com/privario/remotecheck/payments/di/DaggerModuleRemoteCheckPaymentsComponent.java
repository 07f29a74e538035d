/*
 * Assembles the payments object graph from one RemoteCheckPaymentsModule and three parent
 * components; the Builder checks that all of them are present before the private constructor wires
 * the providers. Here the payment intent client is built from an AccountManager and an
 * AtlasConfigurationManager taken from the sabretooth component. The payment intent client,
 * payment client and payment manager are each wrapped in DoubleCheck, so one instance of each is
 * created on first use. That instance is then shared by the presenters, fragment injection and
 * providePaymentManager. Parent-owned objects, such as the DAOs and the application configuration,
 * are fetched again on every request.
 */
package com.privario.remotecheck.payments.di;

import com.privario.account.AccountManager;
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
import com.privario.sabretooth.manager.AtlasConfigurationManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerModuleRemoteCheckPaymentsComponent implements ModuleRemoteCheckPaymentsComponent {
  // Holds the cached manager; the first get() triggers creation of both clients, and every later
  // caller of this component gets that same object.
  private Provider<PaymentManager> providePaymentManagerProvider;

  private Provider<FeatureAvailabilityStateDao> provideFeatureAvailabilityStateDaoProvider;

  // Asks the sabretooth component on each get(), but it is read only when the cached intent client
  // is first built, so a different object returned later is not picked up.
  private Provider<AccountManager> provideAccountManagerProvider;

  // Same pattern as the account manager provider: the value reaches the intent client once, at its
  // creation.
  private Provider<AtlasConfigurationManager> provideAtlasConfigurationManagerProvider;

  private Provider<PaymentIntentClient> providePaymentIntentClientProvider;

  private Provider<PaymentClient> providePaymentClientProvider;

  private final RemoteCheckCoreComponent remoteCheckCoreComponent;

  private final SabretoothComponent sabretoothComponent;

  private final CdsComponent cdsComponent;

  private final DaggerModuleRemoteCheckPaymentsComponent moduleRemoteCheckPaymentsComponent = this;

  private DaggerModuleRemoteCheckPaymentsComponent(
      RemoteCheckPaymentsModule remoteCheckPaymentsModuleParam,
      CdsComponent cdsComponentParam, SabretoothComponent sabretoothComponentParam,
      RemoteCheckCoreComponent remoteCheckCoreComponentParam) {
    this.remoteCheckCoreComponent = remoteCheckCoreComponentParam;
    this.sabretoothComponent = sabretoothComponentParam;
    this.cdsComponent = cdsComponentParam;
    // The fields are set before the providers, though the providers take the parameters directly;
    // accessors work only after both steps, which the private constructor guarantees.
    initialize(remoteCheckPaymentsModuleParam, cdsComponentParam, sabretoothComponentParam, remoteCheckCoreComponentParam);

  }

  @SuppressWarnings("unchecked")
  private void initialize(final RemoteCheckPaymentsModule remoteCheckPaymentsModuleParam,
      final CdsComponent cdsComponentParam, final SabretoothComponent sabretoothComponentParam,
      final RemoteCheckCoreComponent remoteCheckCoreComponentParam) {
    this.provideFeatureAvailabilityStateDaoProvider = new SabretoothFeatureAvailabilityStateDaoProvider(sabretoothComponentParam);
    this.provideAccountManagerProvider = new SabretoothAccountManagerProvider(sabretoothComponentParam);
    this.provideAtlasConfigurationManagerProvider = new SabretoothAtlasConfigurationManagerProvider(sabretoothComponentParam);
    // Assigned after the account and atlas providers because the factory stores those references
    // now; reordering would give it nulls and fail on the first get().
    this.providePaymentIntentClientProvider = DoubleCheck.provider(RemoteCheckPaymentsModule_ProvidePaymentIntentClientFactory.create(remoteCheckPaymentsModuleParam, provideAccountManagerProvider, provideAtlasConfigurationManagerProvider));
    this.providePaymentClientProvider = DoubleCheck.provider(RemoteCheckPaymentsModule_ProvidePaymentClientFactory.create(remoteCheckPaymentsModuleParam));
    // The manager factory receives the cached client providers, so the manager is built from the
    // same client instances the component holds.
    this.providePaymentManagerProvider = DoubleCheck.provider(RemoteCheckPaymentsModule_ProvidePaymentManagerFactory.create(remoteCheckPaymentsModuleParam, provideFeatureAvailabilityStateDaoProvider, providePaymentIntentClientProvider, providePaymentClientProvider));
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public PaymentDetails.Presenter paymentDetailsPresenter() {
    // New presenter per call with the shared manager; a null from the remote-check DAO or
    // configuration accessor throws NullPointerException here.
    return new PaymentDetails.Presenter(Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideRemoteCheckDao()), providePaymentManagerProvider.get(), Preconditions.checkNotNullFromComponent(sabretoothComponent.provideApplicationConfiguration()));
  }

  @Override
  public void inject(BillingInformationFragment fragment) {
    injectBillingInformationFragment(fragment);
  }

  @Override
  public BillingInformation.Presenter billingInformationPresenter() {
    // Five dependencies are resolved in argument order, so a null from an earlier parent accessor
    // stops construction before the later ones are fetched.
    return new BillingInformation.Presenter(Preconditions.checkNotNullFromComponent(sabretoothComponent.provideFeatureAvailabilityStateDao()), Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideRemoteCheckDao()), Preconditions.checkNotNullFromComponent(cdsComponent.provideAtlasAccountDao()), providePaymentManagerProvider.get(), Preconditions.checkNotNullFromComponent(sabretoothComponent.provideApplicationConfiguration()));
  }

  @Override
  public PaymentManager providePaymentManager() {
    return providePaymentManagerProvider.get();
  }

  private BillingInformationFragment injectBillingInformationFragment(
      BillingInformationFragment instance) {
    // The fragment receives the shared cached manager, the same one providePaymentManager returns.
    BillingInformationFragment_MembersInjector.injectPaymentManager(instance, providePaymentManagerProvider.get());
    return instance;
  }

  // Adapts a parent accessor to a Provider for the manager factory; each get() re-queries the
  // parent and throws NullPointerException on null.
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

  // Feeds the intent client factory; needed only once, because that client is cached.
  private static final class SabretoothAccountManagerProvider implements Provider<AccountManager> {
    private final SabretoothComponent sabretoothComponent;

    SabretoothAccountManagerProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public AccountManager get() {
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideAccountManager());
    }
  }

  // Paired with the account manager provider as the second input of the intent client factory.
  private static final class SabretoothAtlasConfigurationManagerProvider implements Provider<AtlasConfigurationManager> {
    private final SabretoothComponent sabretoothComponent;

    SabretoothAtlasConfigurationManagerProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public AtlasConfigurationManager get() {
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideAtlasConfigurationManager());
    }
  }

  public static final class Builder {
    private RemoteCheckPaymentsModule remoteCheckPaymentsModule;

    private CdsComponent cdsComponent;

    private SabretoothComponent sabretoothComponent;

    private RemoteCheckCoreComponent remoteCheckCoreComponent;

    private Builder() {
    }

    /**
     * Throws IllegalStateException naming the first missing input, checked in module, cds,
     * sabretooth, core order.
     */
    public ModuleRemoteCheckPaymentsComponent build() {
      Preconditions.checkBuilderRequirement(remoteCheckPaymentsModule, RemoteCheckPaymentsModule.class);
      Preconditions.checkBuilderRequirement(cdsComponent, CdsComponent.class);
      Preconditions.checkBuilderRequirement(sabretoothComponent, SabretoothComponent.class);
      Preconditions.checkBuilderRequirement(remoteCheckCoreComponent, RemoteCheckCoreComponent.class);
      return new DaggerModuleRemoteCheckPaymentsComponent(remoteCheckPaymentsModule, cdsComponent, sabretoothComponent, remoteCheckCoreComponent);
    }

    public Builder remoteCheckPaymentsModule(RemoteCheckPaymentsModule remoteCheckPaymentsModule) {
      // Null is rejected immediately; the last value set before build wins.
      this.remoteCheckPaymentsModule = Preconditions.checkNotNull(remoteCheckPaymentsModule);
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
