package com.privario.nucleussmart.controls.screen.status

import androidx.annotation.CallSuper
import androidx.annotation.VisibleForTesting
import com.privario.common.util.SLog
import com.privario.nucleussmart.controls.model.BatteryLevelState
import com.privario.nucleussmart.controls.model.BatteryType
import com.privario.nucleussmart.controls.model.ProcessorState
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.AlarmItem
import com.privario.sabretooth.model.AlarmType
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.ProcessorCapabilities
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.model.SyncState
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.privario.spapi.`val`.AudioInputTypeVal
import com.privario.spapi.`val`.AudioInputVal
import com.privario.spapi.`val`.DiagnosticsAudioLevelsVal
import com.privario.spapi.`val`.IntValue
import com.privario.spapi.`val`.StatusCurrentAudioInputActiveVal
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

object DetailedProcessorStatus {

    /**
     * Pause in milliseconds before each audio level read in readAudioLevel, which paces the
     * polling loop.
     */
    @VisibleForTesting
    const val READ_VOLUME_DELAY = 250L

    /**
     * The definition of various possible errors that can occur for this screen.
     */
    sealed class Error : Screen.Error()

    /** Defines a contract between the presenter and it's view. */
    interface View : Screen.View<Error> {

        /**
         * Show the battery state.
         *
         * @param state The current battery state to show.
         * @param locus The connected processor locus provided the sent battery state.
         */
        fun changeBatteryState(state: BatteryLevelState, locus: Locus)

        /**
         * Show the initial battery state.
         *
         * @param state The current battery state to show.
         * @param locus The connected processor locus provided the sent battery state.
         */
        fun initBatteryState(state: BatteryLevelState, locus: Locus)

        /**
         * Show the processor state.
         *
         * @param state The current processor state to show.
         * @param locus The connected processor locus provided the sent processor state.
         */
        fun changeProcessorState(state: ProcessorState, locus: Locus)

        /**
         * Show the initial processor state.
         *
         * @param state The current processor state to show.
         * @param locus An initial Locus that represents an usable Processor.
         */
        fun initProcessorState(state: ProcessorState, locus: Locus)

        /**
         * Show the processor connect status.
         *
         * @param connected true if connected.
         * @param locus The connected processor locus provided the sent value connected.
         */
        fun setProcessorConnected(connected: Boolean,
                                  locus: Locus,
                                  isInit: Boolean)

        /**
         * Change input type.
         *
         * @param input:          An [AudioInputVal] containing an audio input type.
         * @param locus: The connected processor locus provided the sent value connected.
         */
        fun changeAudioSource(input: AudioInputVal, locus: Locus)

        /**
         * Change audio level.
         *
         * @param level:             Audio level value.
         * @param locus: The connected processor locus provided the sent value connected.
         */
        fun changeAudioLevel(level: Float, locus: Locus)

        /**
         * Update availability of widget screen features.
         *
         * @param availabilityStates:     An [AvailabilityStates] wanted to update processor feature availability.
         * @param locus: The connected processor locus provided the sent [AvailabilityStates].
         */
        fun updateAvailabilityStates(availabilityStates: AvailabilityStates,
                                     locus: Locus)

        /**
         * Called together with updateAvailabilityStates each time availability is refreshed.
         */
        fun setBatteryType(type: BatteryType, locus: Locus)

        /**
         * Receives CP1000 when the connector reports no model.
         */
        fun initProcessorModel(model: ProcessorModel, locus: Locus)

    }

    /**
     * Present [com.privario.nucleussmart.controls.screen.status.DetailedProcessorStatus].
     */
    class Presenter @Inject constructor(override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>) : Screen.Presenter<View>(),
            BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

        /** The disposables used to track subscriptions. */
        private val disposables = CompositeDisposable()

        /**
         * Connect to spapi.
         */
        @CallSuper
        override fun connectSpapi() {
            // Kept only to mark the override with CallSuper.
            super.connectSpapi()
        }

        /**
         * Disconnect to spapi.
         */
        @CallSuper
        override fun disconnectSpapi() {
            super.disconnectSpapi()
        }

