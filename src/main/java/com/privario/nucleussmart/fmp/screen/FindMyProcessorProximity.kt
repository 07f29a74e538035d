/*
 * Turns the sync state and polled RSSI of each processor side, plus accelerometer motion, into
 * View updates: marker animations, signal strength values, sync flags, fast-move flags and
 * vibration durations. The Presenter's start connects to the service and opens one sync-state
 * stream and one filtered RSSI stream per Locus, along with a fast-movement stream. selectedSide
 * decides which side's readings drive onVibrate. currentFrequency holds the last duration sent, so
 * repeated values are not sent again. stop clears every subscription, sends onVibrate(0) and
 * resets the View, so start must be called again to resume.
 */
package com.privario.nucleussmart.fmp.screen

import com.privario.common.util.SLog
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.DeviceSensorObserver
import com.privario.sabretooth.util.Fraction
import com.privario.sabretooth.util.proximity.AverageRssiFilter
import com.privario.sabretooth.util.proximity.FilteredRssiReader
import com.privario.sabretooth.util.proximity.KalmanFilter
import com.privario.sabretooth.util.proximity.MotionUtils
import com.privario.sabretooth.util.proximity.RssiReader
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

object FindMyProcessorProximity {

    sealed class Error : Screen.Error()

    interface View : Screen.View<Error> {
        fun onResetUiToInitialState()
        fun onSetSelectedSide(locus: Locus)
        fun onFastMoveChanged(isFast: Boolean)
        fun onSignalStrengthChanged(locus: Locus, @Fraction signalStrength: Float)
        fun onVibrate(duration: Long)
        fun onStartProcessorMarkerAnimation(locus: Locus)
        fun onStopProcessorMarkerAnimation(locus: Locus)
        fun onSyncStateChanged(locus: Locus, isSynced: Boolean)
        fun onVibratorAvailabilityChanged(available: Boolean)
    }

    class Presenter @Inject constructor(
            override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
            private val sensorObserver: DeviceSensorObserver
    ) : Screen.Presenter<FindMyProcessorProximity.View>(), BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

        /**
         * Holds every subscription made by start and processSideSelected(), so that stop can end
         * them all together.
         */
        private val disposables = CompositeDisposable()
        /**
         * Volatile because processSideSelected() may write it from the thread the service emits
         * on, while the subscribers read it on the main thread.
         */
        @Volatile private var selectedSide: Locus? = null
        /**
         * Holds one averaging filter per side, looked up by Locus, so readings from the two sides
         * never mix.
         */
        private val averageFilter = BiPair<AverageRssiFilter>(AverageRssiFilter(), AverageRssiFilter())
        /**
         * Holds the last duration passed to onVibrate. Long.MAX_VALUE matches no duration from
         * getVibrationDuration, so the next reading on the selected side always sends a new
         * onVibrate.
         */
        @Volatile var currentFrequency = Long.MAX_VALUE

        override fun start() {
            connectSpapi()

            // Restore the marker of the previously selected side in the View.
            selectedSide?.let { side -> applyView { onStartProcessorMarkerAnimation(side) } }

            // Collects accelerometer samples into one-second lists and keeps only the latest
            // samples when downstream falls behind. Because of distinctUntilChanged, the View
            // hears only when the fast-move verdict flips.
            disposables += sensorObserver
                .observeAccelerometerSensor(Schedulers.computation())
                .toFlowable(BackpressureStrategy.LATEST)
                .buffer(1, TimeUnit.SECONDS)
                .map(MotionUtils::detectFastMovement)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isFastMoveDetected ->
                    applyView { onFastMoveChanged(isFastMoveDetected) }
                }

