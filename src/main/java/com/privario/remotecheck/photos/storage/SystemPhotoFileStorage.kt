/*
 * Stores photos as JPEG files under the "remotecheck_isp" folder, moving each one through two
 * stages. First, cachePhoto writes an incoming image to one shared cache file and stamps it with a
 * timestamp through Exif; getCachedPhoto reads that file back. Next, persistCachedPhoto moves the
 * cache file into a subfolder for the recipient, named by a new media id. getPendingPhotos later
 * lists those stored files, oldest first. Every operation is deferred and runs on the RxJava IO
 * scheduler, and cachePhoto must run before reading or persisting the cached photo.
 */
package com.privario.remotecheck.photos.storage

import android.content.Context
import android.os.StatFs
import com.privario.cdm.CDMMedia
import com.privario.cdm.CDMRootIdentifier
import com.privario.common.util.SLog
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.core.storage.FileStorageError
import com.privario.remotecheck.core.storage.SystemReadOnlyFileStorage
import com.privario.remotecheck.photos.model.Photo
import com.privario.remotecheck.photos.utils.Exif
import com.privario.remotecheck.photos.utils.createCdmMedia
import com.privario.remotecheck.photos.utils.idString
import com.privario.remotecheck.photos.utils.ownerIdString
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import kotlin.io.copyTo

open class SystemPhotoFileStorage(
    remoteCheckDao: RemoteCheckDao,
    context: Context,
    private val cacheFilePrefix: String = ""
) : SystemReadOnlyFileStorage(remoteCheckDao, context), PhotoFileStorage {

    /**
     * The path is worked out again on each access and creates the folder if it is missing, so each
     * cachePhoto call overwrites the same file; with prefix "a" the file is "acached.jpeg".
     */
    protected val cachedFile: File
        get() {
            val cacheFolder = ensureFolder("remotecheck_isp")
            return File(cacheFolder, "${cacheFilePrefix}$CACHED_FILE_NAME.jpeg")
        }

    override fun cachePhoto(image: InputStream): Completable =
        Completable.fromAction {
            // available() gives only the bytes readable without blocking, plus 500 for EXIF data,
            // so an estimate of 200000 needs 200500 free bytes.
            val requiredSpace = image.available() + EXIF_STORAGE_MARGIN

            checkAvailableStorageSpace(requiredSpace)

            val file = cachedFile
            try {
                file.outputStream().use {
                    image.copyTo(it)
                }
                val exif = Exif(file)
                // Add timestamp metadata to the cached photo
                exif.attachTimestamp()

                exif.save()
            } catch (e: IOException) {
                SLog.e("Photo: Error saving file", e)
                // Checks space again so that a write that failed from a full disk is reported as
                // InsufficientStorageError; otherwise the original IOException is rethrown.
                checkAvailableStorageSpace(requiredSpace)
                throw e
            }
        }.subscribeOn(Schedulers.io())

    override fun deletePhoto(file: File): Single<Boolean> =
        Single.fromCallable { file.delete() }.subscribeOn(Schedulers.io())

    override fun getCachedPhoto(): Single<InputStream> =
        Single.fromCallable<InputStream> {
            val file = cachedFile
            FileInputStream(file)
        }.subscribeOn(Schedulers.io())

    override fun getPendingPhotos(): Single<List<Photo>> =
        getPendingPhotoFiles()
            .map { (owner, files) ->
                // sort from oldest to newest file
                if (files.size > 1) {
                    // Sorts in place by modification time; lists with zero or one file are left as
                    // they are.
                    files.sortBy { it.lastModified() }
                }
                // The file name without ".jpeg" becomes the media id, matching the name that
                // persistCachedPhoto gives the file.
                files.map { Photo(createCdmMedia(owner, CDMRootIdentifier(it.name.removeSuffix(".jpeg"))), it) }
            }
            .subscribeOn(Schedulers.io())

    override fun persistCachedPhoto(): Single<CDMMedia> =
        getRecipientId().map { recipientId ->
            val cdmMedia = createCdmMedia(recipientId)
            val photoFolder = ensureFolder("remotecheck_isp/${cdmMedia.ownerIdString}")
            val photoFile = File(photoFolder, "${cdmMedia.idString}.jpeg")

            // Moves the cache file away, so getCachedPhoto has nothing to open until cachePhoto
            // runs again.
            cachedFile.renameTo(photoFile)
            SLog.i("Photo: Saved to %s", photoFile.absolutePath)
            cdmMedia
        }.subscribeOn(Schedulers.io())

    private fun ensureFolder(name: String): File {
        // Blocks the calling thread; every caller here already runs inside an IO-scheduled stream.
        val folder = getFolder(name).blockingGet()
        if (!folder.exists()) {
            // Throws if creation fails or if the path exists afterwards as something other than a
            // directory.
            if (!folder.mkdirs() || !folder.isDirectory) {
                throw FileStorageError("Photo: Failed to create directory ${folder.absolutePath}")
            }
        }
        return folder
    }

    private fun checkAvailableStorageSpace(requiredSpace: Int) {
        // Measures free bytes on the volume that holds the storage root.
        val storageStats = StatFs(getRootDir().blockingGet().absolutePath)
        if (storageStats.availableBytes < requiredSpace) throw InsufficientStorageError
    }

    companion object {
        private const val CACHED_FILE_NAME = "cached"

        // Add 500 bytes as buffer when checking for available space.
        private const val EXIF_STORAGE_MARGIN = 500
    }
}
