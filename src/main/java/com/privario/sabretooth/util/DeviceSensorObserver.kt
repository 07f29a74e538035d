package com.privario.sabretooth.util

import io.reactivex.Observable
import io.reactivex.Scheduler

/**
 * The scheduler defaults to null, and emitted arrays may be null.
 */
interface DeviceSensorObserver {
    /**
     * Returns an observable instance emitting new accelerometer sensor values.
     */
    fun observeAccelerometerSensor(scheduler: Scheduler? = null): Observable<FloatArray>
}
