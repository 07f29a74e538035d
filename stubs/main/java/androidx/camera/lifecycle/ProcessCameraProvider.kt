/*
 * Stand-in for the camera library's provider (androidx.camera.lifecycle); see
 * androidx.camera.core.ImageCapture. The stand-in device has a back and a front camera.
 */
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.core.StandInCamera
import androidx.camera.core.UseCase
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor() {

    private val bound = mutableListOf<UseCase>()

    fun hasCamera(cameraSelector: CameraSelector): Boolean =
        cameraSelector.lensFacing == CameraSelector.LENS_FACING_BACK ||
            cameraSelector.lensFacing == CameraSelector.LENS_FACING_FRONT

    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase): Camera {
        require(hasCamera(cameraSelector)) { "No camera for lens facing ${cameraSelector.lensFacing}" }
        // The lifecycle is only checked, never observed: use cases stay bound until unbindAll,
        // whereas CameraX unbinds them when the owner is destroyed.
        check(lifecycleOwner.lifecycle.currentState != Lifecycle.State.DESTROYED) { "Lifecycle is destroyed" }
        val camera = StandInCamera()
        useCases.forEach {
            it.camera = camera
            bound += it
            (it as? Preview)?.onBound()
        }
        return camera
    }

    fun unbindAll() {
        bound.forEach { it.camera = null }
        bound.clear()
    }

    companion object {
        private val instance by lazy { ProcessCameraProvider() }

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = Futures.immediateFuture(instance)
    }
}
