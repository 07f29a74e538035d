/*
 * Simulates scanning for a set of advertised clients. While at least one emitter is registered, a
 * timer ticks every emissionInterval milliseconds. Each tick sends every registered emitter one
 * scan event for each advertised client record. Registering the first emitter starts the timer,
 * and removing the last one disposes it. The public methods are synchronized on the instance, so
 * ticks and registration changes do not interleave.
 */
package com.privario.spapi.transport.simulated

import com.privario.spapi.SpapiClient
import com.privario.spapi.SpapiClientRecord
import com.privario.spapi.SpapiScanEvent
import com.privario.spapi.transport.ble.util.AtomicDisposable

import io.reactivex.Emitter
import io.reactivex.Observable

import java.util.Random
import java.util.concurrent.TimeUnit

/**
 * Only the keys of advertisedClients are used; the clients themselves are never read.
 */
internal class ScanSimulator(
    private val emissionInterval: Long = TimeUnit.MILLISECONDS.toMillis(500),
    private val advertisedClients: Map<SpapiClientRecord, SpapiClient>
) {
    private val random = Random()
    private val emitters = mutableSetOf<Emitter<SpapiScanEvent>>()
    private val emissionDisposable = AtomicDisposable()

    private fun startEmission() {
        emissionDisposable.set(
            Observable.interval(emissionInterval, TimeUnit.MILLISECONDS)
                .subscribe {
                    emit()
                }
        )
    }

    private fun stopEmission() {
        emissionDisposable.disposeAndClear()
    }

    @Synchronized
    fun addEmitter(emitter: Emitter<SpapiScanEvent>) {
        // Emptiness is checked before adding, so only the first emitter starts the timer.
        // Re-adding an emitter that is already registered has no effect, because emitters is a
        // set.
        if (emitters.isEmpty()) {
            startEmission()
        }
        emitters.add(emitter)
    }

    @Synchronized
    fun emit() {
        // With 2 emitters and 3 records, one tick sends 6 events.
        emitters.forEach { emitter ->
            advertisedClients.keys.forEach { record ->
                // Signal strength is randomised between -79 and -40
                emitter.onNext(
                    SimulatedScanEvent(
                        System.currentTimeMillis(),
                        true,
                        record,
                        -40 - random.nextInt(40)
                    )
                )
            }
        }
    }

    @Synchronized
    fun removeEmitter(emitter: Emitter<SpapiScanEvent>) {
        emitters.remove(emitter)
        // Removing an emitter that was never added, while the set is empty, calls stopEmission
        // again.
        if (emitters.isEmpty()) {
            stopEmission()
        }
    }
}
