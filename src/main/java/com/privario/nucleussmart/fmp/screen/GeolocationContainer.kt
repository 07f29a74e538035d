/*
 * Drives a geolocation screen through three stages: location permission, then location settings,
 * then a check for saved locations. The Presenter turns each outcome into a View callback on the
 * main thread. All of its subscriptions share one CompositeDisposable, which stop() clears. A
 * granted permission starts a continuous settings watch, while
 * processEnableLocationServicesRequested does a single settings check.
 */
package com.privario.nucleussmart.fmp.screen

import com.privario.nucleussmart.fmp.model.ProcessorLocator
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.service.base.location.LocationSettingsError
import com.privario.sabretooth.service.base.location.LocationSettingsOk
import com.privario.sabretooth.service.base.location.LocationSettingsRequireResolution
import com.privario.sabretooth.service.base.location.LocationSettingsUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * [Screen] shell to switch between different GeolocationContainer sub-screen.
 */
object GeolocationContainer {

    /**
     * Interface for global events.
     */
    interface View : Screen.View<GeolocationContainer.Error> {
        fun onRequestLocationPermission()
        fun onShowGrantLocationPermissionsView()
        fun onShowGeolocationView()
        fun onShowEnableLocationServicesView()
        fun onRequestEnableLocationServices(status: LocationSettingsRequireResolution)
        fun onShowNoSavedLocationView()
    }

    /**
     * Errors for this screen.
     */
    sealed class Error : Screen.Error() {
        class UnknownError(val exception: Throwable) : GeolocationContainer.Error()
        class LocationSettingsError : GeolocationContainer.Error()
    }

    /**
     * Drives the [View] according to location permission and location settings state.
     */
    class Presenter @Inject constructor(
            private val locationSettingsUtils: LocationSettingsUtils,
            private val processorLocator: ProcessorLocator
    ) : Screen.Presenter<View>() {
        /**
         * Collects every subscription the presenter makes. clear() disposes them but keeps the
         * container usable, so the presenter can subscribe again after stop().
         */
        private val disposables = CompositeDisposable()

        /**
         * Without permission, the view is asked to request it. With permission, the presenter goes
         * straight to watching the location settings.
         */
        fun start(locationPermissionGranted: Boolean) {
            if (locationPermissionGranted) {
                processLocationPermissionsGranted()
            } else {
                applyView { view -> view.onRequestLocationPermission() }
            }
        }

        fun processLocationPermissionsRequested() {
            applyView { view -> view.onRequestLocationPermission() }
        }

        fun processLocationPermissionsDenied() {
            applyView { view -> view.onShowGrantLocationPermissionsView() }
        }

        /**
         * Each call adds a new settings subscription to the shared container, alongside any that
         * are already running.
         */
        fun processLocationPermissionsGranted() {
            observeLocationServicesStatus()
        }

        fun processEnableLocationServicesRequested() {
            // Reads the settings status once. A status that needs resolution is handed to the view
            // so it can prompt the user. An OK status shows the geolocation view, any other status
            // is ignored, and a stream error is shown as UnknownError.
            disposables += locationSettingsUtils.getLocationSettingsStatus().observeOn(AndroidSchedulers.mainThread()).subscribe({
                when (it) {
                    is LocationSettingsRequireResolution -> applyView { view -> view.onRequestEnableLocationServices(it) }
                    is LocationSettingsOk -> applyView { view -> view.onShowGeolocationView() }
                    else -> {
                    }
                }
            }, { throwable ->
                applyView { view -> view.showError(Error.UnknownError(throwable)) }
            })
        }

        fun processEnableLocationServicesDenied() {
            applyView { view -> view.onShowEnableLocationServicesView() }
        }

        fun processProcessorLocationBecameAvailable() {
            applyView { view -> view.onShowGeolocationView() }
        }

        override fun stop() {
            disposables.clear()
        }

        private fun observeLocationServicesStatus() {
            // debounce forwards a status only after a full second passes with no newer one. For
            // example, OK followed by requires-resolution 500 ms later delivers only
            // requires-resolution. An error reports UnknownError and ends the watch.
            disposables += locationSettingsUtils.observeLocationSettingsStatus().debounce(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe({
                when (it) {
                    is LocationSettingsRequireResolution -> applyView { view -> view.onShowEnableLocationServicesView() }
                    is LocationSettingsOk -> onLocationSettingsAreFine()
                    is LocationSettingsError -> applyView { view -> view.showError(Error.LocationSettingsError()) }
                    else -> {
                    }
                }
            }, { throwable ->
                applyView { view -> view.showError(Error.UnknownError(throwable)) }
            })
        }

        /**
         * Looks up the last known location for every Locus value, and onErrorComplete turns a
         * failed lookup into no result. isEmpty emits true only if no lookup produced a location.
         * For example, if one value fails and the rest complete empty, the result is true and the
         * no-saved-location view is shown. A single found location gives false and the geolocation
         * view.
         */
        private fun onLocationSettingsAreFine() =
                disposables.plusAssign(
                        Observable.fromArray(*Locus.values)
                                .flatMapMaybe { processorLocator.getLastKnownLocation(it).onErrorComplete() }
                                .isEmpty()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe { result: Boolean ->
                                    if (result) {
                                        applyView { view -> view.onShowNoSavedLocationView() }
                                    } else {
                                        applyView { view -> view.onShowGeolocationView() }
                                    }
                                }
                )
    }
}
