/*
 * Wires the demo-mode photo flow. A builder collects the demo photos module and two parent
 * components, the constructor fills five providers once, and the public methods then hand out
 * presenters and inject a capture fragment and an upload worker. Every presenter is new on each
 * call but receives the same PhotosActivityManager, because that provider is wrapped in
 * DoubleCheck and built from the cached file storage, the DAO lookup and the cached upload
 * manager. The DAO comes from the core component, while the upload manager here is created from
 * the demo module alone, with no Atlas, account or storage inputs.
 */
package com.privario.remotecheck.photos.di;

import com.privario.remotecheck.core.data.RemoteCheckDao;
import com.privario.remotecheck.core.di.RemoteCheckCoreComponent;
import com.privario.remotecheck.core.manager.FileUploadManager;
import com.privario.remotecheck.photos.manager.PhotoCapturerManager;
import com.privario.remotecheck.photos.manager.PhotosActivityManager;
import com.privario.remotecheck.photos.screen.PhotoCapture;
import com.privario.remotecheck.photos.screen.PhotoInstructions;
import com.privario.remotecheck.photos.screen.PhotoReview;
import com.privario.remotecheck.photos.screen.PhotosCompleted;
import com.privario.remotecheck.photos.screen.RemoteCheckPhotos;
import com.privario.remotecheck.photos.screen.SwitchSide;
import com.privario.remotecheck.photos.storage.PhotoFileStorage;
import com.privario.remotecheck.photos.ui.fragment.PhotoCaptureFragment;
import com.privario.remotecheck.photos.ui.fragment.PhotoCaptureFragment_MembersInjector;
import com.privario.remotecheck.photos.upload.FileUploadManagerWorker;
import com.privario.remotecheck.photos.upload.FileUploadManagerWorker_MembersInjector;
import com.privario.sabretooth.di.SabretoothComponent;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerModuleRemoteCheckDemoModePhotosComponent implements ModuleRemoteCheckDemoModePhotosComponent {
  // Cached through DoubleCheck: the first get() builds the storage from the module and the DAO,
  // and later calls return that same object.
  private Provider<PhotoFileStorage> provideFileStorageProvider;

  private Provider<FileUploadManager> provideFileUploadManagerProvider;

  private Provider<PhotosActivityManager> providePhotosActivityManagerProvider;

  // Not cached here, so each get() asks the core component again and throws NullPointerException
  // if it returns null.
  private Provider<RemoteCheckDao> provideRemoteCheckDaoProvider;

  private Provider<PhotoCapturerManager> providePhotoCapturerManagerProvider;

  private final DaggerModuleRemoteCheckDemoModePhotosComponent moduleRemoteCheckDemoModePhotosComponent = this;

  private DaggerModuleRemoteCheckDemoModePhotosComponent(
      RemoteCheckDemoModePhotosModule remoteCheckDemoModePhotosModuleParam,
      SabretoothComponent sabretoothComponentParam,
      RemoteCheckCoreComponent remoteCheckCoreComponentParam) {

    // All providers are assigned in this single call, so the component is fully wired before
    // build() returns it.
    initialize(remoteCheckDemoModePhotosModuleParam, sabretoothComponentParam, remoteCheckCoreComponentParam);

  }

  // The demo module, SabretoothComponent and RemoteCheckCoreComponent setters must all be called
  // before build(), or build() throws.
  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final RemoteCheckDemoModePhotosModule remoteCheckDemoModePhotosModuleParam,
      final SabretoothComponent sabretoothComponentParam,
      final RemoteCheckCoreComponent remoteCheckCoreComponentParam) {

    // Assigned first because the storage and activity manager factories below capture this field's
    // current value, and a later assignment would hand them null.
    this.provideRemoteCheckDaoProvider = new RemoteCheckDaoProvider(remoteCheckCoreComponentParam);

    this.provideFileStorageProvider = DoubleCheck.provider(RemoteCheckDemoModePhotosModule_ProvideFileStorageFactory.create(remoteCheckDemoModePhotosModuleParam, provideRemoteCheckDaoProvider));

    // Built only from the module, so this upload manager depends on no other provider in this
    // component.
    this.provideFileUploadManagerProvider = DoubleCheck.provider(RemoteCheckDemoModePhotosModule_ProvideFileUploadManagerFactory.create(remoteCheckDemoModePhotosModuleParam));

    // Comes after the storage, DAO and upload fields because it reads all three. Since it is
    // wrapped in DoubleCheck, those three are pulled only once, on the first presenter request.
    this.providePhotosActivityManagerProvider = DoubleCheck.provider(RemoteCheckCommonPhotosModule_ProvidePhotosActivityManagerFactory.create(provideFileStorageProvider, provideRemoteCheckDaoProvider, provideFileUploadManagerProvider));

    // Needs no inputs, and DoubleCheck keeps the first manager, so every fragment injected by this
    // component shares it.
    this.providePhotoCapturerManagerProvider = DoubleCheck.provider(RemoteCheckCommonPhotosModule_ProvidePhotoCapturerManagerFactory.create());

  }

  private FileUploadManagerWorker injectFileUploadManagerWorker(FileUploadManagerWorker instance) {
    // Gives the worker the cached upload manager, the same object that provideFileUploadManager()
    // returns and that the activity manager holds.
    FileUploadManagerWorker_MembersInjector.injectFileUploadManager(instance, provideFileUploadManagerProvider.get());
    return instance;
  }

  private PhotoCaptureFragment injectPhotoCaptureFragment(PhotoCaptureFragment instance) {
    // Every fragment injected here gets the one cached capturer manager.
    PhotoCaptureFragment_MembersInjector.injectCapturerManager(instance, providePhotoCapturerManagerProvider.get());
    return instance;
  }

  @Override
  public void inject(PhotoCaptureFragment photoCaptureFragment) {
    injectPhotoCaptureFragment(photoCaptureFragment);
  }

  @Override
  public void inject(FileUploadManagerWorker fileUploadManagerWorker) {
    injectFileUploadManagerWorker(fileUploadManagerWorker);
  }

  @Override
  public PhotoCapture.Presenter photoCapturePresenter() {
    // A new presenter is made on each call, but all six presenter methods pass the same cached
    // activity manager.
    return new PhotoCapture.Presenter(providePhotosActivityManagerProvider.get());
  }

  @Override
  public PhotoInstructions.Presenter photoInstructionsPresenter() {
    return new PhotoInstructions.Presenter(providePhotosActivityManagerProvider.get());
  }

  @Override
  public PhotoReview.Presenter photoReviewPresenter() {
    return new PhotoReview.Presenter(providePhotosActivityManagerProvider.get());
  }

  @Override
  public PhotosCompleted.Presenter photosCompletedPresenter() {
    return new PhotosCompleted.Presenter(providePhotosActivityManagerProvider.get());
  }

  @Override
  public FileUploadManager provideFileUploadManager() {
    // Returns the cached instance, not a new upload manager.
    return provideFileUploadManagerProvider.get();
  }

  @Override
  public RemoteCheckPhotos.Presenter remoteCheckPhotosPresenter() {
    return new RemoteCheckPhotos.Presenter(providePhotosActivityManagerProvider.get());
  }

  @Override
  public SwitchSide.Presenter switchSidePresenter() {
    return new SwitchSide.Presenter(providePhotosActivityManagerProvider.get());
  }

  public static final class Builder {
    private RemoteCheckDemoModePhotosModule remoteCheckDemoModePhotosModule;

    private SabretoothComponent sabretoothComponent;

    private RemoteCheckCoreComponent remoteCheckCoreComponent;

    private Builder() {
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This
     *     method is a no-op.
     */
    @Deprecated
    public Builder remoteCheckCommonPhotosModule(
        RemoteCheckCommonPhotosModule remoteCheckCommonPhotosModule) {
      // Only rejects null with NullPointerException, and the argument is not kept.
      Preconditions.checkNotNull(remoteCheckCommonPhotosModule);
      return this;
    }

    public Builder remoteCheckDemoModePhotosModule(
        RemoteCheckDemoModePhotosModule remoteCheckDemoModePhotosModule) {
      this.remoteCheckDemoModePhotosModule = Preconditions.checkNotNull(remoteCheckDemoModePhotosModule);
      return this;
    }

    public Builder sabretoothComponent(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = Preconditions.checkNotNull(sabretoothComponent);
      return this;
    }

    public Builder remoteCheckCoreComponent(RemoteCheckCoreComponent remoteCheckCoreComponent) {
      this.remoteCheckCoreComponent = Preconditions.checkNotNull(remoteCheckCoreComponent);
      return this;
    }

    public ModuleRemoteCheckDemoModePhotosComponent build() {
      // Each missing requirement throws IllegalStateException naming the class, so a partly set
      // builder never yields a component.
      Preconditions.checkBuilderRequirement(remoteCheckDemoModePhotosModule, RemoteCheckDemoModePhotosModule.class);
      Preconditions.checkBuilderRequirement(sabretoothComponent, SabretoothComponent.class);
      Preconditions.checkBuilderRequirement(remoteCheckCoreComponent, RemoteCheckCoreComponent.class);
      return new DaggerModuleRemoteCheckDemoModePhotosComponent(remoteCheckDemoModePhotosModule, sabretoothComponent, remoteCheckCoreComponent);
    }
  }

  private static final class RemoteCheckDaoProvider implements Provider<RemoteCheckDao> {
    private final RemoteCheckCoreComponent remoteCheckCoreComponent;

    RemoteCheckDaoProvider(RemoteCheckCoreComponent remoteCheckCoreComponent) {
      this.remoteCheckCoreComponent = remoteCheckCoreComponent;
    }

    @Override
    public RemoteCheckDao get() {
      // Turns a null from the core component into a NullPointerException here, before it can reach
      // the storage or activity manager factories.
      return Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideRemoteCheckDao());
    }
  }
}