        /**
         * Use for showing correct screen features state e.g 'Detailed Processor Status' only for connected processor.
         *
         * @param connector: [SpapiConnector]
         */
        private fun updateAvailabilityStates(connector: SpapiConnector) {

            val capabilities = connector.capabilities

            // On the handler's own thread the view is updated directly. From other threads the
            // update is posted to the handler, so the view is only ever touched on the looper
            // thread.
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { view ->
                    view.setBatteryType(getBatteryType(connector.capabilities), connector.locus)
                    view.updateAvailabilityStates(AvailabilityStates(isBatteryAvailable(capabilities),
                            isAudioLevelAvailable(capabilities),
                            capabilities.hasAlarmStatus),
                                                  connector.locus)
                }
            } else {
                handler.post {
                    ifViewAttached { view ->
                        view.setBatteryType(getBatteryType(connector.capabilities), connector.locus)
                        view.updateAvailabilityStates(AvailabilityStates(isBatteryAvailable(capabilities),
                                isAudioLevelAvailable(capabilities),
                                capabilities.hasAlarmStatus),
                                                      connector.locus)
                    }
                }
            }
        }

        /**
         * Set initial states for screen features.
         */
        fun requestProcessorInitialState() {
            // Ensures a service reference exists before usableConnectors is read. Without a
            // reference the loop does nothing.
            connectSpapi()
            SLog.d("requestProcessorInitialState usableConnectors count: " + serviceConnector.serviceReference?.usableConnectors?.size)
            val serviceReference = serviceConnector.serviceReference
            serviceReference?.usableConnectors?.forEach { connector ->

                updateAvailabilityStates(connector)

                // A connector with no reported model is treated as CP1000.
                val model = connector.processorModel ?: ProcessorModel.CP1000
                if (Thread.currentThread() == handler.looper.thread) {
                    ifViewAttached { view -> view.initProcessorModel(model, connector.locus) }
                } else {
                    handler.post {
                        ifViewAttached { view -> view.initProcessorModel(model, connector.locus) }
                    }
                }

                // An unsynced connector is marked disconnected with isInit true, so the view can
                // tell initial state apart from a live sync update.
                if (!connector.isSynced) {
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached { view -> view.setProcessorConnected(false, connector.locus, true) }
                    } else {
                        handler.post {
                            ifViewAttached { view -> view.setProcessorConnected(false, connector.locus, true) }
                        }
                    }
                }

                if (connector.isSynced && isAudioLevelAvailable(connector.capabilities)) {
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached { view -> view.changeAudioSource(getInputType(connector), connector.locus) }
                    } else {
                        handler.post {
                            ifViewAttached { view -> view.changeAudioSource(getInputType(connector), connector.locus) }
                        }
                    }
                }

                // Return initial alarm status
                val alarms = serviceReference!!.connectors.alarms.value!!

                val initialProcessorState = getProcessorStatus(connector, alarms)

                // Only abnormal states are pushed here, because a normal state needs no initial
                // change on the view.
                if (!initialProcessorState.isNormal) {
                    if (Thread.currentThread() == handler.looper.thread){
                        ifViewAttached { view -> view.changeProcessorState(initialProcessorState, connector.locus) }
                    } else {
                        handler.post {
                            ifViewAttached { view -> view.changeProcessorState(initialProcessorState, connector.locus) }
                        }
                    }
                }

                if (connector.isSynced && isBatteryAvailable(connector.capabilities)) {
                    val initialBatteryLevelState = getBatteryLevelState(connector)

                    // Only a charging error is pushed initially; ordinary battery levels arrive
                    // through the battery subscription in setup.
                    if (initialBatteryLevelState.isChargingError) {
                        if (Thread.currentThread() == handler.looper.thread){
                            ifViewAttached { view -> view.changeBatteryState(initialBatteryLevelState, connector.locus) }
                        } else {
                            handler.post {
                                ifViewAttached { view -> view.changeBatteryState(initialBatteryLevelState, connector.locus) }
                            }
                        }
                    }
                }

            }

            // The connection is held only for this synchronous pass. Work posted to the handler
            // runs after this call and uses values already captured.
            disconnectSpapi()
        }

        /**
         * Setup for presenting the screen.
         */
        fun setup() {
            // This connection stays open until clear() calls disconnectSpapi.
            connectSpapi()

            // loop all locus existing locus values.
            Locus.values.forEach { locus ->

                /**
                 *  Subscribe for changing available states of screen features depending on processor capabilities,
                 *  where states are depending on their connector connection and sync status.
                 */
                disposables += getConnectorObservable(locus, SpapiConnector::getConnectorUpdates)
                        .filter { it.isSynced }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { connector ->
                            updateAvailabilityStates(connector)
                        }

                /**
                 * Subscribe for changing Procesor sync status
                 */
                disposables += getConnectorObservable(locus) { connector -> connector.syncedUpdates }
                        .map { connector -> connector.isSynced }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { isSynced ->
                            if (Thread.currentThread() == handler.looper.thread){
                                ifViewAttached { view -> view.setProcessorConnected(isSynced, locus, false) }
                            } else {
                                handler.post {
                                    ifViewAttached { view -> view.setProcessorConnected(isSynced, locus, false) }
                                }
                            }
                        }


                /**
                 * Subscribe for changing battery level state e.g "Charging", "Battery Flat" etc
                 */
                disposables += getConnectorObservable(locus) { connector -> connector.batteryUpdates }
                        .filter { it.isSynced && isBatteryAvailable(it.capabilities) }
                        .map { connector -> getBatteryLevelState(connector) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { state ->
                            if (Thread.currentThread() == handler.looper.thread){
                                ifViewAttached { view -> view.changeBatteryState(state, locus) }
                            } else {
                                handler.post {
                                    ifViewAttached { view -> view.changeBatteryState(state, locus) }
                                }
                            }
                        }

                /**
                 * Subscribe for changing wired audio input type status:
                 */
                disposables += getConnectorObservable(locus) { connector -> connector.getAudioInputUpdates() }
                        .filter { it.isSynced && isAudioLevelAvailable(it.capabilities) }
                        .map { connector -> getInputType(connector) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { inputType ->
                            if (Thread.currentThread() == handler.looper.thread){
                                ifViewAttached { view -> view.changeAudioSource(inputType, locus) }
                            } else {
                                handler.post {
                                    ifViewAttached { view -> view.changeAudioSource(inputType, locus) }
                                }
                            }
                        }

                /**
                 * Subscribe for listening Audio Volume level changes.
                 */
                disposables += getConnectorObservable(locus) { connector ->
                    Observable.switchOnNext(connector.syncState.map {
                        if (connector.isSynced && isAudioLevelAvailable(connector.capabilities)) {
                            readAudioLevel(connector)
                                    .map { audioLevel -> extractLevel(audioLevel, connector) }
                                    .distinctUntilChanged()
                                    .toObservable()
                        } else {
                            Observable.empty()
                        }
                    })
                }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { audioLevel ->
                                    if (Thread.currentThread() == handler.looper.thread){
                                        ifViewAttached { view -> view.changeAudioLevel(audioLevel, locus) }
                                    } else {
                                        handler.post {
                                            ifViewAttached { view -> view.changeAudioLevel(audioLevel, locus) }
                                        }
                                    }
                                },
                                { SLog.d("Unable to read audio level value.", it) })

                /**
                 * Subscribe for changing processor status:
                 */
                disposables += getConnectorObservable(locus) { connector ->
                    Observable.combineLatest(
                            service.flatMapObservable { service -> service.connectors.alarms },
                            connector.syncState,
                            BiFunction { alarms: List<AlarmItem>,
                                         _: SyncState ->
                                alarms
                            })
                            .filter {
                                connector.capabilities.hasAlarmStatus
                            }
                            .map { alarms -> getProcessorStatus(connector, alarms) }
                }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { state ->
                            if (Thread.currentThread() == handler.looper.thread){
                                ifViewAttached { view -> view.changeProcessorState(state, locus) }
                            } else {
                                handler.post {
                                    ifViewAttached { view -> view.changeProcessorState(state, locus) }
                                }
                            }
                        }

            }
        }

        /**
         * Get a [SpapiConnector] based observable for the specified locus. The returned [Observable] is fully
         * managed, work correctly when:
         *
         * - On service changes and the connector was removed / added
         * - On usability changes of the connector and it was temporarily disabled / enabled
         * - When the desired underlying connector observable should be subscribed for updates
         *
         * @param locus The locus to get the connector for.
         * @param observableProvider The observable to subscribe for, e.g. connectors battery status or rapid connector
         *      updates.
         * @return A [Observable] that can be subscribed for updates for the desired connector.
         */
        private fun <T> getConnectorObservable(locus: Locus,
                                               observableProvider: (SpapiConnector) -> Observable<T>): Observable<T> {
            // The connector is looked up per service emission and per locus. The whole chain
            // subscribes on the computation scheduler, so subscribers must move to the main thread
            // before touching the view.
            return service.flatMapObservable { service ->
                val connector = service.connectors[locus]

                // switchOnNext drops the previous inner stream whenever usability changes. An
                // unusable connector therefore emits nothing until it becomes usable again, and a
                // new provider stream is then subscribed.
                Observable.switchOnNext(
                        connector.usabilityState.map { isUsable -> if (isUsable) observableProvider(connector) else Observable.empty() })
            }.subscribeOn(Schedulers.computation())
        }

        /**
         * Clear any subscriptions performed by [setup].
         *
         * Should be called when the screen is removed.
         */
        fun clear() {
            // clear() keeps the container reusable, so setup can subscribe again later. Calling
            // setup twice without clear duplicates every subscription.
            disposables.clear()
            disconnectSpapi()
        }

        // region : Get status helpers

        /**
         * Maps the raw audio level of the current audio input to a relative level.
         */
        private fun extractLevel(audioLevels: DiagnosticsAudioLevelsVal, connector: SpapiConnector): Float {
            // A null or unlisted input type falls through to the accessory level. With a wired
            // accessory, the accessory level is used only while that input is reported active;
            // otherwise the microphone level is used.
            val level = when (connector.currentAudioInputType.value) {
                AudioInputTypeVal.Enum.MICS_ONLY -> audioLevels.mic
                AudioInputTypeVal.Enum.TELECOIL,
                AudioInputTypeVal.Enum.AUTO_TELECOIL -> audioLevels.telecoil
                AudioInputTypeVal.Enum.WIRED_ACCESSORY ->
                    if (connector.audioInputState.value == StatusCurrentAudioInputActiveVal.Enum.ACTIVE) {
                        audioLevels.accessory
                    } else {
                        audioLevels.mic
                    }
                else -> audioLevels.accessory
            } as IntValue.UInt8

            // Maps the raw 8-bit level to a relative value: 20 gives 0.0 and 100 gives 1.0, so 60
            // gives (60 - 20) / 80 = 0.5. Raw values below 20 come out negative and values above
            // 100 exceed 1.0; nothing clamps the result.
            return (level.get().toShort().toFloat() - 20) / 80
        }

        /**
         * Extracts the [ProcessorState] of the connector from the given alarms.
         *
         * @param connector: Connector, we use it for comparison to extract alarms of the connector
         *
         * @return ProcessorState: represent the state of the processor parts.
         */
        private fun getProcessorStatus(connector: SpapiConnector, alarms: List<AlarmItem>): ProcessorState {
            // When unsynced, or when any Bluetooth-off alarm is present for any locus, the default
            // ProcessorState is returned. Per-part alarms are then not evaluated.
            if (!connector.isSynced || alarms.find { alarm -> (alarm.type == AlarmType.UNILATERAL_BLUETOOTH_OFF) || (alarm.type == AlarmType.BILATERAL_BLUETOOTH_OFF) } != null) {
                return ProcessorState()
            }

            val currentConnectorAlarms = ArrayList<AlarmItem>()

            for (alarm in alarms) {
                if (alarm.locus == connector.locus) {
                    currentConnectorAlarms.add(alarm)
                }
            }

            // Only CP1150 uses the reduced layout. Every other model, including a null model, is
            // evaluated with the fuller per-part layout.
            val isSp20 = connector.processorModel == ProcessorModel.CP1150

            return if (isSp20) {
                extractSp20ProcessorState(currentConnectorAlarms)
            } else {
                extractSp17ProcessorState(currentConnectorAlarms)
            }
        }

        private fun extractSp20ProcessorState(currentConnectorAlarms: List<AlarmItem>): ProcessorState {
            var hasBatteryAlert = false
            var hasSpProblemAlert = false;
            for (alarmItem in currentConnectorAlarms) {
                when (alarmItem.type) {
                    AlarmType.BATTERY_FLAT,
                    AlarmType.BATTERY_LOW,
                    AlarmType.BATTERY_HEALTH_CRITICAL,
                    AlarmType.BATTERY_HEALTH_DEPLETED,
                    AlarmType.CHARGING_PAUSED_GENERAL,
                    AlarmType.CHARGING_PAUSED_TOO_COLD,
                    AlarmType.CHARGING_PAUSED_TOO_HOT -> {
                        hasBatteryAlert = true
                    }

                    AlarmType.IMPLANT_ID_FAILED,
                    AlarmType.COIL_CABLE_FAULT,
                    AlarmType.COIL_UNCOUPLED,
                    AlarmType.INCORRECT_OR_UNSUPPORTED_COIL_TYPE,
                    AlarmType.INCORRECT_ACO,
                    AlarmType.NO_SOUND_FAULT,
                    AlarmType.SP_FOR_SERVICE,
                    AlarmType.SP_CORRUPT_MAPS,
                    AlarmType.SP_TOO_COLD,
                    AlarmType.SP_TOO_HOT -> {
                        hasSpProblemAlert = true
                    }
                    else -> {
                        // Ignore
                    }

                }
            }

            // This layout reports only the battery and sound processor parts. The other three
            // positions are always 0, because coil, implant and ACO alarms are folded into the
            // processor problem flag.
            return ProcessorState(
                0,
                0,
                getPartState(hasBatteryAlert),
                0,
                getPartState(hasSpProblemAlert))
        }

        private fun extractSp17ProcessorState(currentConnectorAlarms: List<AlarmItem>): ProcessorState {
            var hasBatteryAlert = false
            var hasAcoAlert = false

            var hasImplantAlert = false
            var hasCoilAlert = false

            var hasProcessorAlert = false
            for (alarmItem in currentConnectorAlarms) {
                when (alarmItem.type) {
                    AlarmType.BATTERY_FLAT,
                    AlarmType.BATTERY_LOW,
                    AlarmType.BATTERY_HEALTH_CRITICAL,
                    AlarmType.BATTERY_HEALTH_DEPLETED,
                    AlarmType.CHARGING_PAUSED_GENERAL,
                    AlarmType.CHARGING_PAUSED_TOO_COLD,
                    AlarmType.CHARGING_PAUSED_TOO_HOT -> {
                        hasBatteryAlert = true
                    }

                    AlarmType.INCORRECT_ACO -> hasAcoAlert = true

                    AlarmType.IMPLANT_ID_FAILED,
                    AlarmType.COIL_CABLE_FAULT,
                    AlarmType.COIL_UNCOUPLED,
                    AlarmType.INCORRECT_OR_UNSUPPORTED_COIL_TYPE -> {
                        // Implant and coil share the same alarm set, so these two part states are
                        // always equal.
                        hasImplantAlert = true
                        hasCoilAlert = true
                    }

                    AlarmType.NO_SOUND_FAULT,
                    AlarmType.SP_FOR_SERVICE,
                    AlarmType.SP_CORRUPT_MAPS,
                    AlarmType.SP_TOO_COLD,
                    AlarmType.SP_TOO_HOT -> {
                        hasProcessorAlert = true
                    }
                    else -> {
                        // Ignore
                    }
                }
            }

            // The argument order is implant, coil, battery, ACO, processor. It must match the
            // positional order the extractSp20ProcessorState call relies on.
            return ProcessorState(
                getPartState(hasImplantAlert),
                getPartState(hasCoilAlert),
                getPartState(hasBatteryAlert),
                getPartState(hasAcoAlert),
                getPartState(hasProcessorAlert))
        }

        /**
         * Use for getting the battery type supported by the processor.
         *
         * @param capabilities: Capabilities, we use it to extract useful information from capabilities
         *
         * @return BatteryType: represent the battery type.
         */
        private fun getBatteryType(capabilities: ProcessorCapabilities): BatteryType =
            if (isRechargeableBatteryAvailable(capabilities)) BatteryType.RECHARGEABLE else BatteryType.NORMAL

        /**
         * Use for reading the current battery level state of the connector.
         *
         * @param connector: Connector, we read the battery values from it
         *
         * @return BatteryLevelState: represent a level value of the battery.
         */
        private fun getBatteryLevelState(connector: SpapiConnector): BatteryLevelState {
            // All four values must already be read. The non-null assertions throw otherwise, so
            // callers gate this on sync and battery capability.
            val batteryState = connector.battery.value!!
            val batteryCharge = connector.batteryCharge.value!!
            val chargingState = connector.batteryChargingStatus.value!!
            val chargingStateVal = chargingState.chargingState!!.get()

            return BatteryLevelState(batteryState, batteryCharge, chargingStateVal)
        }

        /**
         * Use for generating a truth value of true/false depending on the battery existence
         *
         * @param capabilities: Capabilities, we use it to extract useful information from capabilities
         *
         * @return Boolean: true if the battery status is available.
         */
        private fun isBatteryAvailable(capabilities: ProcessorCapabilities) =
                capabilities.hasBatteryStatus

        /**
         * Use for generating a truth value of true/false depending on the battery existence
         *
         * @param capabilities: Capabilities, we use it to extract useful information from capabilities
         *
         * @return Boolean: true if battery is recharge type.
         */
        private fun isRechargeableBatteryAvailable(capabilities: ProcessorCapabilities) =
                isBatteryAvailable(capabilities) && capabilities.hasBatteryChargeStatus && capabilities.hasBatteryChargingStatus

        /**
         * Use for getting the current audio input of the connector.
         *
         * @param connector: Connector, we read the current audio input type and audio inputs from it
         *
         * @return AudioInputVal: represent an input type for showing as widget audio level input type.
         */
        private fun getInputType(connector: SpapiConnector): AudioInputVal {
            // Both values must already be read. The non-null assertions throw if the connector has
            // not populated them yet.
            val inputType = connector.currentAudioInputType.value!!
            val audioInputs: Iterable<AudioInputVal> = connector.audioInputs.value!!

            // Uses the advertised input entry that matches the current type. If there is none, a
            // bare AudioInputVal carrying only the type is built, so the view always receives an
            // input.
            val input = audioInputs.firstOrNull { it.audioInputType!!.get() == inputType }
            return input ?: AudioInputVal().apply {
                this.audioInputType = AudioInputTypeVal(inputType)
            }
        }

        /**
         * Use for checking whether the processor supports Audio & Level feature
         *
         * @param capabilities: Capabilities, we use it to extract useful information from capabilities
         *
         * @return Boolean: true if the audio & level feature status is available.
         */
        private fun isAudioLevelAvailable(capabilities: ProcessorCapabilities) =
                capabilities.hasAudioLevelStatus &&
                        capabilities.hasCurrentAudioInputControl &&
                        capabilities.hasAudioLevelsDiagnostics

        /**
         * Part states are encoded as 1 for alert and 0 for no alert.
         */
        private fun getPartState(hasAlert: Boolean): Int = if (hasAlert) 1 else 0

        // endregion

        // region : Read helper

        /**
         * Reads the [DiagnosticsAudioLevelsVal] changes from the connector.
         *
         * @param connector The connector to read from.
         * @return A [Flowable] that can be registered for audio levels result.
         */
        private fun readAudioLevel(connector: SpapiConnector): Flowable<DiagnosticsAudioLevelsVal> = connector
                .diagnostics
                .audioLevels
                .read()
                .delaySubscription(READ_VOLUME_DELAY, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .repeatUntil { !connector.isSynced }
                .onErrorResumeNext { _: Throwable ->
                    readAudioLevel(connector)
                }

        // endregion

        // region : BaseSpapiConnected Adapter

        override val service: Single<BaseSpapiService>
            // The explicit super<BaseSpapiConnected> calls pick the interface implementation where
            // Screen.Presenter and BaseSpapiConnected both declare these members.
            get() = super<BaseSpapiConnected>.service

        override fun spapiConnected(completable: Completable): Completable {
            return super<BaseSpapiConnected>.spapiConnected(completable)
        }

        override fun <T : Any> spapiConnected(single: Single<T>): Single<T> {
            return super<BaseSpapiConnected>.spapiConnected(single)
        }

        override fun <T : Any> spapiConnected(maybe: Maybe<T>): Maybe<T> {
            return super<BaseSpapiConnected>.spapiConnected(maybe)
        }

        override fun <T : Any> spapiConnected(observable: Observable<T>): Observable<T> {
            return super<BaseSpapiConnected>.spapiConnected(observable)
        }

        // endregion
    }

    /**
     * isProcessorAvailable is filled from capabilities.hasAlarmStatus.
     */
    data class AvailabilityStates(val isBatteryAvailable: Boolean = false,
                                  val isAudioLevelAvailable: Boolean = false,
                                  val isProcessorAvailable: Boolean = false)
}
