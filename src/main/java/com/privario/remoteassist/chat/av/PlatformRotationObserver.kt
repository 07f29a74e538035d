/*
 * Turns device orientation sensor readings into a shared stream of three rotation buckets. The
 * sensor listener starts with the first subscriber and stops when the last one leaves. Repeated
 * buckets are dropped, and the latest bucket is replayed to each new subscriber.
 */
package com.privario.remoteassist.chat.av

import android.content.Context
import android.hardware.SensorManager
import android.view.OrientationEventListener
import io.reactivex.Observable

class PlatformRotationObserver(private val context: Context) : RotationObserver {

    override val screenRotation: Observable<RotationDegree> = Observable.create<RotationDegree> { emitter ->
        val orientationListener = object : OrientationEventListener(context, SensorManager.SENSOR_DELAY_UI) {
            override fun onOrientationChanged(orientation: Int) {
                // Angles map by range: 90 gives LEFT_90, 270 gives RIGHT_90, and 0, 180 or an
                // unknown reading of -1 gives NO.
                val newOrientation = when (orientation) {
                    in ROTATION_LEFT_MINIMUM..ROTATION_LEFT_MAXIMUM -> RotationDegree.LEFT_90
                    in ROTATION_RIGHT_MINIMUM..ROTATION_RIGHT_MAXIMUM -> RotationDegree.RIGHT_90
                    else -> RotationDegree.NO
                }

                emitter.onNext(newOrientation)
            }
        }

        orientationListener.enable()
        // Runs on disposal, so the sensor stops once refCount drops to zero.
        emitter.setCancellable { orientationListener.disable() }
    }
        .distinctUntilChanged()
        .replay(1)
        .refCount()

    companion object {
        const val ROTATION_LEFT_MINIMUM = 46
        const val ROTATION_LEFT_MAXIMUM = 135
        const val ROTATION_RIGHT_MINIMUM = 226
        const val ROTATION_RIGHT_MAXIMUM = 315
    }
}
