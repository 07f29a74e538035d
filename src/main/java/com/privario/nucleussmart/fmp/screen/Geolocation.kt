/*
 * Drives a map screen that shows where each paired processor was last seen, the user's own
 * location, connection info messages and blinking processor markers. start() and
 * processMapViewIsReady() each set a flag and call startIfEverythingElseIsReady(). The first pass
 * that finds both flags set fits the camera to the known locations and sets mapViewInitialised.
 * That pass then calls back in, and the second pass subscribes to each usable connector's location
 * and connection-state streams. Per-locus animation flags outlive stop() so animations can resume,
 * and every service-bound subscription sits in one composite that stop() clears.
 */
package com.privario.nucleussmart.fmp.screen

import com.privario.nucleussmart.fmp.model.ProcessorLocator
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.Recipient
import com.privario.sabretooth.model.toLegacy
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.BasicSpapiConnectedPresenter
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.screen.applyView
import com.privario.sabretooth.service.base.location.Location
import com.privario.sabretooth.service.base.location.LocationProviderUtils
import com.privario.spapi.SpapiClientConnectionState
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

/**
 * Groups the view contract, error type and presenter for the geolocation map screen.
 */
object Geolocation {
    /**
     * Callbacks the presenter drives; the presenter only calls them through applyView, so they are
     * skipped while no view is attached.
     */
    interface View : Screen.View<Error> {
        companion object {
            /**
             * Trying to stay at a Street level.
             *
             */
            const val STREET_ZOOM_LEVEL = 15f
        }

        /**
         * Locations
         */
        fun onShowProcessorLocation(locus: Locus, location: Location)

        /**
         * Adjust camera position and zoom.
         */
        fun onAdjustMapCameraZoomAndPosition(locations: List<Location>, animate: Boolean = false)

        /**
         * Adjust camera position and zoom.
         */
        fun onAdjustMapCameraZoomAndPosition(location: Location, animate: Boolean = false)

        /**
         * Updates map camera position and zoom level.
         */
        fun onUpdateMapCameraPositionAndZoom(position: Location, zoom: Float, bearing: Float = 0f, animate: Boolean = true)

        /**
         * Updates merge state for all visible markers.
         */
        fun onUpdateMarkersMergeState()

        /**
         * Show infoWindow for SP marker.
         */
        fun onShowSoundProcessorMarkerInfoWindow(locus: Locus)

        /**
         * Called when the renderer needs to start an alpha animation.
         * @param locus The [Locus] to animate the marker for.
         */
        fun onStartSoundProcessorMarkerAlphaAnimation(locus: Locus)

        /**
         * Called when the renderer needs to stop any alpha animation.
         * @param locus The [Locus] to stop animating the marker for.
         */
        fun onStopSoundProcessorMarkerAlphaAnimation(locus: Locus)

        /**
         * Called when UI must switch between controlling left or right.
         */
        fun onLateralityModeChanged(laterality: Laterality, locus: Locus? = null)

        /**
         * Info messages.
         */
        fun onSetProcessorConnectedInfoMessage(locus: Locus)

        /**
         * The recipient is null when the connector's device configuration has no value yet.
         */
        fun onSetProcessorDisconnectedInfoMessage(locus: Locus, location: Location, recipient: Recipient?)

        /**
         * Receives updates about user's location.
         */
        fun onShowMyLocation(location: Location)
    }

    /**
     * Every failure from a location or locator stream reaches the view wrapped as UnknownError.
     */
    sealed class Error : Screen.Error() {
        class UnknownError(override val cause: Throwable) : Error()
    }

