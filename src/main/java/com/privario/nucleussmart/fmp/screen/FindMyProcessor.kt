package com.privario.nucleussmart.fmp.screen

import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.nucleussmart.fmp.model.Mode
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.service.base.location.LocationServicesConnected
import com.privario.sabretooth.service.base.location.LocationServicesStatus
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Manages interactions with the Find My Processor screen.
 */
object FindMyProcessor {

    /**
     * Manipulates the Find My Processor view.
     */
    interface View : Screen.View<Error>, LocationServicesConnected {

        /**
         * Shows the Geolocation view.
         */
        fun onShowGeolocationView()

        /**
         * Shows the Proximity view.
         */
        fun onShowProximityView()

        /**
         * Shows help for the specified mode.
         */
        fun onShowHelp(mode: Mode)

        /**
         * Shows surroundings warning.
         */
        fun onShowSurroundingsWarning()

        /**
         * Hides surroundings warning.
         */
        fun onHideSurroundingsWarning()
    }

    /**
     * Responds to user interactions with the Find My Processor screen. Updates the screen based
     * on these interactions.
     */
    class Presenter @Inject constructor(private val settingsDao: SettingsDao) : Screen.Presenter<View>() {

        private val attachDisposables = CompositeDisposable()

        private val disposables = CompositeDisposable()

        @Volatile
        private var firstEnteringProximity: Boolean? = null
        private lateinit var firstEnteringProximityRequest: Single<Boolean>

        /**
         * Gets the current mode.
         */
        var currentMode = Mode.GEOLOCATION

        override fun attachView(view: View) {
            super.attachView(view)
            // The request is cached so the disk read runs once per attach, and a later wait in
            // showProcessorProximityView reuses the same result instead of reading again.
            firstEnteringProximityRequest = settingsDao.getFirstEnteringProximity()
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess { firstEnteringProximity = it }
                    .cache()
            // Subscribing here starts the read at attach time, so the flag is usually known before
            // the user first switches to proximity.
            attachDisposables += firstEnteringProximityRequest.subscribe()
            applyView {
                // Any status other than available prompts the user to resolve location access
                // before locating the processor.
                if (locationServicesStatus != LocationServicesStatus.AVAILABLE) {
                    onShowLocationErrorResolution()
                }
            }
        }

        override fun start() {
            // Reapplies the stored mode on every start, so the screen shows the same view after
            // coming back.
            processModeChangeInternal(currentMode)
        }

        override fun detachView() {
            // Only attach-time subscriptions are cleared here; stop clears the rest.
            attachDisposables.clear()
            super.detachView()
        }

        override fun stop() {
            disposables.clear()
        }

        /**
         * Processes a click on the mode info help button.
         */
        fun processActionInfoClick() {
            applyView {
                onShowHelp(currentMode)
            }
        }

        /**
         * Processes a mode change.
         */
        fun processModeChange() {
            // The two modes alternate, so each call switches to the other one.
            val newMode = when (currentMode) {
                Mode.GEOLOCATION -> Mode.PROXIMITY
                Mode.PROXIMITY -> Mode.GEOLOCATION
            }
            processModeChangeInternal(newMode)
        }

        /**
         * Processes the user tapping the continue button in the surroundings warning message.
         */
        fun processSurroundingsWarningContinueClick() {
            // The in-memory flag is set before the write finishes, so the warning is not shown
            // again in this session even if the write is slow or fails.
            firstEnteringProximity = false
            applyView {
                onHideSurroundingsWarning()
            }
            showProcessorProximityView()
            settingsDao.setFirstEnteringProximity(false)
                .subscribeOn(Schedulers.io())
                .subscribe()
        }

        private fun processModeChangeInternal(newMode: Mode) {
            when (newMode) {
                Mode.PROXIMITY -> showProcessorProximityView()
                Mode.GEOLOCATION -> applyView {
                    onShowGeolocationView()
                }
            }
            // The mode is stored after the view is switched, so help and the next toggle follow
            // the mode just shown.
            currentMode = newMode
        }

        private fun showProcessorProximityView() {
            val firstEntering = firstEnteringProximity
            // A true flag means this is the first entry into proximity mode, so the warning is
            // shown in place of the proximity view until the user continues.
            if (firstEntering == true) {
                applyView {
                    onShowSurroundingsWarning()
                }
            } else {
                // While the stored flag is still loading, wait for the cached request on the main
                // thread and re-run this check, so the surroundings warning is not skipped on a
                // first entry.
                if (firstEntering == null) {
                    // The stored flag is not loaded yet: retry once the request completes
                    attachDisposables += firstEnteringProximityRequest
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ showProcessorProximityView() }, {})
                } else {
                    applyView {
                        onShowProximityView()
                    }
                }
            }
        }
    }

    sealed class Error : Screen.Error()
}
