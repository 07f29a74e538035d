/*
 * Sets the errorStateSubject field of an already built OnboardingErrorFragment from a Provider.
 * Each injectMembers call asks the provider for a value and passes it to the static setter.
 */
package com.privario.nucleussmart.pairing.ui.fragment;

import com.privario.nucleussmart.core.model.ErrorState;

import dagger.MembersInjector;

import io.reactivex.subjects.Subject;

import javax.inject.Provider;

public final class OnboardingErrorFragment_MembersInjector implements MembersInjector<OnboardingErrorFragment> {
  private final Provider<Subject<ErrorState>> errorStateSubjectProvider;

  public OnboardingErrorFragment_MembersInjector(
      Provider<Subject<ErrorState>> errorStateSubjectProvider) {
    this.errorStateSubjectProvider = errorStateSubjectProvider;
  }

  public static MembersInjector<OnboardingErrorFragment> create(
      Provider<Subject<ErrorState>> errorStateSubjectProvider) {
    return new OnboardingErrorFragment_MembersInjector(errorStateSubjectProvider);
  }

  @Override
  public void injectMembers(OnboardingErrorFragment instance) {
    // The provider is called once per injection, so whether fragments share one Subject depends on
    // how that binding is scoped.
    injectErrorStateSubject(instance, errorStateSubjectProvider.get());
  }

  /**
   * Static, so a caller that already holds a Subject can set the field without a provider. It
   * overwrites any existing value and does no null check.
   */
  public static void injectErrorStateSubject(OnboardingErrorFragment instance,
      Subject<ErrorState> errorStateSubject) {
    instance.errorStateSubject = errorStateSubject;
  }
}
