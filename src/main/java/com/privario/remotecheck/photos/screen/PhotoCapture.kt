package com.privario.remotecheck.photos.screen

import android.graphics.Rect
import com.privario.common.util.SLog
import com.privario.remotecheck.photos.manager.PhotosActivityManager
import com.privario.remotecheck.photos.model.PhotosActivityState
import com.privario.remotecheck.photos.storage.InsufficientStorageError
import com.privario.remotecheck.photos.utils.decodeBitmap
import com.privario.remotecheck.photos.utils.decodeRegion
import com.privario.remotecheck.photos.utils.asInputStream
import com.privario.remotecheck.photos.utils.rotate
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import java.io.InputStream
import javax.inject.Inject

/**
 * Screen specification for the "photo capture" subroute
 */
object PhotoCapture {

    /**
     * The *View* for the screen; satisfies the expected behaviour of the screen as
     * defined by the screen *Presenter*.
     */
    interface View : Screen.View<Error> {

        /**
         * Instructs the view to initiate an image capture.
         */
        fun onCapturePhoto()

        /**
         * Instructs the view to navigate the the platform OS settings for this app.
         */
        fun onOpenAppSettings()

        /**
         * Instructs the view to play the shutter sound to indicate to the user that
         * an image capture has been successful.
         */
        fun onPlayShutterSound()

        /**
         * Instructs the view to perform a runtime request for camera permission.
         */
        fun onRequestCameraPermission()

        /**
         * Instructs the view to update the camera flash mode and the camera flash mode UI control.
         * @param flashMode new flash mode
         */
        fun onSetFlashMode(flashMode: Int)

        /**
         * Instructs the view to enable/disable the torch to simulate flash during screen preview.
         * @param enabled true to enable; otherwise false
         */
        fun onSetTorchEnabled(enabled: Boolean)

        /**
         * Instructs the view to set up to capture the given [locus].
         * @param locus the ear locus to capture
         */
        fun onSetUpForLocus(locus: Locus, isBilateral: Boolean)

        /**
         * Instruct the view to present the camera rationale dialog.
         */
        fun onShowCameraPermissionRationale()

        /**
         * Instruct the view to present the camera preview.
         * @param lensFacing the currently active camera facing
         * @param flashMode the initial camera flash mode
         */
        fun onShowCameraPreview(lensFacing: Int, flashMode: Int)

        /**
         * Instructs the view to show the example photo for the given step.
         */
        fun onShowPhotoExample(step: Int)

        /**
         * Instructs the view to update the flash mode button.
         */
        fun onUpdateFlashButton(flashMode: Int)
    }

    /**
     * The *Presenter* for the screen; manages state and data for the *View*,
     * handles business logic for the screen while remaining agnostic of the
     * *View* implementation.
     */
    class Presenter @Inject constructor(private val manager: PhotosActivityManager) : Screen.Presenter<View>() {

        private val disposables = CompositeDisposable()

        /**
         * Lens facing is treated as two values: 0 maps to 1, and every other value maps to 0.
         */
        private fun getOppositeLensFacing(): Int =
            if (state.lensFacing == 0) 1 else 0

        /**
         * Provides convenient access to current activity manager state.
         */
        val state: PhotosActivityState
            get() = manager.state

        override fun attachView(view: View) {
            super.attachView(view)
            // These run on every attach, so a re-attached view is restored from the manager's
            // state: example photo, flash button and locus.
            applyView {
                onShowPhotoExample(state.stepIndex)
                onUpdateFlashButton(state.flashMode)
                onSetUpForLocus(state.currentLocus, manager.isBilateral())
            }
        }

        /**
         * The user has navigated back.
         */
        fun processBackClick() {
            manager.onBackFromCamera()
        }

        /**
         * Callback for when the camera permission request rationale has been accepted.
         */
        fun processCameraPermissionRationaleAccepted() {
            applyView { onRequestCameraPermission() }
        }

        /**
         * Callback for when the camera permission request rationale has been declined.
         */
        fun processCameraPermissionRationaleDeclined() {
            manager.onCameraPermissionRequestCancel()
        }

        /**
         * Callback for when the camera permission request has been resolved.
         * @param permissionGranted true if the permission has been granted
         * @param futureRequestsDisabled true if future requests have been disabled
         */
        fun processCameraPermissionRequestResult(permissionGranted: Boolean, futureRequestsDisabled: Boolean) {
            // The branch order matters. A grant shows the preview. A denial with further requests
            // still allowed cancels through the manager. A denial with requests disabled sends the
            // user to app settings instead.
            when {
                permissionGranted -> applyView {
                    onShowCameraPreview(state.lensFacing, state.flashMode)
                }
                !futureRequestsDisabled -> manager.onCameraPermissionRequestCancel()
                else -> applyView {
                    onOpenAppSettings()
                }
            }
        }

