package com.privario.remotecheck.photos.storage

import android.content.Context
import com.privario.cdm.CDMMedia
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.photos.model.Photo
import com.privario.remotecheck.photos.utils.createCdmMedia
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Demo-mode storage passes the "demo_mode_" prefix so its files stay apart from normal photo
 * storage; nothing is kept for upload.
 */
class DemoModeSystemPhotoFileStorage(
    remoteCheckDao: RemoteCheckDao,
    context: Context
) : SystemPhotoFileStorage(remoteCheckDao, context, "demo_mode_") {

    /**
     * Always reports no pending photos, since demo mode never persists any.
     */
    override fun getPendingPhotos(): Single<List<Photo>> {
        return Single.just(emptyList())
    }

    override fun persistCachedPhoto(): Single<CDMMedia> {
        return getRecipientId()
            .map {
                // In demo mode the cached photo is not kept; it is deleted and only a media record is created.
                cachedFile.delete()

                // The media record still flows downstream even though the file is gone.
                createCdmMedia(it)
            }
            .subscribeOn(Schedulers.io())
    }

    // No photo will get saved in the first place so delete's don't matter
    override fun deletePhoto(file: File): Single<Boolean> = Single.just(true)
}
