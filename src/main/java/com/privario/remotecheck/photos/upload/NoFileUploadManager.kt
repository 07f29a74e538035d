/*
 * Upload manager that does nothing: its state is always FINISHED_UPLOADING, scheduling and
 * cancelling are no-ops, and upload succeeds at once.
 */
package com.privario.remotecheck.photos.upload

import com.privario.remotecheck.core.manager.FileUploadManager
import io.reactivex.Observable
import io.reactivex.Single

internal class NoFileUploadManager : FileUploadManager {

    override val currentState = FileUploadManager.State.FINISHED_UPLOADING

    override val currentStateObservable = Observable.just(currentState)

    override fun startAutoUploadWhenLoggedIn() = Unit

    override fun cancelUpload() = Unit

    override fun scheduleUpload(addedNewFile: Boolean) = Unit

    override fun upload() = Single.just(true)

}
