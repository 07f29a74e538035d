/*
 * Production bindings: storage backed by SystemPhotoFileStorage and an upload manager that
 * schedules and sends files, both built from the application context held by the module.
 */
package com.privario.remotecheck.photos.di

import android.content.Context

import com.privario.account.AccountManager
import com.privario.atlas.Atlas
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.core.di.ModuleScope
import com.privario.remotecheck.core.manager.FileUploadManager
import com.privario.remotecheck.photos.storage.PhotoFileStorage
import com.privario.remotecheck.photos.storage.SystemPhotoFileStorage
import com.privario.remotecheck.photos.upload.NetworkFileUploader
import com.privario.remotecheck.photos.upload.PhotoFileUploadManager
import com.privario.remotecheck.photos.upload.RealWorkScheduler

import dagger.Module
import dagger.Provides

@Suppress("KotlinUnusedSymbol")
@Module
internal class RemoteCheckPhotosModule(private val appContext: Context) {

    @Provides
    @ModuleScope
    fun provideFileStorage(remoteCheckDao: RemoteCheckDao): PhotoFileStorage {
        return SystemPhotoFileStorage(remoteCheckDao, appContext)
    }

    @Provides
    @ModuleScope
    fun provideFileUploadManager(
        atlas: Atlas,
        accountManager: AccountManager,
        fileStorage: PhotoFileStorage
    ): FileUploadManager {
        // The scheduler and uploader are created inline rather than bound in the graph, so
        // injection cannot replace them. Because both providers are scoped, this manager and
        // PhotosActivityManager share one storage instance per component.
        return PhotoFileUploadManager(
            atlas,
            accountManager,
            fileStorage,
            RealWorkScheduler(appContext),
            NetworkFileUploader()
        )
    }
}
