/*
 * Supplies the DomainUploadManager by passing Cds, resolved from its provider at get() time, to
 * DemoAppModule.provideDomainUploadManager. The static method null-checks the result. Nothing is
 * cached, so each get() fetches Cds again and calls the module again.
 */
package com.privario.clientremote.di;

import com.privario.cds.Cds;
import com.privario.nucleussmart.core.manager.DomainUploadManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DemoAppModule_ProvideDomainUploadManagerFactory implements Factory<DomainUploadManager> {
  private final DemoAppModule module;

  private final Provider<Cds> cdsProvider;

  public DemoAppModule_ProvideDomainUploadManagerFactory(DemoAppModule module,
      Provider<Cds> cdsProvider) {
    this.module = module;
    this.cdsProvider = cdsProvider;
  }

  @Override
  public DomainUploadManager get() {
    // Cds is resolved here, not in the constructor, so creating this factory does not require Cds
    // to exist yet.
    return provideDomainUploadManager(module, cdsProvider.get());
  }

  public static DemoAppModule_ProvideDomainUploadManagerFactory create(DemoAppModule module,
      Provider<Cds> cdsProvider) {
    return new DemoAppModule_ProvideDomainUploadManagerFactory(module, cdsProvider);
  }

  public static DomainUploadManager provideDomainUploadManager(DemoAppModule module, Cds cds) {
    // A null manager from the module causes a NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(module.provideDomainUploadManager(cds));
  }
}
