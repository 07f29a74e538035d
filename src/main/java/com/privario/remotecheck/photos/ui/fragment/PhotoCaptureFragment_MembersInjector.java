/*
 * Fills the capturerManager field of a PhotoCaptureFragment with a PhotoCapturerManager obtained
 * from a Provider. The Provider is only stored at construction. Each injectMembers call asks it
 * for a value and hands that to the static setter. Other generated code can also call the setter
 * directly with a value it already has.
 */
package com.privario.remotecheck.photos.ui.fragment;

import com.privario.remotecheck.photos.manager.PhotoCapturerManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PhotoCaptureFragment_MembersInjector implements MembersInjector<PhotoCaptureFragment> {
  private final Provider<PhotoCapturerManager> capturerManagerProvider;

  public PhotoCaptureFragment_MembersInjector(Provider<PhotoCapturerManager> capturerManagerProvider) {
    this.capturerManagerProvider = capturerManagerProvider;
  }

  public static MembersInjector<PhotoCaptureFragment> create(
      Provider<PhotoCapturerManager> capturerManagerProvider) {
    return new PhotoCaptureFragment_MembersInjector(capturerManagerProvider);
  }

  @Override
  public void injectMembers(PhotoCaptureFragment instance) {
    // The provider is queried on every call, so whether fragments share one manager depends on how
    // that binding is scoped.
    injectCapturerManager(instance, capturerManagerProvider.get());
  }

  @InjectedFieldSignature("com.privario.remotecheck.photos.ui.fragment.PhotoCaptureFragment.capturerManager")
  public static void injectCapturerManager(PhotoCaptureFragment instance,
      PhotoCapturerManager capturerManager) {
    // A plain field write, so the field must not be private, and any earlier value is overwritten.
    instance.capturerManager = capturerManager;
  }
}
