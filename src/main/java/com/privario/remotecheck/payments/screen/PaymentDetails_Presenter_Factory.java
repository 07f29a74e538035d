/*
 * Creates PaymentDetails.Presenter objects from three providers: RemoteCheckDao, PaymentManager
 * and ApplicationConfiguration. create or the constructor captures the providers, and they are
 * resolved only inside get. get passes their values through newInstance to the presenter's
 * constructor, giving a new presenter on each call.
 */
package com.privario.remotecheck.payments.screen;

import com.privario.remotecheck.core.data.RemoteCheckDao;
import com.privario.remotecheck.payments.data.PaymentManager;
import com.privario.sabretooth.model.ApplicationConfiguration;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class PaymentDetails_Presenter_Factory implements Factory<PaymentDetails.Presenter> {
  private final Provider<RemoteCheckDao> daoProvider;

  private final Provider<PaymentManager> paymentManagerProvider;

  private final Provider<ApplicationConfiguration> appConfigurationProvider;

  public PaymentDetails_Presenter_Factory(Provider<RemoteCheckDao> daoProvider,
      Provider<PaymentManager> paymentManagerProvider,
      Provider<ApplicationConfiguration> appConfigurationProvider) {
    this.daoProvider = daoProvider;
    this.paymentManagerProvider = paymentManagerProvider;
    this.appConfigurationProvider = appConfigurationProvider;
  }

  public static PaymentDetails_Presenter_Factory create(Provider<RemoteCheckDao> daoProvider,
      Provider<PaymentManager> paymentManagerProvider,
      Provider<ApplicationConfiguration> appConfigurationProvider) {
    return new PaymentDetails_Presenter_Factory(daoProvider, paymentManagerProvider, appConfigurationProvider);
  }

  public static PaymentDetails.Presenter newInstance(RemoteCheckDao dao,
      PaymentManager paymentManager, ApplicationConfiguration appConfiguration) {
    return new PaymentDetails.Presenter(dao, paymentManager, appConfiguration);
  }

  @Override
  public PaymentDetails.Presenter get() {
    // All three providers are resolved before the constructor runs, so a failure in any one of
    // them prevents the presenter from being built.
    return newInstance(daoProvider.get(), paymentManagerProvider.get(), appConfigurationProvider.get());
  }
}
