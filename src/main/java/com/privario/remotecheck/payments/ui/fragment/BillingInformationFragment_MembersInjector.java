/*
 * Fills the paymentManager field of an existing BillingInformationFragment with a PaymentManager
 * taken from a provider. injectMembers resolves the provider on each call. The static
 * injectPaymentManager writes the field directly, which requires the field to be visible from this
 * package.
 */
package com.privario.remotecheck.payments.ui.fragment;

import com.privario.remotecheck.payments.data.PaymentManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class BillingInformationFragment_MembersInjector implements MembersInjector<BillingInformationFragment> {
  private final Provider<PaymentManager> paymentManagerProvider;

  public BillingInformationFragment_MembersInjector(
      Provider<PaymentManager> paymentManagerProvider) {
    this.paymentManagerProvider = paymentManagerProvider;
  }

  public static MembersInjector<BillingInformationFragment> create(
      Provider<PaymentManager> paymentManagerProvider) {
    return new BillingInformationFragment_MembersInjector(paymentManagerProvider);
  }

  @Override
  public void injectMembers(BillingInformationFragment instance) {
    injectPaymentManager(instance, paymentManagerProvider.get());
  }

  @InjectedFieldSignature("com.privario.remotecheck.payments.ui.fragment.BillingInformationFragment.paymentManager")
  public static void injectPaymentManager(BillingInformationFragment instance,
      PaymentManager paymentManager) {
    // Plain field assignment with no check. Code in the fragment that reads paymentManager before
    // injection runs sees whatever value the field held before.
    instance.paymentManager = paymentManager;
  }
}
