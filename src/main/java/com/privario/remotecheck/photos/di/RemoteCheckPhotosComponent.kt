/*
 * Public surface of the photos graph that both Dagger component variants implement, so callers get
 * presenters, the upload manager and member injection without knowing whether demo mode is active.
 */
package com.privario.remotecheck.photos.di

import com.privario.remotecheck.core.manager.FileUploadManager
import com.privario.remotecheck.photos.screen.PhotoCapture
import com.privario.remotecheck.photos.screen.PhotoInstructions
import com.privario.remotecheck.photos.screen.PhotoReview
import com.privario.remotecheck.photos.screen.PhotosCompleted
import com.privario.remotecheck.photos.screen.RemoteCheckPhotos
import com.privario.remotecheck.photos.screen.SwitchSide
import com.privario.remotecheck.photos.ui.fragment.PhotoCaptureFragment
import com.privario.remotecheck.photos.upload.FileUploadManagerWorker

interface RemoteCheckPhotosComponent {

    /**
     * These fill the injectable members of a fragment or worker that already exists; the graph
     * does not construct these instances itself.
     */
    fun inject(fragment: PhotoCaptureFragment)
    fun inject(worker: FileUploadManagerWorker)

    /**
     * Returns NoFileUploadManager in demo mode and PhotoFileUploadManager otherwise, depending on
     * the installed module.
     */
    fun provideFileUploadManager(): FileUploadManager
    fun remoteCheckPhotosPresenter(): RemoteCheckPhotos.Presenter
    fun switchSidePresenter(): SwitchSide.Presenter
    fun photoCapturePresenter(): PhotoCapture.Presenter
    fun photoReviewPresenter(): PhotoReview.Presenter
    fun photoInstructionsPresenter(): PhotoInstructions.Presenter
    fun photosCompletedPresenter(): PhotosCompleted.Presenter
}
