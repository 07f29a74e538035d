/*
 * Scans for BLE advertising, records whether any device was seen, and lets the view later ask
 * which of two outcomes to show. startScanning drops any earlier subscription, resets the flag and
 * subscribes. The first BleSpapiScanEvent sets the flag and ends the scan. checkDetectedProcessors
 * only reads the flag, so its answer reflects what was seen before it is called.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.common.util.SLog
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.privario.spapi.SpapiManager
import com.privario.spapi.transport.ble.scan.BleSpapiScanEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

object PairingDetection {

    // Errors
    sealed class Error : Screen.Error()

    // View
    interface View : Screen.View<Error> {
        fun onProcessorsDetected()
        fun onProcessorsNotDetected()
    }

    // Presenter
    class Presenter @Inject constructor(
        private val spapiManager: SpapiManager
    ) : Screen.Presenter<View>() {

        private val disposables = CompositeDisposable()

        private var hasDevices: Boolean = false

        fun checkDetectedProcessors() =
            if (hasDevices) {
                applyView { onProcessorsDetected() }
            } else {
                applyView { onProcessorsNotDetected() }
            }

        fun startScanning() {
            stopScanning()

            hasDevices = false

            // Each emitted batch is flattened into single events, and only BleSpapiScanEvent items
            // count. An error is only logged, so the flag stays false and the view is told no
            // processors were detected.
            disposables += spapiManager.batchAdvertising()
                .flatMapIterable { devices -> devices }
                .subscribeOn(Schedulers.io())
                .ofType(BleSpapiScanEvent::class.java)
                .subscribe(
                    { hasDevices = true; stopScanning() },
                    { error -> SLog.e("Error scanning...", error) }
                )
        }

        fun stopScanning() {
            disposables.clear()
        }
    }
}
