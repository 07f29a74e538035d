/*
 * Stand-in for the camera library (androidx.camera): served, but it takes pictures only from a camera
 * device, which Robolectric's phone lacks (its camera manager lists none, and a capture session that it
 * opens delivers no image). It has only the members the photo capture manager calls. There is no
 * camera: a bound capture use case returns a plain placeholder image, a solid grey JPEG frame.
 */
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.util.Size
import android.view.Surface
import androidx.annotation.IntDef
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.Executor

abstract class UseCase {
    /** Set while the use case is bound to a camera. */
    internal var camera: Camera? = null
}

class CameraSelector private constructor(val lensFacing: Int) {
    class Builder {
        private var lensFacing = LENS_FACING_BACK
        fun requireLensFacing(lensFacing: Int) = apply { this.lensFacing = lensFacing }
        fun build() = CameraSelector(lensFacing)
    }

    companion object {
        const val LENS_FACING_FRONT = 0
        const val LENS_FACING_BACK = 1
    }
}

interface CameraControl {
    fun enableTorch(torch: Boolean): ListenableFuture<Void?>
}

interface Camera {
    val cameraControl: CameraControl
}

class ResolutionInfo(val resolution: Size)

class Preview private constructor() : UseCase() {
    fun interface SurfaceProvider {
        /**
         * Here the provider gets only a frame size, where CameraX hands it a SurfaceRequest that
         * it must answer with a Surface.
         */
        fun onSurfaceRequested(resolution: Size)
    }

    private var surfaceProvider: SurfaceProvider? = null

    val resolutionInfo: ResolutionInfo? get() = if (camera != null) ResolutionInfo(FRAME_SIZE) else null

    fun setSurfaceProvider(surfaceProvider: SurfaceProvider?) {
        this.surfaceProvider = surfaceProvider
        if (camera != null) surfaceProvider?.onSurfaceRequested(FRAME_SIZE)
    }

    internal fun onBound() {
        surfaceProvider?.onSurfaceRequested(FRAME_SIZE)
    }

    class Builder {
        fun build() = Preview()
    }
}

/**
 * Carries no error code, unlike CameraX, whose exception reports an ImageCapture error constant.
 */
class ImageCaptureException(message: String, cause: Throwable? = null) : Exception(message, cause)

interface ImageInfo {
    val rotationDegrees: Int
}

interface ImageProxy : AutoCloseable {
    interface PlaneProxy {
        val buffer: ByteBuffer
    }

    val width: Int
    val height: Int
    val planes: Array<PlaneProxy>
    val cropRect: Rect
    val imageInfo: ImageInfo
}

class ImageCapture private constructor(
    @FlashMode var flashMode: Int,
    var targetRotation: Int
) : UseCase() {

    @IntDef(FLASH_MODE_AUTO, FLASH_MODE_ON, FLASH_MODE_OFF)
    @Retention(AnnotationRetention.SOURCE)
    annotation class FlashMode

    abstract class OnImageCapturedCallback {
        open fun onCaptureSuccess(image: ImageProxy) {}
        open fun onError(exception: ImageCaptureException) {}
    }

    class Builder {
        private var flashMode = FLASH_MODE_OFF
        private var targetRotation = Surface.ROTATION_0
        fun setFlashMode(@FlashMode flashMode: Int) = apply { this.flashMode = flashMode }
        fun setTargetRotation(rotation: Int) = apply { this.targetRotation = rotation }
        fun build() = ImageCapture(flashMode, targetRotation)
    }

    /**
     * Delivers the placeholder frame on [executor], or an error when the use case is not bound.
     */
    fun takePicture(executor: Executor, callback: OnImageCapturedCallback) {
        executor.execute {
            if (camera == null) {
                callback.onError(ImageCaptureException("Not bound to a valid Camera"))
            } else {
                callback.onCaptureSuccess(PlaceholderImage(targetRotation))
            }
        }
    }

    private class PlaceholderImage(rotation: Int) : ImageProxy {
        private val jpeg: ByteBuffer = ByteArrayOutputStream().use { out ->
            Bitmap.createBitmap(FRAME_SIZE.width, FRAME_SIZE.height, Bitmap.Config.ARGB_8888).apply {
                eraseColor(Color.GRAY)
                compress(Bitmap.CompressFormat.JPEG, 90, out)
            }
            ByteBuffer.wrap(out.toByteArray())
        }
        override val width = FRAME_SIZE.width
        override val height = FRAME_SIZE.height
        override val planes: Array<ImageProxy.PlaneProxy> = arrayOf(object : ImageProxy.PlaneProxy {
            override val buffer = jpeg
        })
        override val cropRect get() = Rect(0, 0, width, height)
        override val imageInfo = object : ImageInfo {
            // Taken from the target rotation alone, whereas CameraX also accounts for the sensor's
            // orientation.
            override val rotationDegrees = when (rotation) {
                Surface.ROTATION_90 -> 90
                Surface.ROTATION_180 -> 180
                Surface.ROTATION_270 -> 270
                else -> 0
            }
        }
        /**
         * Does nothing, so the planes stay readable after close, unlike CameraX, where closing
         * releases the image.
         */
        override fun close() {}
    }

    companion object {
        const val FLASH_MODE_AUTO = 0
        const val FLASH_MODE_ON = 1
        const val FLASH_MODE_OFF = 2
    }
}

/** The frame size of the stand-in camera. */
internal val FRAME_SIZE = Size(640, 480)

internal class StandInCamera : Camera {
    var torch = false
        private set

    override val cameraControl = object : CameraControl {
        override fun enableTorch(torch: Boolean): ListenableFuture<Void?> {
            this@StandInCamera.torch = torch
            // Succeeds at once, where CameraX completes the future after the torch has changed and
            // fails it when the camera has no flash unit.
            return Futures.immediateFuture(null)
        }
    }
}
