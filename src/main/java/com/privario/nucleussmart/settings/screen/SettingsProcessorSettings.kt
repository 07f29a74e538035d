/*
 * Runs the processor settings screen in connected mode by keeping four per-locus Control snapshots
 * (buttons, beeps, lights, tap control) and pushing them to the View. Each usable connector from
 * the service seeds its locus in those snapshots and then streams changes into them. A user change
 * is applied to the snapshot first and written to the connector for every locus that has a value;
 * a failed write restores the earlier value. A sync flag combined across usable connectors travels
 * with the button updates. setMode must come before start, and every subscription lives in one
 * CompositeDisposable that stop clears.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.common.util.SLog
import com.privario.nucleussmart.core.data.clean.DaoCleaner
import com.privario.nucleussmart.core.model.Control
import com.privario.nucleussmart.core.model.ControlTarget
import com.privario.nucleussmart.core.util.countStreamingEnabled
import com.privario.nucleussmart.settings.model.ProcessorBeepValue
import com.privario.nucleussmart.settings.model.ProcessorButtonValue
import com.privario.nucleussmart.settings.model.ProcessorLightValue
import com.privario.nucleussmart.settings.model.ProcessorTapControlValue
import com.privario.nucleussmart.settings.util.AnalyticsLogger
import com.privario.nucleussmart.settings.util.RequestBluetooth
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.BasicSpapiConnectedPresenter
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.screen.applyView
import com.privario.spapi.SpapiDeviceTokenManager
import com.privario.spapi.SpapiManager
import com.privario.spapi.`val`.ProcessorBeepsVal
import com.privario.spapi.`val`.ProcessorButtonsVal
import com.privario.spapi.`val`.ProcessorLightsVal
import com.privario.spapi.`val`.ProcessorTapControlVal
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

object SettingsProcessorSettings {

    /**
     * Callbacks the presenter makes through applyView; each control argument is the Control the
     * presenter currently holds, which is replaced by a copy on every change.
     */
    interface View : Screen.View<Error> {
        fun onSyncChanged(synced: Boolean)
        fun onLateralityChanged(laterality: Laterality)
        /**
         * synced is the presenter's combined flag, so the view receives button state and sync
         * state together.
         */
        fun onProcessorButtonsUpdated(control: Control<ProcessorButtonValue>, synced: Boolean)
        fun onProcessorBeepsUpdated(control: Control<ProcessorBeepValue>)
        fun onProcessorDoubleTapControlUpdated(
            control: Control<ProcessorTapControlValue>)
        fun onProcessorLightsUpdated(control: Control<ProcessorLightValue>)
        fun onRequestBluetooth()
        fun onShowForgetProcessorsProgress()
        /**
         * The count is taken from the service before anything is forgotten, so it reflects
         * processors that were streaming at that moment.
         */
        fun onFinishForgetProcessors(countStreamingEnabled: Int)
        fun onShowProcessorDoubleTapControlPrompt(
            control: Control<ProcessorTapControlValue>)
    }

    /**
     * Presenter for the processor settings screen; it only subscribes to the service when
     * setMode(true) was called before start.
     */
    class Presenter @Inject constructor(
        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
        spapiManager: SpapiManager,
        private val daoCleaner: DaoCleaner,
        private val deviceTokenManager: Single<SpapiDeviceTokenManager>,
        private val analyticsLogger: AnalyticsLogger
    ) : BasicSpapiConnectedPresenter<View>() {

        /**
         * Assigned only in startInternal, so calling any update method or
         * processDoubleTapControlSettingsItemClick before a connected-mode start throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var processorButtonControl: Control<ProcessorButtonValue>
        private lateinit var processorBeepControl: Control<ProcessorBeepValue>
        private lateinit var processorLightControl: Control<ProcessorLightValue>
        private lateinit var processorDoubleTapControl: Control<ProcessorTapControlValue>

        // Shows the double tap control prompt once posted to the presenter's handler thread
        private class DoubleTapControlPromptRunnable(
                private val screenPresenter: Screen.Presenter<View>,
                private val presenter: Presenter) : Runnable {
            override fun run() {
                presenter.ifViewAttached { it.onShowProcessorDoubleTapControlPrompt(presenter.processorDoubleTapControl) }
            }
        }

        private class UpdateProcessorBeepLambda(
                private val newValue: ProcessorBeepsVal
        ) : Function1<ProcessorBeepValue, ProcessorBeepValue?> {
            override fun invoke(beepValue: ProcessorBeepValue): ProcessorBeepValue? {
                return beepValue.copy(newValue.get())
            }
        }

        private class UpdateProcessorLightLambda(
                private val newValue: ProcessorLightsVal
        ) : Function1<ProcessorLightValue, ProcessorLightValue?> {
            override fun invoke(lightValue: ProcessorLightValue): ProcessorLightValue? {
                return lightValue.copy(newValue.get())
            }
        }

        private class UpdateProcessorDoubleTapControlLambda(
                private val newValue: ProcessorTapControlVal.Enum
        ) : Function1<ProcessorTapControlValue, ProcessorTapControlValue?> {
            override fun invoke(tapControlValue: ProcessorTapControlValue): ProcessorTapControlValue? {
                return tapControlValue.copy(newValue)
            }

        }

        private class UpdateProcessorButtonLambda(
                private val newValue: ProcessorButtonsVal
        ) : Function1<ProcessorButtonValue, ProcessorButtonValue?> {
            override fun invoke(buttonValue: ProcessorButtonValue): ProcessorButtonValue? {
                return buttonValue.copy(newValue.get())
            }
        }

        /**
         * Last value of the combined sync stream from startInternal; stays false until that stream
         * emits.
         */
        var isSynced = false
        private var modeConnected = false
        /**
         * Cleared rather than disposed in stop, so the same composite can take new subscriptions
         * when start runs again.
         */
        private val disposables = CompositeDisposable()
        private val requestBluetooth = RequestBluetooth(spapiManager)

        override fun start() {
            // Only active when the view is shown in Connected Mode.
            if (modeConnected) {
                super.start()
                startInternal()
            }
        }

        override fun stop() {
            // Only active when the view is shown in Connected Mode.
            if (modeConnected) {
                // Disposes every connector, write and forget subscription before the base stop
                // runs, so no callback from this session reaches the view afterwards.
                disposables.clear()
                super.stop()
            }
        }

        /**
         * Must be called before start(); unless connected mode is set, start() and stop() do nothing.
         */
        fun setMode(connected: Boolean) {
            modeConnected = connected
        }

        /**
         * Writes the lock state to each locus that already holds a button value; a locus with no
         * value (for example one side not connected) is skipped entirely. Success leaves the
         * snapshot as set, while initButtonsSubscription refreshes the view whenever the connector
         * emits a button value. On failure only that locus is restored and the view is refreshed.
         */
        fun updateProcessorButtonLocked(locked: Boolean) {
            val controlValue = if (locked) {
                ProcessorButtonsVal.Enum.LOCKED
            } else {
                ProcessorButtonsVal.Enum.UNLOCKED
            }
            val value = ProcessorButtonsVal(controlValue)

            // Each locus gets its own write and its own rollback, so one side can fail and revert
            // while the other keeps the new value.
            Locus.values.forEach { locus ->
                val originalValue =
                        processorButtonControl.get(locus)?.processorButton
                originalValue?.let {
                    updateProcessorButton(locus) { copy(processorButton = value.get()) }

                    // subscribeOn moves the write to the io scheduler; observeOn brings the
                    // rollback back to the main thread, where every snapshot update in this
                    // presenter runs.
                    val updateDisposable = service
                            .flatMapCompletable { service ->
                                service.connectors[locus].control.processorButtons.write(value)
                            }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ /* Success - do nothing */ }, {
                                // Failure - reset the locked status to original status
                                updateProcessorButton(locus) { copy(processorButton = originalValue) }
                                applyView { onProcessorButtonsUpdated(processorButtonControl, isSynced) }
                            })
                    disposables += updateDisposable
                }
            }
        }

        /**
         * Same per-locus optimistic write as the button lock, but the view is updated immediately
         * after the snapshot change instead of waiting for the connector.
         */
        fun updateProcessorBeepEnabled(enabled: Boolean) {
            val controlValue = if (enabled) {
                ProcessorBeepsVal.Enum.ENABLED
            } else {
                ProcessorBeepsVal.Enum.DISABLED
            }
            val value = ProcessorBeepsVal(controlValue)

            Locus.values.forEach { locus ->
                val originalValue =
                        processorBeepControl.get(locus)?.processorBeep
                originalValue?.let {
                    updateProcessorBeep(locus) { copy(processorBeep = value.get()) }
                    applyView { onProcessorBeepsUpdated(processorBeepControl) }

                    val updateDisposable = service
                            .flatMapCompletable { service ->
                                service.connectors[locus].control.processorBeeps.write(value)
                            }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ /* Success - do nothing */ }, {
                                // Failure - reset the beeps enabled status to original status
                                updateProcessorBeep(locus) { copy(processorBeep = originalValue) }
                                applyView { onProcessorBeepsUpdated(processorBeepControl) }
                            })
                    disposables += updateDisposable
                }
            }
        }

        /**
         * Sets the tap control for each locus that has a value and writes it to that connector.
         */
        fun updateProcessorDoubleTapControlValue(newValue: ProcessorTapControlVal.Enum) {
            Locus.values.forEach { locus ->
                val originalValue =
                        processorDoubleTapControl.get(locus)?.processorTapControl
                originalValue?.let { original ->
                    updateProcessorDoubleTapControl(locus) { copy(processorTapControl = newValue) }

                    // The filter turns the Single into a Maybe: a connector whose capabilities
                    // lack tap control completes without a write, so no rollback happens and the
                    // snapshot keeps newValue.
                    val updateDisposable = service
                            .map { it.connectors[locus] }
                            .filter { it.processorCapabilities.value!!.hasProcessorTapControl }
                            .flatMapCompletable { connector ->
                                connector.control.processorTapControl.write(ProcessorTapControlVal(newValue)) }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ /* Success - do nothing */ }, {
                                // Failure - reset the tap control to original value
                                updateProcessorDoubleTapControl(locus) {
                                    copy(processorTapControl = original)
                                }
                                applyView {
                                    onProcessorDoubleTapControlUpdated(
                                            processorDoubleTapControl)
                                }
                            })
                    disposables += updateDisposable
                }
            }
        }

        /**
         * position is an index into ProcessorLightsVal.Enum.values(): 0 selects the first
         * constant, and an index outside the enum throws before any locus is touched.
         */
        fun updateProcessorLightPosition(position: Int) {
            val value = ProcessorLightsVal(ProcessorLightsVal.Enum.values()[position])

            Locus.values.forEach { locus ->
                val originalValue = processorLightControl.get(locus)?.processorLight
                originalValue?.let {
                    updateProcessorLight(locus) { copy(processorLight = value.get()) }
                    applyView { onProcessorLightsUpdated(processorLightControl) }

                    val updateDisposable = service
                            .flatMapCompletable { service ->
                                service.connectors[locus].control.processorLights.write(value)
                            }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ /* Success - do nothing */ }, {
                                // Failure - reset the light position to original position
                                updateProcessorLight(locus) { copy(processorLight = originalValue) }
                                applyView { onProcessorLightsUpdated(processorLightControl) }
                            })
                    disposables += updateDisposable
                }
            }
        }

        /**
         * Chains a Bluetooth check, the streaming count, clearing stored processors and deleting
         * all device tokens, then reports the count to the view. If ensureBluetooth ends empty,
         * the later steps are skipped and the view gets neither a finish nor an error.
         */
        fun forgetProcessors() {

            // The onRequestBluetooth callback asks the view to prompt the user; the answer comes
            // back through onRequestBluetoothResponse.
            val subscription = requestBluetooth.ensureBluetooth({
                applyView {
                    onRequestBluetooth()
                }
            })
                    .flatMapSingleElement { service }

                    // Calculate the CONNECTED processor streaming count from the SPAPI service
                    // BEFORE attempting to forget everything
                    .flatMapSingleElement { spapiService ->
                        spapiService.countStreamingEnabled
                    }

                    .flatMapSingleElement { countStreamingEnabled ->
                        applyView {
                            onShowForgetProcessorsProgress()
                        }
                        // Stored processors are cleared first and tokens deleted second, on the io
                        // scheduler; the count captured earlier is re-emitted only after both
                        // complete.
                        daoCleaner.forgetProcessors()
                            .andThen(deviceTokenManager
                                .flatMapCompletable(SpapiDeviceTokenManager::deleteAllTokens))
                            .subscribeOn(Schedulers.io())
                            .andThen(Single.just(countStreamingEnabled))
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ countStreamingEnabled ->
                        analyticsLogger.clearRecipientConfiguration()
                        applyView {
                            onFinishForgetProcessors(countStreamingEnabled)
                        }
                    }, {
                        // A failure in any step, including the Bluetooth check or the count, ends
                        // up here as ClearPairingFailed.
                        SLog.w("Clear pairing failed", it)
                        applyView {
                            showError(SettingsProcessorSettings.Error.ClearPairingFailed())
                        }
                    })
            disposables += subscription
        }

        /**
         * Each init reads the connector's current value and processorCapabilities.value with !!,
         * so both must already be present when the connector is usable. The capabilities
         * subscription is started last, after the four snapshots hold an entry for this locus that
         * it can update.
         */
        private fun SpapiConnector.initSubscriptions() {
            initButtonsSubscription()
            initBeepsSubscription()
            initLightsSubscription()
            initDoubleTapSubscription()
            initProcessorCapabilitiesSubscription()
        }

        /**
         * Seeds this connector's locus with its current value and availability, then mirrors every
         * emitted button value into the snapshot and the view.
         */
        private fun SpapiConnector.initButtonsSubscription() {
            val originalValue = processorButtons.value!!
            processorButtonControl.set(locus,
                ProcessorButtonValue(originalValue, isAvailable = processorCapabilities.value!!
                    .hasProcessorButtonsControl))

            val subscription = processorButtons.subscribe { button ->
                updateProcessorButton(locus) { copy(processorButton = button.value().get()) }
                applyView { onProcessorButtonsUpdated(processorButtonControl, isSynced) }
            }
            disposables += subscription
        }

        /**
         * Seeds and then mirrors this locus's beep setting, pushing each change to the view.
         */
        private fun SpapiConnector.initBeepsSubscription() {
            val originalValue = processorBeeps.value!!
            processorBeepControl.set(locus,
                    ProcessorBeepValue(originalValue, isAvailable = processorCapabilities.value!!
                        .hasProcessorBeepsControl))

            val subscription = processorBeeps.subscribe { beep ->
                updateProcessorBeep(locus) { copy(processorBeep = beep.value().get()) }
                applyView { onProcessorBeepsUpdated(processorBeepControl) }
            }
            disposables += subscription
        }

        /**
         * Seeds and then mirrors this locus's tap control setting, pushing each change to the
         * view.
         */
        private fun SpapiConnector.initDoubleTapSubscription() {
            val originalValue = processorTapControl.value!!
            processorDoubleTapControl.set(locus,
                    ProcessorTapControlValue(originalValue, isAvailable = processorCapabilities.value!!
                        .hasProcessorTapControl))

            val subscription = processorTapControl.subscribe { tapControl ->
                updateProcessorDoubleTapControl(locus) { copy(processorTapControl = tapControl.value().get()) }
                applyView { onProcessorDoubleTapControlUpdated(processorDoubleTapControl) }
            }
            disposables += subscription
        }

        /**
         * Seeds and then mirrors this locus's light setting, pushing each change to the view.
         */
        private fun SpapiConnector.initLightsSubscription() {
            val originalValue = processorLights.value!!
            processorLightControl.set(locus,
                    ProcessorLightValue(originalValue, isAvailable = processorCapabilities.value!!
                        .hasProcessorLightsControl))

            val subscription = processorLights.subscribe { light ->
                updateProcessorLight(locus) { copy(processorLight = light.value().get()) }
                applyView { onProcessorLightsUpdated(processorLightControl) }
            }
            disposables += subscription
        }

        /**
         * On each capabilities emission, all four snapshots get a new isAvailable flag for this
         * locus, but the view only receives onSyncChanged here.
         */
        private fun SpapiConnector.initProcessorCapabilitiesSubscription() {
            val subscription = processorCapabilities.subscribe { processorCapabilities ->
                updateProcessorButton(locus) { copy(
                    isAvailable = processorCapabilities.hasProcessorButtonsControl) }

                updateProcessorBeep(locus) { copy(
                    isAvailable = processorCapabilities.hasProcessorBeepsControl) }

                updateProcessorLight(locus) { copy(
                    isAvailable = processorCapabilities.hasProcessorLightsControl) }

                updateProcessorDoubleTapControl(locus) { copy(
                    isAvailable = processorCapabilities.hasProcessorTapControl) }

                applyView { onSyncChanged(isSynced) }
            }
            disposables += subscription
        }

        /**
         * Creates empty Controls on every start, so values from an earlier session never survive a
         * stop and restart. It then subscribes to laterality, to initialisation of each usable
         * connector, and to the combined sync state.
         */
        private fun startInternal() {
            processorButtonControl = Control(ControlTarget.PROCESSOR_BUTTON, BiPair.Nullable())
            processorBeepControl = Control(ControlTarget.PROCESSOR_BEEP, BiPair.Nullable())
            processorLightControl = Control(ControlTarget.PROCESSOR_LIGHT, BiPair.Nullable())
            processorDoubleTapControl = Control(ControlTarget.PROCESSOR_TAP_CONTROL, BiPair.Nullable())

            val connectorsDisposable = service
                    .flatMapObservable { it.connectors.laterality }
                    .subscribe { laterality ->
                        applyView { onLateralityChanged(laterality) }
                    }
            disposables += connectorsDisposable

            // observeOnMain makes the connector subscriptions and their snapshot updates start on
            // the main thread.
            val usableConnectorsDisposable = service
                    .observeOnMain()
                    .subscribe({ service ->
                        service.usableConnectors.forEach { it.initSubscriptions() }
                    }, {
                        // Shouldn't happen, but just in case
                        SLog.e("Failed to subscribe to changes", it)
                    })
            disposables += usableConnectorsDisposable

            // combineLatest waits until every usable connector's syncState has emitted once; it
            // ignores the emitted values and reads each syncStateValue instead. With two
            // connectors, one synced and one not, the result is false. With no usable connectors,
            // combineLatest completes without emitting, so isSynced stays false.
            // distinctUntilChanged drops repeats of the same flag.
            val syncStateDisposable = service
                .flatMapObservable { service ->
                        val syncStates = service.usableConnectors.map(SpapiConnector::syncState)
                        // True when every usable connector is synced
                        Observable.combineLatest(syncStates) { _ ->
                            service.usableConnectors.all { it.syncStateValue.isSynced }
                        }
                }
                .distinctUntilChanged()
                .observeOnMain()
                .subscribe { isSynced ->
                    this.isSynced = isSynced
                    // Buttons are pushed together with the flag because onProcessorButtonsUpdated
                    // takes the synced state as an argument.
                    applyView {
                        onSyncChanged(isSynced)
                        onProcessorButtonsUpdated(processorButtonControl, isSynced)
                    }
                }
            disposables += syncStateDisposable
        }

        /**
         * Replaces the Control with a copy so the view never holds the instance being changed. A
         * locus with no value stays empty, because get returns null and null is written back.
         */
        private fun updateProcessorButton(locus: Locus,
                updateBlock: ProcessorButtonValue.() -> ProcessorButtonValue) {

            processorButtonControl = processorButtonControl.copy().apply {
                set(locus, get(locus)?.run(updateBlock))
            }
        }

        private fun updateProcessorBeep(locus: Locus,
                updateBlock: ProcessorBeepValue.() -> ProcessorBeepValue) {

            processorBeepControl = processorBeepControl.copy().apply {
                set(locus, get(locus)?.run(updateBlock))
            }
        }

        /**
         * Shows the prompt with the tap control snapshot the presenter holds at that moment.
         */
        fun processDoubleTapControlSettingsItemClick() {
            applyView { onShowProcessorDoubleTapControlPrompt(processorDoubleTapControl) }
        }

        private fun updateProcessorDoubleTapControl(locus: Locus,
                updateBlock: ProcessorTapControlValue.() -> ProcessorTapControlValue) {

            processorDoubleTapControl = processorDoubleTapControl.copy().apply {
                set(locus, get(locus)?.run(updateBlock))
            }
        }

        private fun updateProcessorLight(locus: Locus,
                updateBlock: ProcessorLightValue.() -> ProcessorLightValue) {

            processorLightControl = processorLightControl.copy().apply {
                set(locus, get(locus)?.run(updateBlock))
            }
        }

        /**
         * Passes the user's answer to the RequestBluetooth helper that raised onRequestBluetooth
         * during forgetProcessors.
         */
        fun onRequestBluetoothResponse(allowed: Boolean) =
                requestBluetooth.onRequestBluetoothResponse(allowed)
    }

    sealed class Error : Screen.Error() {
        /**
         * Shown when any step of forgetProcessors fails.
         */
        class ClearPairingFailed : SettingsProcessorSettings.Error()
    }
}
