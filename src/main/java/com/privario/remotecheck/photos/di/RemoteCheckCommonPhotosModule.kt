/*
 * Provides the bindings that are the same in demo and real mode; each variant component pairs this
 * module with its own module, which supplies the storage and upload manager used here.
 */
package com.privario.remotecheck.photos.di

import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.core.di.ModuleScope
import com.privario.remotecheck.core.manager.FileUploadManager
import com.privario.remotecheck.photos.manager.CameraXPhotoCapturerManager
import com.privario.remotecheck.photos.manager.PhotoCapturerManager
import com.privario.remotecheck.photos.manager.PhotosActivityManager
import com.privario.remotecheck.photos.storage.PhotoFileStorage

import dagger.Module
import dagger.Provides

import kotlin.jvm.JvmStatic

@Suppress("KotlinUnusedSymbol")
@Module
internal object RemoteCheckCommonPhotosModule {

    @Provides
    @ModuleScope
    @JvmStatic
    fun providePhotoCapturerManager(): PhotoCapturerManager {
        // Scoped, so one capturer is shared by everything injected from the same component
        // instance.
        return CameraXPhotoCapturerManager()
    }

    @Provides
    @ModuleScope
    @JvmStatic
    fun providePhotosActivityManager(
        fileStorage: PhotoFileStorage,
        remoteCheckDao: RemoteCheckDao,
        uploadManager: FileUploadManager
    ): PhotosActivityManager {
        // The storage and upload manager come from whichever variant module is installed, so this
        // manager is wired to demo or real implementations unchanged.
        return PhotosActivityManager(fileStorage, remoteCheckDao, uploadManager)
    }
}
