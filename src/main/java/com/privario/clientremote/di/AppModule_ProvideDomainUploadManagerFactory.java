/*
 * Supplies a DomainUploadManager from AppModule.provideDomainUploadManager, given a Cds. This is
 * the same type the DaoCleaner factory in this package requests through its own provider. get()
 * fetches the Cds, calls the static proxy, and a null return becomes a NullPointerException.
 */
package com.privario.clientremote.di;

import com.privario.cds.Cds;
import com.privario.nucleussmart.core.manager.DomainUploadManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class AppModule_ProvideDomainUploadManagerFactory
    implements Factory<DomainUploadManager> {
  private final AppModule module;

  private final Provider<Cds> cdsProvider;

  public AppModule_ProvideDomainUploadManagerFactory(
      AppModule module, Provider<Cds> cdsProvider) {
    this.module = module;
    this.cdsProvider = cdsProvider;
  }

  @Override
  public DomainUploadManager get() {
    // The Cds is asked for on each get(), and the module method runs every time; nothing is cached
    // here.
    return provideDomainUploadManager(module, cdsProvider.get());
  }

  public static AppModule_ProvideDomainUploadManagerFactory create(
      AppModule module, Provider<Cds> cdsProvider) {
    return new AppModule_ProvideDomainUploadManagerFactory(module, cdsProvider);
  }

  /** Proxies {@link AppModule#provideDomainUploadManager(Cds)}. */
  public static DomainUploadManager provideDomainUploadManager(
      AppModule instance, Cds cds) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideDomainUploadManager(cds));
  }
}
