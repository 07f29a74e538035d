/*
 * Fills the errorStateSubject field of an OnboardingErrorFragment that already exists.
 * injectMembers() takes one value from the held provider and passes it to the static
 * injectErrorStateSubject(), which writes the field directly. Until this runs, the field keeps
 * whatever value the fragment gave it.
 */
package com.privario.nucleussmart.onboarding.ui.fragment;

import com.privario.nucleussmart.core.model.ErrorState;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import io.reactivex.subjects.Subject;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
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
    injectErrorStateSubject(instance, errorStateSubjectProvider.get());
  }

  // The annotation names the exact field that this method writes. Because the assignment is a
  // plain field access from this class, the field must not be private in OnboardingErrorFragment.
  @InjectedFieldSignature("com.privario.nucleussmart.onboarding.ui.fragment.OnboardingErrorFragment.errorStateSubject")
  public static void injectErrorStateSubject(OnboardingErrorFragment instance,
      Subject<ErrorState> errorStateSubject) {
    instance.errorStateSubject = errorStateSubject;
  }
}