    /**
     * The locator supplies per-locus processor locations, and the provider utils supply the user's
     * own location.
     */
    class Presenter @Inject constructor(
            override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
            private val locationProviderUtils: LocationProviderUtils,
            private val processorLocator: ProcessorLocator
    ) : BasicSpapiConnectedPresenter<View>() {

        /**
         * When a state is held for a locus, subscribeToConnectionState replays it ahead of the
         * live stream.
         */
        private val currentConnectionState = BiPair.Nullable<SpapiClientConnectionState>()
        /**
         * Holds every subscription tied to the service, including nested ones added inside
         * callbacks; stop() clears it so all of them end together.
         */
        private val disconnectSpapiDisposables = CompositeDisposable()
        /**
         * Kept outside the composite so user-location updates are governed only by
         * start/stopUpdatingMyLocation, not by stop().
         */
        private var locationProviderDisposable: Disposable? = null

        private var mapViewIsReady = false
        private var mapViewInitialised = false
        private var started = false
        /**
         * Per-locus flag that is true while a marker should blink; stop() leaves it set so the
         * animation resumes on restart, and detachView() clears it.
         */
        private val markerAnimationRunning = BiPair(AtomicBoolean(false), AtomicBoolean(false))
        /**
         * Set only at construction and turned off by processMapCameraIdle, so the zoom-in
         * animation fires at most once per presenter.
         */
        private val runMarkerAnimationOnZoomIn = AtomicBoolean(true)

        /**
         * Attempts to adjust camera position and zoom to show all available locations.
         */
        private fun adjustMapViewCameraToShowProcessors() {
            // Each usable connector's last known location is fetched, and a failure becomes an
            // empty result. The user's location is appended after them, and toList emits one list,
            // so the camera moves once. With two connectors where one lookup fails, the list holds
            // one processor location plus the user's location.
            disconnectSpapiDisposables += service
                    .flatMapObservable {
                        Observable.fromIterable(it.usableConnectors)
                    }.flatMapMaybe { soundProcessorConnector ->
                        processorLocator.getLastKnownLocation(soundProcessorConnector.locus)
                                .onErrorComplete()
                    }.concatWith(
                            locationProviderUtils.getLastKnownLocation().onErrorComplete()
                    )
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { locations ->
                        applyView {
                            it.onAdjustMapCameraZoomAndPosition(locations)
                        }
                        // Setting the flag before re-entering makes the next pass take the
                        // subscription branch instead of adjusting the camera again.
                        mapViewInitialised = true
                        startIfEverythingElseIsReady()
                    }
        }

        private fun pauseMarkersAlphaAnimationIfNeeded() {
            // Only the view animation stops; the flags stay true so
            // resumeMarkersAlphaAnimationIfNeeded can restart the same markers.
            val animationsPaused = Locus.values
                    .filter { markerAnimationRunning.get(it).get() }

            animationsPaused.forEach {
                applyView { view ->
                    view.onStopSoundProcessorMarkerAlphaAnimation(it)
                }
            }
        }

        private fun resumeMarkersAlphaAnimationIfNeeded() {
            val animationsResumed = Locus.values
                    .filter { markerAnimationRunning.get(it).get() }

            animationsResumed.forEach {
                applyView { view ->
                    view.onStartSoundProcessorMarkerAlphaAnimation(it)
                }
            }
        }

        /**
         * The method is reached from start(), processMapViewIsReady() and the camera-fit callback.
         * It does nothing until both started and mapViewIsReady are true.
         */
        private fun startIfEverythingElseIsReady() {

            // Only continue when everything is ready.
            if (!started || !mapViewIsReady) return

            // Make sure to adjust zoom and position for available processors.
            if (!mapViewInitialised) {
                // First pass: report the current laterality, then fit the camera. That callback
                // sets mapViewInitialised and calls back in.
                disconnectSpapiDisposables += service
                        .subscribe { service ->
                            applyView {
                                // The laterality update is skipped while the value is unset, and
                                // no locus is passed when no usable connector exists.
                                service.connectors.laterality.value?.let { laterality ->
                                    it.onLateralityModeChanged(laterality, service.usableConnectors.firstOrNull()?.locus)
                                }
                            }

                            // Adjust map camera zoom and position.
                            adjustMapViewCameraToShowProcessors()
                        }
                // The stream subscriptions below wait for the second pass, after the camera has
                // been fitted.
                return
            }

            // Subscribe to each connector online state.
            disconnectSpapiDisposables += service
                    .flatMapObservable {
                        // Each usable connector gets its own location and connection-state
                        // subscriptions.
                        Observable.fromIterable(it.usableConnectors)
                    }.observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        subscribeToProcessorLocator(it)
                        subscribeToConnectionState(it)
                    }

            // Restarts any marker animations that stop() paused.
            resumeMarkersAlphaAnimationIfNeeded()
        }

        private fun startMarkerAlphaAnimation(locus: Locus) {
            // The compare-and-set means the view gets one start call per running period, even if
            // several triggers arrive.
            if (markerAnimationRunning.get(locus).compareAndSet(false, true)) {
                applyView {
                    it.onStartSoundProcessorMarkerAlphaAnimation(locus)
                }
            }
        }

        private fun stopMarkerAlphaAnimation(locus: Locus) {
            if (markerAnimationRunning.get(locus).compareAndSet(true, false)) {
                applyView {
                    it.onStopSoundProcessorMarkerAlphaAnimation(locus)
                }
            }
        }

        /**
         * All three subscriptions below subscribe separately to the same connection-state stream.
         */
        private fun subscribeToConnectionState(connector: SpapiConnector) {
            val locus = connector.locus

            // The previously held state, if any, is emitted first so each derived stream starts
            // from it.
            var connectionStateWhenPaired = connector.connectionStateWhenPaired
            if (currentConnectionState[locus] != null) {
                connectionStateWhenPaired = connectionStateWhenPaired.startWith(currentConnectionState[locus])
            }

            //subscribe to connected status
            disconnectSpapiDisposables += connectionStateWhenPaired
                    .map { it === SpapiClientConnectionState.CONNECTED }
                    .distinctUntilChanged()
                    .filter { it }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        applyView {
                            it.onSetProcessorConnectedInfoMessage(locus)
                        }
                    }

