/*
 * Supplies BillingInformation.Presenter instances by resolving five providers and passing their
 * values to the presenter's constructor: the feature availability DAO, RemoteCheckDao,
 * AtlasAccountDao, PaymentManager and ApplicationConfiguration. create and the constructor only
 * capture the providers. The dependencies are fetched anew on every get, so each call produces a
 * new presenter. newInstance takes already resolved values and is the only place here that calls
 * the constructor. If the presenter's constructor parameters change, both newInstance and get must
 * change to match.
 */
package com.privario.remotecheck.payments.screen;

import com.privario.cds.account.AtlasAccountDao;
import com.privario.remotecheck.core.data.RemoteCheckDao;
import com.privario.remotecheck.payments.data.PaymentManager;
import com.privario.sabretooth.data.FeatureAvailabilityStateDao;
import com.privario.sabretooth.model.ApplicationConfiguration;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class BillingInformation_Presenter_Factory implements Factory<BillingInformation.Presenter> {
  private final Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider;

  private final Provider<RemoteCheckDao> daoProvider;

  private final Provider<AtlasAccountDao> accountDaoProvider;

  private final Provider<PaymentManager> paymentManagerProvider;

  private final Provider<ApplicationConfiguration> appConfigurationProvider;

  public BillingInformation_Presenter_Factory(
      Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider,
      Provider<RemoteCheckDao> daoProvider, Provider<AtlasAccountDao> accountDaoProvider,
      Provider<PaymentManager> paymentManagerProvider,
      Provider<ApplicationConfiguration> appConfigurationProvider) {
    this.featureAvailabilityStateDaoProvider = featureAvailabilityStateDaoProvider;
    this.daoProvider = daoProvider;
    this.accountDaoProvider = accountDaoProvider;
    this.paymentManagerProvider = paymentManagerProvider;
    this.appConfigurationProvider = appConfigurationProvider;
  }

  public static BillingInformation_Presenter_Factory create(
      Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider,
      Provider<RemoteCheckDao> daoProvider, Provider<AtlasAccountDao> accountDaoProvider,
      Provider<PaymentManager> paymentManagerProvider,
      Provider<ApplicationConfiguration> appConfigurationProvider) {
    return new BillingInformation_Presenter_Factory(featureAvailabilityStateDaoProvider, daoProvider, accountDaoProvider, paymentManagerProvider, appConfigurationProvider);
  }

  public static BillingInformation.Presenter newInstance(
      FeatureAvailabilityStateDao featureAvailabilityStateDao, RemoteCheckDao dao,
      AtlasAccountDao accountDao, PaymentManager paymentManager,
      ApplicationConfiguration appConfiguration) {
    // No null check is needed here, unlike a module-backed provide method, because a constructor
    // call cannot return null.
    return new BillingInformation.Presenter(featureAvailabilityStateDao, dao, accountDao, paymentManager, appConfiguration);
  }

  @Override
  public BillingInformation.Presenter get() {
    // Arguments follow the constructor's parameter order. Because all five types differ, a
    // misordered call fails to compile rather than silently passing the wrong dependency.
    return newInstance(featureAvailabilityStateDaoProvider.get(), daoProvider.get(), accountDaoProvider.get(), paymentManagerProvider.get(), appConfigurationProvider.get());
  }
}
