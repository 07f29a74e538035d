package com.privario.remoteassist.chat.av

import android.content.Context
import com.opentok.android.BaseVideoCapturer

/**
 * The publisher's camera: which camera is used, its rotation and whether it captures.
 *
 * Frames come from the device camera through a camera library that this build does not have, so
 * no frames are provided; the publisher's renderer stays empty.
 */
class CameraXVideoCapturer(context: Context) : BaseVideoCapturer(), BaseVideoCapturer.CaptureSwitch {

    /**
     * Called with the rotation and the camera facing each time either is applied to the capture.
     */
    var onRotationApplied: (RotationDegree, Boolean) -> Unit = { _, _ -> }

    var rotation: RotationDegree = RotationDegree.NO
        set(value) {
            field = value
            onRotationApplied(value, isFrontCamera)
        }

    /** Capturing stays started while disabled; a disabled capturer would send blank frames. */
    var isEnabled: Boolean = true

    private var isFrontCamera: Boolean = true

    private var isCapturing: Boolean = false

    override fun startCapture(): Int {
        isCapturing = true
        onRotationApplied(rotation, isFrontCamera)
        return 0
    }

    override fun stopCapture(): Int {
        isCapturing = false
        return 0
    }

    override fun isCaptureStarted(): Boolean = isCapturing

    override fun cycleCamera() {
        isFrontCamera = !isFrontCamera
        onRotationApplied(rotation, isFrontCamera)
    }
}
