/*
 * Assigns a Subject of ErrorState values to a PairingPreparationFragment's errorStateSubject
 * field. The provider is stored once in a final field at construction. injectMembers fetches from
 * it on every call and hands the result to the static setter, which can also be used alone.
 */
package com.privario.nucleussmart.pairing.ui.fragment;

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
public final class PairingPreparationFragment_MembersInjector implements MembersInjector<PairingPreparationFragment> {
  private final Provider<Subject<ErrorState>> errorStateSubjectProvider;

  public PairingPreparationFragment_MembersInjector(
      Provider<Subject<ErrorState>> errorStateSubjectProvider) {
    this.errorStateSubjectProvider = errorStateSubjectProvider;
  }

  public static MembersInjector<PairingPreparationFragment> create(
      Provider<Subject<ErrorState>> errorStateSubjectProvider) {
    return new PairingPreparationFragment_MembersInjector(errorStateSubjectProvider);
  }

  @Override
  public void injectMembers(PairingPreparationFragment instance) {
    // The subject is fetched per injection, so whether several fragments get the same instance
    // depends on how the provider is scoped.
    injectErrorStateSubject(instance, errorStateSubjectProvider.get());
  }

  @InjectedFieldSignature("com.privario.nucleussmart.pairing.ui.fragment.PairingPreparationFragment.errorStateSubject")
  public static void injectErrorStateSubject(PairingPreparationFragment instance,
      Subject<ErrorState> errorStateSubject) {
    // This is a plain field write with no null check, so the field must be reachable from this
    // package.
    instance.errorStateSubject = errorStateSubject;
  }
}
