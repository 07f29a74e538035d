/*
 * Wires the photo flow that uploads through Atlas and the account manager. A builder collects the
 * photos module and two parent components, the constructor fills seven providers once, and the
 * public methods hand out presenters and inject a capture fragment and an upload worker. The
 * upload manager is built from the module, Atlas, AccountManager and the file storage, and the
 * activity manager then combines storage, DAO and that upload manager. Storage, upload manager,
 * activity manager and capturer manager are cached through DoubleCheck, so each component holds
 * one of each, while the DAO, Atlas and AccountManager providers query their parent component on
 * every get().
 */
package com.privario.remotecheck.photos.di;

import com.privario.account.AccountManager;
import com.privario.atlas.Atlas;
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
public final class DaggerModuleRemoteCheckPhotosComponent implements ModuleRemoteCheckPhotosComponent {
  // Cached with DoubleCheck and read by both the upload manager and activity manager factories, so
  // both receive the same storage object.
  private Provider<PhotoFileStorage> provideFileStorageProvider;

  // Not cached here, so each get() goes back to the core component, and a null result throws
  // NullPointerException.
  private Provider<RemoteCheckDao> provideRemoteCheckDaoProvider;

  // Plain lookup on SabretoothComponent. Because the upload manager is cached, it is normally read
  // only when that manager is first built.
  private Provider<Atlas> provideAtlasProvider;

  private Provider<AccountManager> provideAccountManagerProvider;

  private Provider<FileUploadManager> provideFileUploadManagerProvider;

  private Provider<PhotosActivityManager> providePhotosActivityManagerProvider;

  private Provider<PhotoCapturerManager> providePhotoCapturerManagerProvider;

  private final DaggerModuleRemoteCheckPhotosComponent moduleRemoteCheckPhotosComponent = this;

  private DaggerModuleRemoteCheckPhotosComponent(
      RemoteCheckPhotosModule remoteCheckPhotosModuleParam,
      SabretoothComponent sabretoothComponentParam,
      RemoteCheckCoreComponent remoteCheckCoreComponentParam) {

    // All seven providers are assigned here, so every public method works as soon as build()
    // returns.
    initialize(remoteCheckPhotosModuleParam, sabretoothComponentParam, remoteCheckCoreComponentParam);

  }

  // The photos module, SabretoothComponent and RemoteCheckCoreComponent must all be set before
  // build(), or it throws IllegalStateException.
  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final RemoteCheckPhotosModule remoteCheckPhotosModuleParam,
      final SabretoothComponent sabretoothComponentParam,
      final RemoteCheckCoreComponent remoteCheckCoreComponentParam) {

    // Assigned first because the storage and activity manager factories capture this field's value
    // when they are created; assigning it later would give them null.
    this.provideRemoteCheckDaoProvider = new RemoteCheckDaoProvider(remoteCheckCoreComponentParam);

    // Must precede the upload manager line, which takes this provider as an input.
    this.provideFileStorageProvider = DoubleCheck.provider(RemoteCheckPhotosModule_ProvideFileStorageFactory.create(remoteCheckPhotosModuleParam, provideRemoteCheckDaoProvider));

    // Atlas and AccountManager providers are created before the upload manager factory that
    // captures them.
    this.provideAtlasProvider = new AtlasProvider(sabretoothComponentParam);

    this.provideAccountManagerProvider = new AccountManagerProvider(sabretoothComponentParam);

    // The first get() pulls Atlas, AccountManager and the cached storage, and later gets return
    // that first manager, so the worker and the activity manager share it.
    this.provideFileUploadManagerProvider = DoubleCheck.provider(RemoteCheckPhotosModule_ProvideFileUploadManagerFactory.create(remoteCheckPhotosModuleParam, provideAtlasProvider, provideAccountManagerProvider, provideFileStorageProvider));

    // Placed after the storage, DAO and upload fields, which it reads; DoubleCheck makes it pull
    // each of them once, on the first presenter request.
    this.providePhotosActivityManagerProvider = DoubleCheck.provider(RemoteCheckCommonPhotosModule_ProvidePhotosActivityManagerFactory.create(provideFileStorageProvider, provideRemoteCheckDaoProvider, provideFileUploadManagerProvider));

    // Needs no inputs, and the cached result is shared by every fragment this component injects.
    this.providePhotoCapturerManagerProvider = DoubleCheck.provider(RemoteCheckCommonPhotosModule_ProvidePhotoCapturerManagerFactory.create());

  }

  private FileUploadManagerWorker injectFileUploadManagerWorker(FileUploadManagerWorker instance) {
    // The worker receives the same cached upload manager that provideFileUploadManager() returns.
    FileUploadManagerWorker_MembersInjector.injectFileUploadManager(instance, provideFileUploadManagerProvider.get());
    return instance;
  }

  private PhotoCaptureFragment injectPhotoCaptureFragment(PhotoCaptureFragment instance) {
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
    // A new presenter is made on each call, but all six presenter methods pass the one cached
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
    // Returns the cached upload manager rather than a new one.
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
    private RemoteCheckPhotosModule remoteCheckPhotosModule;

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
      // Rejects null with NullPointerException but does not keep the module.
      Preconditions.checkNotNull(remoteCheckCommonPhotosModule);
      return this;
    }

    public Builder remoteCheckPhotosModule(RemoteCheckPhotosModule remoteCheckPhotosModule) {
      this.remoteCheckPhotosModule = Preconditions.checkNotNull(remoteCheckPhotosModule);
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

    public ModuleRemoteCheckPhotosComponent build() {
      // Each unset requirement throws IllegalStateException naming the missing class.
      Preconditions.checkBuilderRequirement(remoteCheckPhotosModule, RemoteCheckPhotosModule.class);
      Preconditions.checkBuilderRequirement(sabretoothComponent, SabretoothComponent.class);
      Preconditions.checkBuilderRequirement(remoteCheckCoreComponent, RemoteCheckCoreComponent.class);
      return new DaggerModuleRemoteCheckPhotosComponent(remoteCheckPhotosModule, sabretoothComponent, remoteCheckCoreComponent);
    }
  }

  private static final class RemoteCheckDaoProvider implements Provider<RemoteCheckDao> {
    private final RemoteCheckCoreComponent remoteCheckCoreComponent;

    RemoteCheckDaoProvider(RemoteCheckCoreComponent remoteCheckCoreComponent) {
      this.remoteCheckCoreComponent = remoteCheckCoreComponent;
    }

    @Override
    public RemoteCheckDao get() {
      // A null DAO from the core component throws NullPointerException here, before it reaches any
      // factory.
      return Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideRemoteCheckDao());
    }
  }

  private static final class AtlasProvider implements Provider<Atlas> {
    private final SabretoothComponent sabretoothComponent;

    AtlasProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public Atlas get() {
      // A null Atlas from SabretoothComponent throws NullPointerException here, before it reaches
      // the upload manager factory.
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideAtlas());
    }
  }

  private static final class AccountManagerProvider implements Provider<AccountManager> {
    private final SabretoothComponent sabretoothComponent;

    AccountManagerProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public AccountManager get() {
      // A null AccountManager from SabretoothComponent throws NullPointerException here, so the
      // upload manager never receives null.
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideAccountManager());
    }
  }
}