            // Opens two independent streams for each side, so both sides keep reporting sync state
            // and strength whichever side is selected.
            Locus.values.forEach { locus ->
                listenSyncState(locus)
                listenSignalStrength(locus)
            }
        }

        override fun stop() {
            // Uses clear rather than dispose, which leaves the CompositeDisposable usable for the
            // next start.
            disposables.clear()
            currentFrequency = 0
            applyView {
                onVibrate(currentFrequency)
                onResetUiToInitialState()
            }
            selectedSide?.let { side -> applyView { onStopProcessorMarkerAnimation(side) } }
            disconnectSpapi()
        }

        fun processSideSelected(locus: Locus) {
            // Reselecting the current side returns early, so its animation and vibration are not
            // restarted.
            if (locus == selectedSide) return

            selectedSide?.let { side -> applyView { onStopProcessorMarkerAnimation(side) } }
            selectedSide = locus
            // currentFrequency needs to be different with the default value so view will start vibration at first place
            currentFrequency = Long.MAX_VALUE
            applyView { onStartProcessorMarkerAnimation(locus) }
        }

        /**
         * currentFrequency is left unchanged here. A later processSideSelected sets it back to
         * Long.MAX_VALUE anyway.
         */
        fun processSideDeselected() {
            selectedSide?.let { side -> applyView { onStopProcessorMarkerAnimation(side) } }
            applyView { onVibrate(0) }

            selectedSide = null
        }

        /**
         * Selects the first usable connector's side once the service is available. Nothing happens
         * if no connector is usable or if its locus is null.
         */
        fun processSideSelected() {
            disposables += service
                .doOnSuccess { spapi ->
                    spapi.usableConnectors.firstOrNull()?.let { usable ->
                        usable.locus?.let { processSideSelected(it) }
                    }
                }
                .subscribe()
        }

        private fun listenSyncState(locus: Locus) {
            val syncStateObservable = service.flatMapObservable { spapi ->
                val connector = spapi.connectors[locus]
                // isUsable is checked only once, when the service emits. If the side is not usable
                // at that moment, its stream is empty and the side gets no later sync updates
                // until the next start.
                val observable = connector.syncState
                    .map { connector.isSynced }
                    .takeIf { connector.isUsable }
                observable ?: Observable.empty()
            }

            disposables += syncStateObservable.observeOnMain().subscribe { isSynced ->
                if (locus == selectedSide) {
                    if (isSynced) {
                        applyView { onStartProcessorMarkerAnimation(locus) }
                    } else {
                        // set to 0 will stop vibration
                        currentFrequency = 0
                        applyView {
                            onStopProcessorMarkerAnimation(locus)
                            onVibrate(currentFrequency)
                        }
                    }
                }

                // Any side that loses sync, selected or not, has its strength shown as zero.
                if (!isSynced) {
                    applyView { onSignalStrengthChanged(locus, 0F) }
                }

                applyView { onSyncStateChanged(locus, isSynced) }
            }
        }

        private fun listenSignalStrength(locus: Locus) {
            val averageFilter = averageFilter[locus]
            val observable = serviceConnector.service
                .subscribeOn(Schedulers.io())
                .map { spapi -> spapi.connectors[locus] }
                .filter { connector -> connector.isUsable }
                .flatMapObservable { connector ->
                    connector.client.flatMapObservable { client ->
                        readRssi(connector, FilteredRssiReader(client, KalmanFilter()))
                            .map { averageFilter.filter(it) }
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter { connector.isSynced }
                    }
                }

            // An error ends this side's strength stream until the next start, and the error is
            // only logged.
            disposables += observable.subscribe({ signalStrength ->
                applyView { onSignalStrengthChanged(locus, 1 - signalStrength) }

                if (locus == selectedSide) {
                    val frequency = getVibrationDuration(signalStrength)
                    // Readings arrive about every 500 ms, so onVibrate is sent only when the
                    // duration bucket changes.
                    if (currentFrequency != frequency) {
                        currentFrequency = frequency
                        applyView { onVibrate(currentFrequency) }
                    }
                }
            }, { error -> SLog.e("Failed to calculate signal strength", error) })
        }

        private fun readRssi(connector: SpapiConnector, reader: RssiReader): Observable<Float> {
            val averageFilter = averageFilter[connector.locus]
            // switchOnNext disposes the running poll loop whenever the sync state flips. A new
            // loop starts only on each transition to synced.
            return Observable.switchOnNext(connector.syncState
                .subscribeOn(Schedulers.computation())
                .map { connector.isSynced }
                .distinctUntilChanged()
                .map { synced ->
                    if (synced) {
                        // Clears the averaging filter at each new sync, so readings from before a
                        // sync loss do not carry into the new average.
                        averageFilter.reset()
                        // Poll the RSSI with a 500 ms delay before each read, retrying on errors.
                        reader.readRssi()
                            .delaySubscription(500, TimeUnit.MILLISECONDS)
                            .retry()
                            .repeat()
                            .toObservable()
                    } else {
                        // While unsynced there is no polling, and the empty inner stream completes
                        // without emitting any value.
                        Observable.empty()
                    }
                })
        }

        /**
         * 0.0f <= factor value <= 0.2f for duration of 400ms
         * 0.2f < factor value <= 0.4f for duration of 600ms
         * 0.4f < factor value <= 0.6f for duration of 900ms
         * 0.6f < factor value <= 0.8f for duration of 1300ms
         * Otherwise, duration will be 2000ms
         */
        private fun getVibrationDuration(relativeSignalStrength: Float): Long {
            // when takes the first range that matches, so a boundary such as 0.2 falls into the
            // lower bucket (400 ms). Negative values and NaN match no range and fall to 2000 ms.
            return when (relativeSignalStrength) {
                in 0.0f..0.2f -> 400L
                in 0.2f..0.4f -> 600L
                in 0.4f..0.6f -> 900L
                in 0.6f..0.8f -> 1300L
                else -> 2000L
            }
        }
    }
}
