/*
 * Builds Questionnaire.Presenter instances for Dagger, taking the RemoteCheckDao from a provider
 * on each call to get.
 */
package com.privario.remotecheck.questionnaire.screen;

import com.privario.remotecheck.core.data.RemoteCheckDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class Questionnaire_Presenter_Factory implements Factory<Questionnaire.Presenter> {
  private final Provider<RemoteCheckDao> daoProvider;

  public Questionnaire_Presenter_Factory(Provider<RemoteCheckDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public Questionnaire.Presenter get() {
    // Each call fetches a dao from the provider and builds a new presenter; nothing is cached
    // here.
    return newInstance(daoProvider.get());
  }

  public static Questionnaire_Presenter_Factory create(Provider<RemoteCheckDao> daoProvider) {
    return new Questionnaire_Presenter_Factory(daoProvider);
  }

  /**
   * Builds a presenter from a dao the caller supplies, without a provider.
   */
  public static Questionnaire.Presenter newInstance(RemoteCheckDao dao) {
    return new Questionnaire.Presenter(dao);
  }
}
