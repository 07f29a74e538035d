/*
 * Demo-mode bindings for file storage and upload; the storage is built from the application
 * context held by the module.
 */
package com.privario.remotecheck.photos.di

import android.content.Context

import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.core.di.ModuleScope
import com.privario.remotecheck.core.manager.FileUploadManager
import com.privario.remotecheck.photos.storage.DemoModeSystemPhotoFileStorage
import com.privario.remotecheck.photos.storage.PhotoFileStorage
import com.privario.remotecheck.photos.upload.NoFileUploadManager

import dagger.Module
import dagger.Provides

@Suppress("KotlinUnusedSymbol")
@Module
internal class RemoteCheckDemoModePhotosModule(private val appContext: Context) {

    @Provides
    @ModuleScope
    fun provideFileStorage(remoteCheckDao: RemoteCheckDao): PhotoFileStorage {
        return DemoModeSystemPhotoFileStorage(remoteCheckDao, appContext)
    }

    @Provides
    @ModuleScope
    fun provideFileUploadManager(): FileUploadManager {
        // This provider takes no parameters, so demo mode needs no atlas, account or scheduling
        // bindings for uploads, unlike the real module's provider.
        return NoFileUploadManager()
    }
}
