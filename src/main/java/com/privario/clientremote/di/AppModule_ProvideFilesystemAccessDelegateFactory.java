/*
 * Supplies a FilesystemAccessDelegate from AppModule.provideFilesystemAccessDelegate, which takes
 * no arguments. get() forwards to the static proxy, which returns the module's reference unchanged
 * or throws NullPointerException if it is null.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.util.io.FilesystemAccessDelegate;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModule_ProvideFilesystemAccessDelegateFactory
    implements Factory<FilesystemAccessDelegate> {
  private final AppModule module;

  public AppModule_ProvideFilesystemAccessDelegateFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public FilesystemAccessDelegate get() {
    // Every call invokes the module method again, since this factory stores no instance.
    return provideFilesystemAccessDelegate(module);
  }

  public static AppModule_ProvideFilesystemAccessDelegateFactory create(AppModule module) {
    return new AppModule_ProvideFilesystemAccessDelegateFactory(module);
  }

  /** Proxies {@link AppModule#provideFilesystemAccessDelegate()}. */
  public static FilesystemAccessDelegate provideFilesystemAccessDelegate(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideFilesystemAccessDelegate());
  }
}
