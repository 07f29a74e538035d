package com.privario.sabretooth.util

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import com.privario.common.util.SLog

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Scheduler

class RealDeviceSensorObserver(private val appContext: Context) : DeviceSensorObserver {

    /**
     * Attach a [SensorEventListener] to the [SensorManager] for the given device physical sensor.
     *
     * When a [scheduler] is given, copies of the sensor values are buffered and delivered on it and the
     * subscription is made on it; otherwise values are delivered directly on the sensor callback thread.
     *
     * The listener is unregistered when the stream terminates or is disposed.
     *
     * @param type a device physical sensor, see [Sensor]
     * @param delay the rate at which sensor events are delivered
     * @param scheduler to fire messages to registered listeners
     */
    private fun observeSensor(type: Int, delay: Int = 3, scheduler: Scheduler?): Observable<FloatArray> {
        // One object serves as both the sensor callback and the Runnable that delivers a single
        // buffered copy of an event's values.
        val listener = object : SensorEventListener, Runnable {
            private val buffer = mutableListOf<FloatArray>()

            // Assigned in create before the listener is registered, so callbacks always find it
            // set.
            lateinit var emitter: ObservableEmitter<FloatArray>

            override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
                // not used
            }

            override fun onSensorChanged(event: SensorEvent) {
                // Events that arrive after disposal are dropped instead of being buffered.
                if (emitter.isDisposed) {
                    return
                }

                // The sensor thread adds and the scheduler thread removes, so both sides lock the
                // buffer. The framework reuses event objects, so a copy of the values is buffered.
                synchronized(buffer) {
                    buffer.add(event.values.clone())
                }

                // Each event queues one run, and each run removes the oldest event, which keeps
                // first-in, first-out order. Without a scheduler, run executes inline, so the
                // buffer holds at most one event.
                if (scheduler?.scheduleDirect(this) == null) {
                    run()
                }
            }

            override fun run() = synchronized(buffer) {
                emitter.onNext(buffer.removeAt(0))
            }
        }

        val sensorManager = appContext.sensorManager

        return Observable.create<FloatArray> { emitter ->
            if (sensorManager == null) { // no sensor service, nothing is emitted
                return@create
            }

            val sensor = sensorManager.getDefaultSensor(type)

            listener.emitter = emitter

            try {
                sensorManager.registerListener(listener, sensor, delay)
            } catch (ex: Exception) {
                SLog.e("Failed to register accelerometer listener", ex)

                if (!emitter.isDisposed) {
                    // tryOnError does nothing once the downstream is disposed, rather than handing
                    // the error to the global RxJava handler.
                    emitter.tryOnError(ex)
                }
            }
        }.doFinally {
            if (sensorManager == null) { // nothing was registered
                return@doFinally
            }

            // doFinally runs on completion, on error and on disposal, so the listener is
            // unregistered however the stream ends.
            try {
                sensorManager.unregisterListener(listener)
            } catch (ex: Exception) {
                SLog.e("Failed to unregister accelerometer listener", ex)
            }
        }.run {
            // subscribeOn also moves listener registration onto the scheduler.
            when (scheduler) {
                null -> this

                else -> subscribeOn(scheduler)
            }
        }
    }

    /**
     * @return all three axes of the device default linear acceleration sensor as a list of sensor values.
     */
    override fun observeAccelerometerSensor(scheduler: Scheduler?) =
        observeSensor(Sensor.TYPE_LINEAR_ACCELERATION, scheduler = scheduler)
}
