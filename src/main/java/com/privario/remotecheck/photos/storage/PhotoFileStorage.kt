package com.privario.remotecheck.photos.storage

import com.privario.cdm.CDMMedia
import com.privario.remotecheck.photos.model.Photo
import io.reactivex.Completable
import io.reactivex.Single
import java.io.File
import java.io.InputStream

/**
 * Responsible for storing temporary photo files and retrieving them
 */
interface PhotoFileStorage {

    /**
     * Save the provided input stream into the temporary cache
     */
    fun cachePhoto(image: InputStream): Completable

    /**
     * Returns the most recently cached photo
     */
    fun getCachedPhoto(): Single<InputStream>

    /**
     * Get all the photos stored in long term persistent storage
     */
    fun getPendingPhotos(): Single<List<Photo>>

    /**
     * Persist the most recently stored photo on the file system.
     */
    fun persistCachedPhoto(): Single<CDMMedia>

    /**
     * Delete the provided file.
     * @return true if the file was successfully deleted. false if it was not.
     */
    fun deletePhoto(file: File): Single<Boolean>
}