            //subscribe to disconnected status
            disconnectSpapiDisposables += connectionStateWhenPaired
                    .map { it !== SpapiClientConnectionState.CONNECTED }
                    .distinctUntilChanged()
                    .filter { it }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // The processor's last known location is fetched at the moment of
                        // disconnection, to place the disconnected message.
                        disconnectSpapiDisposables += processorLocator.getLastKnownLocation(locus)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ location ->
                                    applyView {
                                        it.onSetProcessorDisconnectedInfoMessage(
                                                locus,
                                                location,
                                                connector.deviceConfiguration.value?.recipient?.toLegacy())
                                    }
                                }, { error ->
                                    applyView { it.showError(Error.UnknownError(error)) }
                                })
                    }

            //subscribe to markers animation
            disconnectSpapiDisposables += connectionStateWhenPaired
                    .filter { it === SpapiClientConnectionState.CONNECTED || it === SpapiClientConnectionState.DISCONNECTED }
                    .distinctUntilChanged()
                    .skip(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        startMarkerAlphaAnimation(locus)
                    }
        }

        /**
         * The locator receives the connection-state stream alongside the locus, and each location
         * it emits moves that processor's marker.
         */
        private fun subscribeToProcessorLocator(connector: SpapiConnector) {
            disconnectSpapiDisposables += processorLocator.observeLocation(connector.locus, connector.connectionStateWhenPaired)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ location ->
                        applyView {
                            it.onShowProcessorLocation(connector.locus, location)
                        }
                    }, { error ->
                        applyView { it.showError(Error.UnknownError(error)) }
                    })
        }

        /**
         * Clears the flags so a newly attached view goes through the camera fit again and starts
         * with no markers blinking.
         */
        override fun detachView() {
            super.detachView()
            mapViewIsReady = false
            mapViewInitialised = false
            markerAnimationRunning.forEach {
                it.set(false)
            }
        }

        /**
         * The method returns early until the initial camera fit has happened, so merge updates
         * never run against an unfitted map.
         */
        fun processMapCameraIdle(zoom: Float) {
            if (!mapViewInitialised) {
                return
            }
            applyView {
                it.onUpdateMarkersMergeState()
            }

            // The first time the camera settles at zoom 15 or more (for example 16), every usable
            // connector's marker starts blinking. Later zoom-ins do nothing because the flag is
            // now false.
            if (zoom >= View.STREET_ZOOM_LEVEL && runMarkerAnimationOnZoomIn.compareAndSet(true, false)) {
                disconnectSpapiDisposables += service
                        .flatMapObservable { Observable.fromIterable(it.usableConnectors) }
                        .map { it.locus }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { startMarkerAlphaAnimation(it) }
            }
        }

        fun processMapViewIsReady() {
            mapViewIsReady = true
            startIfEverythingElseIsReady()
        }

        /**
         * Clicking a marker stops its blinking and centres on the processor's last known location.
         */
        fun processSoundProcessorMarkerClick(zoom: Float, locus: Locus) {
            disconnectSpapiDisposables += processorLocator.getLastKnownLocation(locus)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { location ->
                        stopMarkerAlphaAnimation(locus)

                        applyView {
                            // At zoom 12 the camera moves to street level without the info window.
                            // A click made at zoom 15 or more keeps the zoom and opens the info
                            // window.
                            if (zoom < View.STREET_ZOOM_LEVEL) {
                                it.onUpdateMapCameraPositionAndZoom(location, View.STREET_ZOOM_LEVEL)
                            } else {
                                it.onUpdateMapCameraPositionAndZoom(location, zoom)
                                it.onShowSoundProcessorMarkerInfoWindow(locus)
                            }
                        }
                    }
        }

        /**
         * Marks the presenter started, then tries the ready check; the map-ready signal may arrive
         * before or after this.
         */
        override fun start() {
            super.start()
            started = true
            startIfEverythingElseIsReady()
        }

        /**
         * The last known location is emitted first, so the user's marker appears before the first
         * live update. If that lookup fails, it adds nothing instead of ending the stream.
         */
        fun startUpdatingMyLocation() {
            locationProviderDisposable = locationProviderUtils.observeLocationUpdates()
                    .startWith(locationProviderUtils.getLastKnownLocation().onErrorComplete().toObservable())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ location ->
                        applyView {
                            it.onShowMyLocation(location)
                        }
                    }, { error ->
                        applyView { it.showError(Error.UnknownError(error)) }
                    })
        }

        /**
         * The flag is cleared first and the animations paused while their flags are still set.
         * Then the subscriptions are dropped.
         */
        override fun stop() {
            started = false
            pauseMarkersAlphaAnimationIfNeeded()
            disconnectSpapiDisposables.clear()
            super.stop()
        }

        /**
         * Stops only the user-location stream; the processor subscriptions are left untouched.
         */
        fun stopUpdatingMyLocation() {
            locationProviderDisposable?.dispose()
        }
    }
}
