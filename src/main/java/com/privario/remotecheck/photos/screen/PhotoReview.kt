/*
 * Defines the photo review screen: the view shows the captured photo, an example photo for the
 * current step and setup for the current locus, while the presenter takes its data from
 * PhotosActivityManager and hands each user action back to it. When the view attaches, the
 * presenter pushes the example and the locus at once. The start method subscribes to the last
 * photo on the main thread, and stop clears every pending subscription. A failure to read the
 * photo is reported as PhotoReadError, and a failure to save it as PhotoWriteError.
 */
package com.privario.remotecheck.photos.screen

import com.privario.common.util.SLog
import com.privario.remotecheck.photos.manager.PhotosActivityManager
import com.privario.remotecheck.photos.model.PhotosActivityState
import com.privario.remotecheck.photos.model.PhotosActivityStep
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import java.io.InputStream
import javax.inject.Inject

/**
 * Contract model for review captured photos.
 */
object PhotoReview {

    interface View : Screen.View<Error> {

        fun onShowCapturedPhoto(image: InputStream)

        fun onShowExamplePhoto(step: PhotosActivityStep)

        fun onSetUpForLocus(locus: Locus)
    }

    sealed class Error : Screen.Error() {

        class PhotoReadError : Error()

        class PhotoWriteError : Error()
    }

    class Presenter @Inject constructor(
        private val manager: PhotosActivityManager
    ) : Screen.Presenter<View>() {

        private val disposables = CompositeDisposable()

        /**
         * Read from the manager on each access, so it always gives the manager's current step and
         * locus.
         */
        private val state: PhotosActivityState
            get() = manager.state

        override fun attachView(view: View) {
            super.attachView(view)
            applyView {
                // The example photo is picked from the step index held in the shared state.
                onShowExamplePhoto(PhotosActivityStep.byStepIndex(state.stepIndex))
                onSetUpForLocus(state.currentLocus)
            }
        }

        override fun start() {
            disposables += manager.lastPhoto
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ stream ->
                    ifViewAttached {
                        it.onShowCapturedPhoto(stream)
                    }
                }, { e ->
                    SLog.e("Photo: Error getting captured photo", e)
                    applyView { showError(Error.PhotoReadError()) }
                })
        }

        override fun stop() {
            // clear disposes the subscriptions but leaves the composite usable, so start can
            // subscribe again later; a keep-save still in progress is cancelled too.
            disposables.clear()
        }

        fun processKeepClick() {
            // The save is added to the same composite, so stop cancels it.
            disposables += manager.onKeepPhoto()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The manager is told to move on only after the save completes.
                    manager.onKeepPhotoSuccess()
                }, { e ->
                    SLog.e("Photo: Error saving photo", e)
                    applyView { showError(Error.PhotoWriteError()) }
                })
        }

        fun processRetakeClick() {
            manager.onRetryPhotoCapture()
        }

        fun processBackClick() {
            // Back is handled the same way as retake.
            manager.onRetryPhotoCapture()
        }

    }

}
