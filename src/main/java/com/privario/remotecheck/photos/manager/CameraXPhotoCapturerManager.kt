/*
 * Drives the camera through CameraX. createCameraPreview makes the PreviewView, and
 * showCameraPreview later binds a preview and an image capture use case to the given lifecycle
 * once the camera provider is ready. capturePhoto and enableTorch use the use cases and camera
 * stored by that step, and do nothing until it has finished. Flash mode and rotation are kept in
 * fields and pushed to the capture use case whenever one exists, so values set before the camera
 * starts still apply.
 */
package com.privario.remotecheck.photos.manager

import android.content.Context
import android.util.Size
import android.view.Surface
import android.view.View
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.privario.common.util.SLog
import java.util.concurrent.Executor

/**
 * [PhotoCapturerManager] on the camera library: a preview and an image capture use case bound to
 * the lifecycle of the capture screen.
 */
class CameraXPhotoCapturerManager : PhotoCapturerManager {

    private var previewView: PreviewView? = null
    private var preview: Preview? = null
    private var imageCapture: ImageCapture? = null
    private var camera: Camera? = null
    private var executor: Executor? = null

    /**
     * The value is kept even without a capture use case. showCameraPreview replaces it with its
     * own flashMode argument once binding succeeds.
     */
    override var flashMode: Int = ImageCapture.FLASH_MODE_OFF
        set(value) {
            field = value
            imageCapture?.flashMode = value
        }

    /**
     * The stored rotation is read when showCameraPreview builds the capture use case.
     */
    override var targetRotation: Int = Surface.ROTATION_0
        set(value) {
            field = value
            imageCapture?.targetRotation = value
        }

    /**
     * Null until a preview is bound and its resolution is known.
     */
    override val textureSize: Size?
        get() = preview?.resolutionInfo?.resolution

    override fun createCameraPreview(context: Context): View =
        PreviewView(context).also { previewView = it }

    override fun showCameraPreview(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        lensFacing: Int,
        flashMode: Int,
        callback: PhotoCapturerManager.PhotoCapturerCallback
    ) {
        val mainExecutor = ContextCompat.getMainExecutor(context)
        // Stored at once so capture callbacks are later delivered on the main thread.
        executor = mainExecutor
        val providerFuture = ProcessCameraProvider.getInstance(context)
        // The provider becomes ready asynchronously, and this listener runs on the main thread.
        // Any exception from get, the lens check or binding is logged and passed to
        // onPhotoCaptureError.
        providerFuture.addListener({
            try {
                val provider = providerFuture.get()
                val selector = CameraSelector.Builder().requireLensFacing(lensFacing).build()
                // When no camera has the requested lens facing, the method returns before
                // unbinding, so fields from an earlier start stay set.
                if (!provider.hasCamera(selector)) {
                    callback.onLensFacingNotSupported()
                    return@addListener
                }
                val newPreview = Preview.Builder().build()
                // previewView comes from createCameraPreview. If that has not run yet, a null
                // surface provider is passed.
                newPreview.setSurfaceProvider(previewView?.surfaceProvider)
                val newImageCapture = ImageCapture.Builder()
                    .setFlashMode(flashMode)
                    .setTargetRotation(targetRotation)
                    .build()
                // Unbinding first lets a repeated call replace the earlier use cases on this
                // provider instead of adding to them.
                provider.unbindAll()
                camera = provider.bindToLifecycle(lifecycleOwner, selector, newPreview, newImageCapture)
                // The fields change only after bindToLifecycle returns, so a throwing bind leaves
                // them unchanged.
                preview = newPreview
                imageCapture = newImageCapture
                // Going through the setter records the mode and also applies it to the newly
                // stored capture use case.
                this.flashMode = flashMode
                callback.onCameraInitialised()
            } catch (e: Exception) {
                SLog.e("Photo: Failed to start the camera", e)
                callback.onPhotoCaptureError(e)
            }
        }, mainExecutor)
    }

    override fun enableTorch(enabled: Boolean) {
        // Does nothing before a camera is bound.
        camera?.cameraControl?.enableTorch(enabled)
    }

    override fun capturePhoto(onErrorCallback: (Exception) -> Unit, onImageCaptured: (ImageProxy) -> Unit): Boolean {
        // While the provider is still starting, the executor is already set but the capture is
        // not, so this still returns false.
        val capture = imageCapture ?: return false
        val callbackExecutor = executor ?: return false
        // The image stays open: its buffer is read by the stream handed on to the caller.
        capture.takePicture(callbackExecutor, object : ImageCapture.OnImageCapturedCallback() {
            override fun onCaptureSuccess(image: ImageProxy) = onImageCaptured(image)
            override fun onError(exception: ImageCaptureException) = onErrorCallback(exception)
        })
        return true
    }
}
