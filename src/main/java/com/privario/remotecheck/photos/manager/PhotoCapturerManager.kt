package com.privario.remotecheck.photos.manager

import android.content.Context
import android.util.Size
import android.view.View
import androidx.camera.core.ImageProxy
import androidx.lifecycle.LifecycleOwner

/**
 * Shows the camera preview and captures photos for the photos activity.
 */
interface PhotoCapturerManager {

    /**
     * Callbacks of the camera started by [showCameraPreview].
     */
    interface PhotoCapturerCallback {
        fun onCameraInitialised()
        fun onLensFacingNotSupported()
        fun onPhotoCaptureError(e: Exception)
    }

    /**
     * The flash mode of the next captures, one of the ImageCapture FLASH_MODE_ values.
     */
    var flashMode: Int

    /**
     * The rotation of the next captures, one of the Surface ROTATION_ values.
     */
    var targetRotation: Int

    /**
     * The size of the preview frames, or null before the camera runs.
     */
    val textureSize: Size?

    /**
     * Creates the view that shows the camera preview.
     */
    fun createCameraPreview(context: Context): View

    /**
     * Starts the camera with [lensFacing] for the lifetime of [lifecycleOwner] and shows its preview
     * in the view from [createCameraPreview].
     */
    fun showCameraPreview(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        lensFacing: Int,
        flashMode: Int,
        callback: PhotoCapturerCallback
    )

    fun enableTorch(enabled: Boolean)

    /**
     * Captures a photo, reported to [onImageCaptured] or [onErrorCallback].
     *
     * @return false when no camera runs, so nothing is captured.
     */
    fun capturePhoto(onErrorCallback: (Exception) -> Unit, onImageCaptured: (ImageProxy) -> Unit): Boolean
}
