/*
 * WorkManager job that runs the injected FileUploadManager's upload. Injection in init fills the
 * lateinit field before createWork reads it. A false result or any error becomes Result.retry, so
 * this worker never reports failure.
 */
package com.privario.remotecheck.photos.upload

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.privario.remotecheck.core.manager.FileUploadManager
import com.privario.remotecheck.photos.di.getPhotoComponent
import javax.inject.Inject

class FileUploadManagerWorker(appContext: Context, workerParams: WorkerParameters) :
    RxWorker(appContext, workerParams) {

    @Inject
    lateinit var fileUploadManager: FileUploadManager

    init {
        appContext.getPhotoComponent(false).inject(this)
    }

    override fun createWork() =
        fileUploadManager.upload()
            .map { uploadedSuccessfully ->
                if (uploadedSuccessfully) Result.success() else Result.retry()
            }
            .onErrorReturn { Result.retry() }
}
