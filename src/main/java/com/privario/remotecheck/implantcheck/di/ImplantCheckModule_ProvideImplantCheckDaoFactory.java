/*
 * Supplies ImplantCheckDao to Dagger by resolving a RemoteCheckDao from its provider and passing
 * it to ImplantCheckModule.provideImplantCheckDao; get() repeats this on every call, and the
 * static helper rejects a null result.
 */
package com.privario.remotecheck.implantcheck.di;

import com.privario.remotecheck.core.data.RemoteCheckDao;
import com.privario.remotecheck.implantcheck.data.ImplantCheckDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class ImplantCheckModule_ProvideImplantCheckDaoFactory implements Factory<ImplantCheckDao> {
  private final ImplantCheckModule module;

  private final Provider<RemoteCheckDao> remoteCheckDaoProvider;

  public ImplantCheckModule_ProvideImplantCheckDaoFactory(
      ImplantCheckModule module, Provider<RemoteCheckDao> remoteCheckDaoProvider) {
    this.module = module;
    this.remoteCheckDaoProvider = remoteCheckDaoProvider;
  }

  @Override
  public ImplantCheckDao get() {
    // The RemoteCheckDao provider is queried again on every call, so whether the DAO is shared
    // depends on the binding behind that provider.
    return provideImplantCheckDao(module, remoteCheckDaoProvider.get());
  }

  public static ImplantCheckModule_ProvideImplantCheckDaoFactory create(
      ImplantCheckModule module, Provider<RemoteCheckDao> remoteCheckDaoProvider) {
    return new ImplantCheckModule_ProvideImplantCheckDaoFactory(module, remoteCheckDaoProvider);
  }

  public static ImplantCheckDao provideImplantCheckDao(
      ImplantCheckModule instance, RemoteCheckDao remoteCheckDao) {
    // A null return from the module method raises a NullPointerException here instead of being
    // injected.
    return Preconditions.checkNotNullFromProvides(instance.provideImplantCheckDao(remoteCheckDao));
  }
}