        /**
         * Callback for the flash mode becoming enabled/disabled.
         */
        fun processFlashModeSwitch() {
            // toggles between flash mode 1 (torch) and 2; lens facing 0 always gets 2
            val nextFlashMode =
                if (1 == state.flashMode
                    || state.lensFacing == 0
                ) 2 else 1

            // With lens facing 0 the next mode is always 2, so a switch while already in mode 2
            // does nothing: nothing is sent to the manager and the view is not updated.
            if (nextFlashMode != state.flashMode) {
                manager.onFlashModeChange(nextFlashMode)

                applyView {
                    // These read state after onFlashModeChange, so the view shows what the manager
                    // stored rather than nextFlashMode. The torch is on only in mode 1.
                    onSetTorchEnabled(state.flashMode == 1)
                    onSetFlashMode(state.flashMode)
                    onUpdateFlashButton(state.flashMode)
                }
            }
        }


        /**
         * Callback for when the current camera lens facing is detected to be unsupported by the
         * current device.
         */
        fun processLensFacingNotSupported() {
            // This only updates the manager and does not call onShowCameraPreview, unlike
            // processLensFacingSwitch.
            manager.onLensFacingChange(getOppositeLensFacing())
        }

        /**
         * The user has indicated they want to switch camera lens facing.
         */
        fun processLensFacingSwitch() {
            val nextLensFacing = getOppositeLensFacing()
            // The preview is rebuilt after the change, so it uses the updated lens facing together
            // with the current flash mode.
            manager.onLensFacingChange(nextLensFacing)
            applyView {
                onShowCameraPreview(state.lensFacing, state.flashMode)
            }
        }


        /**
         * The user has indicated they want to capture a photo.
         */
        fun processPhotoCaptureClick() {
            applyView {
                // The shutter sound plays before the capture starts, so it is heard even if the
                // capture later fails through processPhotoCaptureError.
                onPlayShutterSound()
                onCapturePhoto()
            }
        }

        /**
         * Callback for when a photo could not be captured.
         * @param cause the cause/reason of the failure
         */
        fun processPhotoCaptureError(cause: Throwable?) {
            SLog.e("Photo: Error on image capture", cause)
            applyView { showError(Error.PhotoCaptureError) }
        }

        /**
         * Callback for when a photo has been captured.
         * @param image the image returned by the camera
         * @param cropRect optional crop boundaries to apply, if any
         * @param rotationDegrees the clockwise rotation to apply to the image
         */
        fun processPhotoCaptured(image: InputStream, cropRect: Rect?, rotationDegrees: Int) {
            // When there is no crop and no rotation, the camera stream goes straight to the
            // manager without being decoded and re-encoded, so it keeps its original bytes.
            val imageSrcSingle = if (cropRect != null || rotationDegrees != 0) {
                // Decoding, cropping and rotating run on the computation scheduler so the work
                // stays off the caller's thread.
                Single.fromCallable {
                    // decode the captured image; use region decoding if crop region is set
                    val bmp =
                        if (cropRect == null) image.decodeBitmap() else image.decodeRegion(
                            cropRect
                        )
                    // rotationDegrees is clockwise. Zero skips the rotate call and reuses the
                    // decoded bitmap.
                    val rotatedBmp =
                        if (rotationDegrees != 0) bmp.rotate(rotationDegrees) else bmp
                    // A null stream from compression becomes a PhotoProcessingError, which the
                    // error handler below passes to the view with its message.
                    rotatedBmp.asInputStream
                        ?: throw Error.PhotoProcessingError("Error compressing bitmap")
                }.subscribeOn(Schedulers.computation())
            } else {
                Single.just(image)
            }

            // The subscription is held in disposables, so stop() cancels an in-flight save and
            // neither callback runs afterwards. Both callbacks are observed on the main thread
            // because they touch the manager and the view.
            disposables +=
                imageSrcSingle.flatMapCompletable(manager::onPhotoCaptured)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { manager.onPhotoCapturedSaveSuccess() },
                        { e ->
                            SLog.e("Photo: Error on image processing", e)
                            applyView {
                                // InsufficientStorageError from the save is mapped to its own
                                // screen error. Every other failure becomes a PhotoProcessingError
                                // carrying the throwable's message, which may be null.
                                showError(
                                    when (e) {
                                        is InsufficientStorageError -> Error.InsufficientStorageError
                                        else -> Error.PhotoProcessingError(e.message)
                                    }
                                )
                            }
                        }
                    )
        }

        /**
         * Starts the activity.
         * @param cameraPermissionGranted whether the camera permission has been granted
         */
        fun start(cameraPermissionGranted: Boolean) {
            if (cameraPermissionGranted) {
                applyView {
                    onShowCameraPreview(state.lensFacing, state.flashMode)
                }
            } else {
                // Without permission, the rationale dialog is shown first. The runtime request is
                // only made after it is accepted, in processCameraPermissionRationaleAccepted.
                applyView { onShowCameraPermissionRationale() }
            }
        }

        override fun stop() {
            // clear() disposes the pending subscriptions but leaves the container usable, so
            // captures made after a later start are still tracked.
            disposables.clear()
        }
    }

    /**
     * Possible error conditions encountered by this step.
     */
    sealed class Error : Screen.Error() {

        /**
         * A general error occurred on photo capture.
         */
        object PhotoCaptureError : Error()

        /**
         * A general error occurred on photo processing (such as a transform or I/O operation).
         */
        class PhotoProcessingError(override val message: String?) : Error()

        /**
         * Insufficient storage; there is insufficient storage available to save the photo.
         */
        object InsufficientStorageError : Error()
    }
}
