/*
 * Drives a root controls screen that shows a volume control, a program control and an audio source
 * control. Each control holds a left and a right value, rebuilt from SpapiConnector state whenever
 * that state changes. The set methods take user edits: they change the local value first, count
 * the request as pending and write it to the devices, and while a side's counter is above zero the
 * rebuilds keep the local choice instead of the device-reported one. The presenter also relays
 * laterality, the persisted expanded control id and in-app notifications that combine alarms with
 * a system-sounds prompt. start must run before any set or rebuild call, because the controls are
 * lateinit and assigned there.
 */
package com.privario.nucleussmart.controls.screen.control

import android.util.SparseBooleanArray
import androidx.annotation.VisibleForTesting
import com.privario.common.util.SLog
import com.privario.nucleussmart.controls.model.AudioSourceValue
import com.privario.nucleussmart.controls.model.InAppNotifications
import com.privario.nucleussmart.controls.model.LevelScale
import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.nucleussmart.controls.model.ProgramValue
import com.privario.nucleussmart.controls.model.UnifiedLevelChangeStrategy
import com.privario.nucleussmart.controls.model.compareWith
import com.privario.nucleussmart.controls.util.clearAllAcknowledgeableAlarms
import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.nucleussmart.core.model.Control
import com.privario.nucleussmart.core.model.ControlTarget
import com.privario.nucleussmart.core.model.ControlValue
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.model.AcknowledgeableAlarm
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.SyncState
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.rx.throttleLastWithFirst
import com.privario.sabretooth.screen.BasicSpapiConnectedPresenter
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.OsSettingsStateObservable
import com.privario.sabretooth.util.observeSystemSoundsDisableRequired
import com.privario.spapi.SpapiManager
import com.privario.spapi.`val`.AudioInputTypeVal
import com.privario.spapi.`val`.AudioInputVal
import com.privario.spapi.`val`.ControlActiveProgramVal
import com.privario.spapi.`val`.StatusClassifierVal
import com.privario.spapi.`val`.StatusCurrentAudioInputActiveVal
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject

@Suppress("MemberVisibilityCanBePrivate")
object RootControl {

    sealed class Error : Screen.Error()

    /**
     * Callbacks the presenter invokes through applyView; onControlsUpdated always receives the
     * controls getter, so only controls whose isAvailable is true reach the view.
     */
    interface View : Screen.View<Error> {
        fun onControlsUpdated(controls: List<Control<*>>)
        fun onExpandControl(id: Int, force: Boolean = false)
        fun onCollapseNotification()
        fun onExpandNotification(id: Int)
        fun onControlsExpanded()
        fun onControlsCollapsed()
        fun onDismissNotification(notification: AcknowledgeableAlarm)
        fun onShowMore(control: Control<*>)
        fun onLateralityChanged(laterality: Laterality)
        fun onShowSettingsAudioStreaming()
        fun onShowInAppNotifications(laterality: Laterality, notifications: InAppNotifications)
    }

    /**
     * Each subscription it makes is added to one CompositeDisposable, and stop clears that
     * disposable. Its state is read and written from computation, io and main-thread callbacks,
     * which is why the rebuild methods are synchronized and the connector fields are volatile.
     */
    class Presenter @Inject constructor(
        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
        private val settingsDao: SettingsDao,
        private val osSettingsStateObservable: OsSettingsStateObservable,
        private val spapiManager: SpapiManager
    ) : BasicSpapiConnectedPresenter<View>() {

        @VisibleForTesting
        companion object {
            /**
             * Display order applied by sort. A type missing from this list gets index -1 from
             * indexOf, so it sorts before all listed types.
             */
            private val ORDERED_AUDIO_INPUTS = listOf(
                AudioInputTypeVal.Enum.BLUETOOTH_LOW_ENERGY_AUDIO,
                AudioInputTypeVal.Enum.BLUETOOTH_BRIDGE,
                AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_1,
                AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_2,
                AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_3,
                AudioInputTypeVal.Enum.AUTO_TELECOIL,
                AudioInputTypeVal.Enum.TELECOIL,
                AudioInputTypeVal.Enum.WIRED_ACCESSORY,
                AudioInputTypeVal.Enum.MICS_ONLY
            )

            /**
             * A request counter above this value means a local change for that side is still being
             * written, so rebuilds keep the local value and ignore the device's.
             */
            private const val COUNTER_THRESHOLD = 0

            /**
             * Placeholder for both sides until the first rebuild with device data replaces it; the
             * program and audio source defaults below serve the same purpose.
             */
            private val DEFAULT_VOLUME = LevelValue.Basic(
                LevelScale.VOLUME,
                0,
                changeStrategy = UnifiedLevelChangeStrategy.MINIMUM_BASE
            )
            private val DEFAULT_PROGRAM = ProgramValue(
                ControlActiveProgramVal.Enum.PROG_1,
                emptyList(),
                StatusClassifierVal.Enum.INACTIVE
            )
            private val DEFAULT_AUDIO_SOURCE = AudioSourceValue(
                null,
                StatusCurrentAudioInputActiveVal.Enum.STANDBY,
                emptyList()
            )

            /**
             * Passed as milliseconds to throttleLastWithFirst in observeChanges, which limits how
             * often a usable side's combined changes reach the rebuild.
             */
            @VisibleForTesting
            const val THROTTLE_INTERVAL = 200L
        }

        /**
         * Cleared rather than disposed in stop, so a later start can add subscriptions to the same
         * container.
         */
        private val disposables = CompositeDisposable()

        /**
         * Written both by the service callback in start and inside observeChanges, possibly on
         * another thread, and read by the rebuild methods; any rebuild before the first write
         * throws because the property is lateinit.
         */
        @Volatile
        private lateinit var connectors: SpapiConnectors

        /**
         * Snapshot of the connectors whose isUsable is true, read by the get* capability helpers.
         * On an empty array each helper that uses all returns true and each one that uses any
         * returns false.
         */
        @Volatile
        private lateinit var usableConnectors: Array<SpapiConnector>

        /**
         * Each of these three fields is replaced by a new Control from updateVolume, updateProgram
         * or updateAudioSource instead of being changed in place, so an instance already handed on
         * keeps its values.
         */
        private lateinit var volumeControl: Control<LevelValue.Basic>
        private lateinit var programControl: Control<ProgramValue>
        private lateinit var audioSourceControl: Control<AudioSourceValue>

        // Per control target: counters of pending requests for the left side, the right side and both sides
        private var requestCounter: HashMap<ControlTarget, Triple<AtomicInteger, AtomicInteger, AtomicInteger>> =
            hashMapOf(
                ControlTarget.VOLUME to Triple(AtomicInteger(0), AtomicInteger(0), AtomicInteger(0)),
                ControlTarget.PROGRAM to Triple(AtomicInteger(0), AtomicInteger(0), AtomicInteger(0)),
                ControlTarget.AUDIO_SOURCE to Triple(AtomicInteger(0), AtomicInteger(0), AtomicInteger(0))
            )

        /**
         * Only stored and returned for callers; the presenter itself reads only the persisted id
         * from SettingsDao.
         */
        private var cachedExpandedTargetId: Int? = null

        /**
         * Resets the three controls to their defaults, then opens every subscription. The three
         * control pipelines share the same pattern: a change on the relevant device values
         * triggers a rebuild, and the view is told only when the rebuilt control differs from the
         * previous one.
         */
        override fun start() {
            super.start()

            volumeControl = Control(ControlTarget.VOLUME, BiPair.Nullable(DEFAULT_VOLUME, DEFAULT_VOLUME))
            programControl = Control(ControlTarget.PROGRAM, BiPair.Nullable(DEFAULT_PROGRAM, DEFAULT_PROGRAM))
            audioSourceControl = Control(
                ControlTarget.AUDIO_SOURCE,
                BiPair.Nullable(DEFAULT_AUDIO_SOURCE, DEFAULT_AUDIO_SOURCE)
            )

            // On the service's success, store the connectors and build all controls once, so the
            // view gets an initial list before any change stream has emitted.
            disposables += service
                .doOnSuccess { service ->
                    connectors = service.connectors
                    usableConnectors = service.usableConnectors.toTypedArray()
                    updateAllControls()
                    applyView { onControlsUpdated(controls) }
                }
                .subscribe()

            // Forward each laterality value of the connectors to the view on the main thread.
            disposables += service
                .flatMapObservable { it.connectors.laterality }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { laterality -> applyView { onLateralityChanged(laterality) } }

            // Volume pipeline: createVolumeObservable emits once every side has reported its
            // values, then on each later change.
            disposables += service
                .flatMapObservable { service ->
                    createVolumeObservable(service.connectors)
                }
                .doOnNext {
                    // Rebuilds both sides from the current connector state; the emitted item
                    // itself only signals that something changed.
                    updateVolumeControl()
                }
                .map {
                    // Reads the field after the rebuild, so distinctUntilChanged compares the
                    // newly assigned control with the one emitted last time.
                    volumeControl
                }
                .distinctUntilChanged()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { applyView { onControlsUpdated(controls) } }

            // Same pipeline shape as volume, driven by the program-related values.
            disposables += service
                .flatMapObservable { service ->
                    createProgramObservable(service.connectors)
                }
                .doOnNext {
                    updateProgramControl()
                }
                .map {
                    programControl
                }
                .distinctUntilChanged()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { applyView { onControlsUpdated(controls) } }

            // Same pipeline shape, driven by the four audio input values.
            disposables += service
                .flatMapObservable { service ->
                    createAudioSourcesObservable(service.connectors)
                }
                .doOnNext {
                    updateAudioSourceControl()
                }
                .map {
                    audioSourceControl
                }
                .distinctUntilChanged()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { applyView { onControlsUpdated(controls) } }

            // Each stored expanded control id is passed to the view without force.
            disposables += settingsDao.getExpandedRootControl()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { id -> applyView { onExpandControl(id) } }

            // In-app notifications can only be set up once the connectors are known, so this waits
            // for the service and then subscribes on the main thread.
            disposables += service
                .map { it.connectors }
                .observeOnMain()
                .subscribe { connectors ->
                    observeInAppNotifications(connectors)
                }
        }

        /**
         * Clearing disposes of any remote write still in flight; its doFinally still runs on
         * dispose, so that request's counter is still decremented.
         */
        override fun stop() {
            disposables.clear()

            super.stop()
        }

        fun more(control: Control<*>) {
            applyView { onShowMore(control) }
        }

        fun getCachedExpandedTargetId(): Int? {
            return cachedExpandedTargetId
        }

        fun setCachedExpandedTargetId(cachedExpandedTargetId: Int?) {
            this.cachedExpandedTargetId = cachedExpandedTargetId
        }

        /**
         * Only persists the id, and a null id is passed through unchanged; nothing is sent to the
         * view here.
         */
        fun setExpandedControl(id: Int?) {
            disposables += settingsDao.setExpandedRootControl(id)
                .subscribeOn(Schedulers.io())
                .subscribe()
        }

        fun processControlsExpanded() {
            applyView { onControlsExpanded() }
        }

        fun processControlsCollapsed() {
            applyView { onControlsCollapsed() }
        }

        /**
         * Clicks on an unfocused notification are ignored; otherwise the click toggles between
         * collapsing the expanded notification and expanding this one.
         */
        fun processAcknowledgeableAlarmClick(notification: AcknowledgeableAlarm, unfocused: Boolean, expanded: Boolean) {
            if (unfocused) return

            if (expanded) {
                applyView { onCollapseNotification() }
            } else {
                applyView { onExpandNotification(notification.id) }
            }
        }

        /**
         * The view drops the notification at once, while the device alarms for the same side are
         * cleared asynchronously.
         */
        fun processNotificationDismiss(notification: AcknowledgeableAlarm) {
            applyView { onDismissNotification(notification) }
            clearAcknowledgeableAlarms(notification.locus)
        }

        /**
         * For one side, switches to a new inner stream each time its usabilityState emits. A
         * usable side combines its values and emits only after every one of them has emitted at
         * least once. An unusable side emits a single Unit, so the rebuild still runs and marks
         * that side unavailable instead of waiting.
         */
        private fun observeChanges(
            locus: Locus,
            connectors: SpapiConnectors,
            controlValues: List<Observable<*>>
        ): Observable<Unit> =
            Observable.switchOnNext(connectors.get(locus).usabilityState.map { isUsable ->
                this.connectors = connectors
                // Refreshed on every usability change, so the capability helpers and the rebuild
                // that follows see the same set of usable sides.
                this.usableConnectors = connectors.filter { it.isUsable }.toTypedArray()

                if (isUsable) {
                    Observable.combineLatest(controlValues) { Unit }
                        .throttleLastWithFirst(THROTTLE_INTERVAL, TimeUnit.MILLISECONDS)
                } else {
                    Observable.just(Unit)
                }
            })

        /**
         * The four sources match exactly the values whose hasValue updateAudioSourceControl
         * checks, so a rebuild triggered here finds all of them present.
         */
        private fun createAudioSourcesObservable(connectors: SpapiConnectors) =
            combineControlChanges(connectors) { connector ->
                listOf(
                    connector.deviceConfiguration,
                    connector.currentAudioInputType,
                    connector.audioInputState,
                    connector.audioInputs
                )
            }

        /**
         * These three sources are exactly the values updateProgramControl checks with hasValue.
         */
        private fun createProgramObservable(connectors: SpapiConnectors) =
            combineControlChanges(connectors) { connector ->
                listOf(connector.deviceConfiguration, connector.classifier, connector.activeProgram)
            }

        /**
         * These three sources are exactly the values updateVolumeControl checks with hasValue.
         */
        private fun createVolumeObservable(connectors: SpapiConnectors) =
            combineControlChanges(connectors) { connector ->
                listOf(connector.volume, connector.deviceConfiguration, connector.processorCapabilities)
            }

        /**
         * Combines the per-side streams across every locus, so nothing is emitted until each side
         * has emitted once; an unusable side emits at once and does not hold back the other.
         */
        private fun combineControlChanges(
            connectors: SpapiConnectors,
            controlValues: (SpapiConnector) -> List<Observable<*>>
        ): Observable<Unit> {
            return Observable.combineLatest(Locus.values.map { locus ->
                observeChanges(locus, connectors, controlValues(connectors.get(locus)))
            }) { Unit }
        }

        /**
         * The three control pipelines and updateAllControls may call this from different threads;
         * synchronizing on the presenter keeps two rebuilds from replacing volumeControl at the
         * same time.
         */
        @Synchronized
        private fun updateVolumeControl() {
            connectors.forEach { updateVolumeControl(it) }
        }

        /**
         * Chooses, per side, whether to rebuild the volume value from the device, keep it while
         * the device is synching, or mark it unavailable when the side lacks volume control or is
         * not usable.
         */
        private fun updateVolumeControl(connector: SpapiConnector) {
            if (connector.capabilities.hasVolumeControl && connector.isUsable) {
                // Until all three values are known, the side keeps whatever it held before,
                // including the defaults set in start.
                if (!connector.volume.hasValue() ||
                    !connector.deviceConfiguration.hasValue() ||
                    !connector.processorCapabilities.hasValue()
                ) {
                    return
                }

                updateVolume(connector.locus) { volume ->
                    val updateLevels = getShouldUpdateLevels(connector)

                    // Rebuilds when the device is not synching, or when the side was marked
                    // unavailable and must come back. Otherwise the existing value only has
                    // isSynced cleared, and a null value stays null.
                    if (updateLevels || volume?.isAvailable == false) {
                        // The both-sides counter takes precedence when it is pending, so a change
                        // made to both sides at once also shields each side here.
                        val counter = volumeControl.getRequestCounter(connector.locus)

                        val volumeScale = LevelScale.VOLUME
                        // Example: the user sets the left volume, so the left counter becomes 1; a
                        // device report arriving before the write finishes still shows the old
                        // level, but the locally chosen value is kept. After doFinally brings the
                        // counter back to 0, the next report's value is used.
                        val volumeValue = if (counter.get() > COUNTER_THRESHOLD) {
                            volume!!.value
                        } else {
                            connector.volume.value!!.get().toInt()
                        }
                        val volumeDefaultValue = connector.clinicalDefaultVolume
                        val volumeEnabled = connector.clinicallyAllowedFeatures.isVolume
                        // Writes are allowed only while the connector is synced, so the control
                        // shows as read-only otherwise.
                        val volumeWritable = connector.isSynced
                        val changeStrategy = UnifiedLevelChangeStrategy.MINIMUM_BASE
                        // These two flags depend on all usable sides, not just this one, so both
                        // sides always carry the same values for them.
                        val basicVolumeAvailable = getHasVolumeControl()
                        val moreVolumeAvailable = getHasVolumeMore()

                        LevelValue.Basic(
                            volumeScale,
                            volumeValue,
                            volumeDefaultValue,
                            volumeEnabled,
                            volumeWritable,
                            true,
                            true,
                            changeStrategy,
                            null,
                            basicVolumeAvailable,
                            moreVolumeAvailable
                        )
                    } else volume?.copy(isSynced = false)
                }
            } else {
                // A null value stays null; an existing value keeps its data but is flagged
                // unavailable, which the controls getter can then filter out.
                updateVolume(connector.locus) { volume ->
                    volume?.copy(isAvailable = false)
                }
            }
        }

        @Synchronized
        private fun updateProgramControl() {
            connectors.forEach { updateProgramControl(it) }
        }

        private fun updateProgramControl(connector: SpapiConnector) {
            if (connector.capabilities.hasProgramsControl && connector.isUsable) {
                // Unlike volume, missing values just skip the rebuild and fall through; the else
                // branch below is taken only when the side lacks program control or is not usable.
                if (connector.deviceConfiguration.hasValue() &&
                    connector.classifier.hasValue() &&
                    connector.activeProgram.hasValue()) {
                    // Spatial noise reduction counts only when the side can both enable it and
                    // report it active and the feature is clinically allowed; otherwise both
                    // spatial values below are null.
                    val spatialNrAvailable =
                        connector.capabilities.hasSpatialNrEnabledControl &&
                                connector.capabilities.hasSpatialNrActiveControl &&
                                connector.clinicallyAllowedFeatures.isSpatialNr

                    updateProgram(connector.locus) { program ->
                        val updateLevels = getShouldUpdateLevels(connector)

                        if (updateLevels || program?.isAvailable == false) {
                            val counter = programControl.getRequestCounter(connector.locus)

                            // While a program write is pending, the program the user picked is
                            // kept instead of the active program the device reports.
                            val programValue = if (counter.get() > COUNTER_THRESHOLD) {
                                program!!.activeProgram
                            } else {
                                connector.activeProgram.value!!
                            }
                            val programs = connector.deviceConfiguration.value!!.programsData
                            val classifier = connector.classifier.value!!
                            // The enabled flag is user-settable, so it follows the same pending
                            // rule, while spatialNrActive below is always taken from the device.
                            val spatialNrEnabled = if (counter.get() > COUNTER_THRESHOLD) {
                                program!!.spatialNrEnabled
                            } else {
                                connector.spatialNrEnabled.takeIf { spatialNrAvailable }?.value
                            }
                            val spatialNrActive = connector.spatialNrActive.takeIf { spatialNrAvailable }?.value
                            val programEnabled = connector.isSynced
                            // Visibility depends on all usable sides, so both sides carry the same
                            // flag.
                            val programGroupVisible = getHasProgramsControl()

                            ProgramValue(
                                programValue,
                                programs,
                                classifier,
                                spatialNrEnabled,
                                spatialNrActive,
                                programEnabled,
                                programGroupVisible,
                                false
                            )
                        } else program?.copy(isSynced = false)
                    }
                }
            } else {
                updateProgram(connector.locus) { program ->
                    program?.copy(isAvailable = false)
                }
            }
        }

        /**
         * Synchronized for the same reason as updateVolumeControl.
         */
        @Synchronized
        private fun updateAudioSourceControl() {
            connectors.forEach { updateAudioSourceControl(it) }
        }

        // Returns the first input that compareWith matches against the first input of the given type
        private fun findAudioInputByType(audioInputs: List<AudioInputVal>, type: AudioInputTypeVal.Enum): AudioInputVal? {
            // Every input must carry an audioInputType; the !! throws a NullPointerException
            // otherwise.
            val audioInput = audioInputs.firstOrNull {
                it.audioInputType!!.get() == type
            }
            // The second search can return an earlier input that compareWith treats as equal,
            // rather than the one found by type.
            return audioInputs.firstOrNull { it.compareWith(audioInput) }
        }

        /**
         * Pairs each input with its position in ORDERED_AUDIO_INPUTS and sorts by that position;
         * sortedBy is stable, so equal positions keep their incoming order. Example: MICS_ONLY,
         * TELECOIL, BLUETOOTH_BRIDGE get 8, 6, 1 and come out as BLUETOOTH_BRIDGE, TELECOIL,
         * MICS_ONLY.
         */
        private fun sort(audioInputs: List<AudioInputVal>): List<AudioInputVal> {
            return audioInputs.zip(audioInputs.map { audioInput ->
                ORDERED_AUDIO_INPUTS.indexOf(audioInput.audioInputType!!.get())
            }).sortedBy { (_, index) ->
                index
            }.map { (audioInput, _) -> audioInput }
        }

        /**
         * Same three-way choice as the volume rebuild: rebuild, keep while synching, or mark
         * unavailable.
         */
        private fun updateAudioSourceControl(connector: SpapiConnector) {
            if (connector.capabilities.hasCurrentAudioInputControl && connector.isUsable) {
                if (!connector.deviceConfiguration.hasValue() ||
                    !connector.currentAudioInputType.hasValue() ||
                    !connector.audioInputState.hasValue() ||
                    !connector.audioInputs.hasValue()) {
                    return
                }

                updateAudioSource(connector.locus) { audioSource ->
                    val updateLevels = getShouldUpdateLevels(connector)

                    if (updateLevels || audioSource?.isAvailable == false) {
                        val counter = audioSourceControl.getRequestCounter(connector.locus)

                        // Sorting first means the input kept from each group of duplicates below
                        // is the one listed earliest in ORDERED_AUDIO_INPUTS.
                        val sortedAudioInputs = sort(connector.audioInputs.value!!)

                        // Keep only the first of the inputs that compareWith treats as the same
                        val audioInputs = mutableListOf<AudioInputVal>()
                        // Marks by index which later entries are duplicates of an earlier kept
                        // one. Example: for sorted A, B, A2 where compareWith(A, A2) is true,
                        // index 0 keeps A and marks 2, index 1 keeps B, and index 2 is skipped,
                        // giving A, B.
                        val duplicates = SparseBooleanArray()
                        for (index in sortedAudioInputs.indices) {
                            val audioInput = sortedAudioInputs[index]
                            if (duplicates.get(index, false)) continue
                            audioInputs.add(audioInput)
                            for (otherIndex in index + 1 until sortedAudioInputs.size) {
                                // An entry already marked is not compared again, since it can no
                                // longer start a group of its own.
                                if (!duplicates.get(otherIndex, false) &&
                                    audioInput.compareWith(sortedAudioInputs[otherIndex])) {
                                    duplicates.put(otherIndex, true)
                                }
                            }
                        }

                        val audioInputType = connector.currentAudioInputType.value!!
                        // The lookup runs on the full sorted list, not the deduplicated one.
                        val currentAudioInput = findAudioInputByType(sortedAudioInputs, audioInputType)
                            .let { audioInput ->
                                if (counter.get() > COUNTER_THRESHOLD) {
                                    audioSource!!.currentAudioInput
                                } else {
                                    audioInput
                                }
                            }

                        val audioInputState = connector.audioInputState.value!!
                        val audioSourcesEnabled = connector.isSynced
                        val telecoilAllowed = connector.clinicallyAllowedFeatures.isTelecoil
                        val autoTelecoilAllowed = connector.clinicallyAllowedFeatures.isAutoTelecoil
                        // Both of these depend on all usable sides, so the same values go to both
                        // sides.
                        val audioSourceMoreSupported = getAudioSourceMoreSupported()
                        val audioSourceAvailable = getHasAudioSourcesControl()

                        AudioSourceValue(
                            currentAudioInput,
                            audioInputState,
                            audioInputs,
                            audioSourcesEnabled,
                            telecoilAllowed,
                            autoTelecoilAllowed,
                            audioSourceMoreSupported,
                            audioSourceAvailable
                        )
                    } else audioSource?.copy(isSynced = false)
                }
            } else {
                updateAudioSource(connector.locus) { audioSource ->
                    audioSource?.copy(isAvailable = false)
                }
            }
        }

        /**
         * Rebuilds all three controls under one lock; each inner method also synchronizes on the
         * presenter, which works because JVM monitors are reentrant.
         */
        @Synchronized
        private fun updateAllControls() {
            updateVolumeControl()
            updateProgramControl()
            updateAudioSourceControl()
        }

        /**
         * A side that is mid-synchronisation is not rebuilt; its value is kept and only has
         * isSynced cleared.
         */
        private fun getShouldUpdateLevels(connector: SpapiConnector): Boolean {
            return !connector.isSynching
        }

        /**
         * Helpers ending in Allowed use any over the usable sides, while the capability helpers
         * ending in Supported or starting with Has use all.
         */
        private fun getCurrentProgramBassTrebleAllowed(): Boolean {
            return usableConnectors.any { connector ->
                connector.currentProgramBassTrebleAllowed
            }
        }

        private fun getCurrentProgramMasterVolumeAllowed(): Boolean {
            return usableConnectors.any { connector ->
                connector.currentProgramMasterVolumeAllowed
            }
        }

        /**
         * True only when every usable side supports audio source control, and also true when no
         * side is usable.
         */
        private fun getHasAudioSourcesControl(): Boolean {
            return usableConnectors.all { connector ->
                connector.capabilities.hasCurrentAudioInputControl
            }
        }

        /**
         * The audio source control offers more options only when every usable side supports both
         * sensitivity and second stream gain.
         */
        private fun getAudioSourceMoreSupported(): Boolean {
            return getSensitivitySupported() && getSecondStreamSupported()
        }

        private fun getHasProgramsControl(): Boolean {
            return usableConnectors.all { connector ->
                connector.capabilities.hasProgramsControl
            }
        }

        private fun getSensitivitySupported(): Boolean {
            return usableConnectors.all { connector ->
                connector.capabilities.hasSensitivityControl
            }
        }

        private fun getBassSupported(): Boolean {
            return usableConnectors.all { connector ->
                connector.capabilities.hasBassControl
            }
        }

        private fun getTrebleSupported(): Boolean {
            return usableConnectors.all { connector ->
                connector.capabilities.hasTrebleControl
            }
        }

        private fun getMasterVolumeSupported(): Boolean {
            return usableConnectors.all { connector ->
                connector.capabilities.hasMasterVolumeControl
            }
        }

        private fun getSecondStreamSupported(): Boolean {
            return usableConnectors.all { connector ->
                connector.capabilities.hasSecondStreamGainControl
            }
        }

        private fun getSensitivityAllowed(): Boolean {
            return usableConnectors.any { connector ->
                connector.clinicallyAllowedFeatures.isSensitivity
            }
        }

        private fun getHasVolumeControl(): Boolean {
            return usableConnectors.all { connector ->
                connector.capabilities.hasVolumeControl
            }
        }

        /**
         * True when at least one extra volume-related setting is allowed on some usable side and
         * supported on all usable sides. Example: bass allowed on the left only and bass supported
         * on both sides gives true.
         */
        private fun getHasVolumeMore(): Boolean {
            return (getSensitivityAllowed() && getSensitivitySupported()) ||
                    (getCurrentProgramBassTrebleAllowed() && getBassSupported()) ||
                    (getCurrentProgramBassTrebleAllowed() && getTrebleSupported()) ||
                    (getCurrentProgramMasterVolumeAllowed() && getMasterVolumeSupported())
        }

        /**
         * Always lists the controls in the order volume, program, audio source, leaving out any
         * control whose isAvailable is false.
         */
        private val controls: List<Control<out ControlValue>>
            get() = listOf(volumeControl, programControl, audioSourceControl).filter(Control<*>::isAvailable)

        /**
         * A null side in values is neither changed locally nor written to its device.
         */
        fun setAudioSource(values: BiPair.Nullable<AudioSourceValue>) {
            updateValues(audioSourceControl, values, { locus, value ->
                updateAudioSource(locus) { value }
            }) { locus, connectors, value ->
                connectors.get(locus).setAudioSource(value)
            }
        }

        fun setProgram(values: BiPair.Nullable<ProgramValue>) {
            // Snapshot taken before the local update, so each connector's setProgram receives the
            // program that side had before this change.
            val oldValues = programControl.copy()
            updateValues(programControl, values, { locus, value ->
                updateProgram(locus) { value }
            }) { locus, connectors, value ->
                connectors.get(locus).setProgram(value, oldValues.get(locus))
            }
        }

        fun setVolume(values: BiPair.Nullable<LevelValue.Basic>) {
            updateValues(volumeControl, values, { locus, value ->
                updateVolume(locus) { value }
            }) { locus, connectors, value ->
                connectors.get(locus).setVolume(value)
            }
        }

        /**
         * Runs one optimistic change. It marks the request as pending, applies the local value,
         * shows it, then writes to the devices on io. When the write ends, the pending mark is
         * dropped, so later device reports are used again.
         */
        private fun updateValue(
            counter: AtomicInteger,
            updateControl: () -> Unit,
            updateRemote: (SpapiConnectors) -> Completable
        ) {
            // Incremented before the local update, so a rebuild running at the same time already
            // sees the request as pending and keeps the new value.
            counter.incrementAndGet()

            updateControl()

            applyView { onControlsUpdated(controls) }

            // Both the error handler and doFinally call decrement, and this flag ensures the
            // counter drops only once per request.
            var hasDecremented = false

            fun decrement() {
                if (!hasDecremented) {
                    counter.decrementAndGet()
                    hasDecremented = true
                }
            }

            // Because this waits on the service, the write is sent only once the service is
            // available, while the local change is already shown.
            disposables += service
                .flatMapCompletable { service -> updateRemote(service.connectors) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorComplete {
                    // Decrementing before the rebuild lets the device-reported values replace the
                    // failed local choice, unless another request on the same counter is still
                    // pending.
                    decrement()
                    updateAllControls()
                    // Returning true swallows the error, so the subscriber sees a normal
                    // completion and refreshes the view.
                    true
                }
                .doFinally {
                    decrement()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { applyView { onControlsUpdated(controls) } }
        }

        /**
         * Chooses which counter a set call marks as pending: both sides present uses the shared
         * counter, right only uses the right counter, and anything else uses the left counter,
         * including the case where both are null.
         */
        private fun <T : ControlValue> Control<T>.getRequestCounter(values: BiPair.Nullable<T>)
                : AtomicInteger {
            val (leftCounter, rightCounter, counter) = requestCounter[target]
                ?: throw IllegalArgumentException("No counter for $target")

            return when {
                values.left != null && values.right != null -> counter
                values.right != null -> rightCounter
                else -> leftCounter
            }
        }

        /**
         * Chooses which counter a rebuild reads for one side: a pending both-sides counter wins
         * over the per-side counters, so a change made to both sides shields each side.
         */
        private fun <T : ControlValue> Control<T>.getRequestCounter(locus: Locus)
                : AtomicInteger {
            val (leftCounter, rightCounter, counter) = requestCounter[target]
                ?: throw IllegalArgumentException("No counter for $target")

            return when {
                counter.get() > COUNTER_THRESHOLD -> counter
                locus == Locus.RIGHT -> rightCounter
                else -> leftCounter
            }
        }

        /**
         * Splits a left/right pair into per-side local updates and per-side remote writes under
         * one counter. The remote writes run in parallel through Completable.merge, and a merge of
         * an empty list completes at once.
         */
        private inline fun <reified V : ControlValue> updateValues(
            control: Control<V>,
            values: BiPair.Nullable<V>,
            crossinline updateControl: (locus: Locus, value: V) -> Unit,
            crossinline updateRemote: (locus: Locus, connectors: SpapiConnectors, value: V) -> Completable
        ) {
            updateValue(control.getRequestCounter(values), {
                values.left?.let { updateControl(Locus.LEFT, it) }
                values.right?.let { updateControl(Locus.RIGHT, it) }
            }, { connectors ->
                Completable.merge(
                    listOfNotNull(
                        values.left?.let { updateRemote(Locus.LEFT, connectors, it) },
                        values.right?.let { updateRemote(Locus.RIGHT, connectors, it) }
                    )
                )
            })
        }

        /**
         * The updater receives the current value for that side and may return null. The result is
         * set on a new Control, which then replaces the field.
         */
        private fun updateAudioSource(
            locus: Locus,
            updater: (AudioSourceValue?) -> AudioSourceValue?
        ) {
            audioSourceControl = audioSourceControl.copy(values = audioSourceControl.values.copy()).apply {
                set(locus, updater(get(locus)))
            }
        }

        /**
         * Same replace-by-copy pattern as updateAudioSource, for the program control.
         */
        private fun updateProgram(locus: Locus, updater: (ProgramValue?) -> ProgramValue?) {
            programControl = programControl.copy(values = programControl.values.copy()).apply {
                set(locus, updater(get(locus)))
            }
        }

        /**
         * Same replace-by-copy pattern, for the volume control.
         */
        private fun updateVolume(locus: Locus, updater: (LevelValue.Basic?) -> LevelValue.Basic?) {
            volumeControl = volumeControl.copy(values = volumeControl.values.copy()).apply {
                set(locus, updater(get(locus)))
            }
        }

        /**
         * Nothing is shown until the system-sounds flag, both sync states and the alarms have each
         * emitted once. After that, every change rebuilds the notification list, keeping only
         * alarms from synced sides and marking each kept alarm as displayed.
         */
        private fun observeInAppNotifications(connectors: SpapiConnectors) {
            disposables += Observable.combineLatest(
                observeSystemSounds(),
                connectors.left.syncState,
                connectors.right.syncState,
                connectors.acknowledgeableAlarms
            ) { showSystemSounds, leftSync, rightSync, alarms ->
                // An alarm is shown only once its side is synced
                fun handleAlarm(alarm: AcknowledgeableAlarm?, syncState: SyncState) =
                    alarm?.takeIf { syncState.isSynced }?.apply { displayed = true }

                // The list holds at most two alarms, the left one before the right one.
                InAppNotifications(
                    showSystemSounds,
                    listOfNotNull(handleAlarm(alarms.left, leftSync), handleAlarm(alarms.right, rightSync))
                )
            }
                .subscribeOn(Schedulers.io())
                .observeOnMain()
                .subscribe { notifications ->
                    applyView {
                        // Reads the current laterality when the notifications are delivered; the
                        // !! requires laterality to hold a value by then.
                        onShowInAppNotifications(connectors.laterality.value!!, notifications)
                    }
                }
        }

        /**
         * Failures are only logged, and the view has already removed the notification before this
         * runs.
         */
        private fun clearAcknowledgeableAlarms(locus: Locus) {
            disposables += service
                .map { it.connectors.get(locus) }
                .flatMapCompletable { connector -> connector.clearAllAcknowledgeableAlarms() }
                .subscribeOn(Schedulers.io())
                .observeOnMain()
                .subscribe({
                    // Nothing to do
                }, { error ->
                    SLog.d("unknown error", error)
                })
        }

        /**
         * The prompt shows only while disabling system sounds is required and the user has not
         * dismissed it; distinctUntilChanged drops repeated values so notifications are not
         * rebuilt for them.
         */
        private fun observeSystemSounds(): Observable<Boolean> =
            Observable.combineLatest(
                service
                    .cast(BaseSpapiService::class.java)
                    .observeSystemSoundsDisableRequired(osSettingsStateObservable, spapiManager),
                settingsDao.getSystemSoundsDismissed()
            ) { systemSoundsDisableRequired: Boolean, isSystemSoundsDismissed: Boolean ->
                systemSoundsDisableRequired && !isSystemSoundsDismissed
            }.distinctUntilChanged()

        /**
         * The settings screen opens only after the dismissal has been stored; if storing fails,
         * the error is logged and the view is not called.
         */
        fun processSystemSoundsClick() {
            disposables += settingsDao.setSystemSoundsDismissed(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    applyView { onShowSettingsAudioStreaming() }
                }, { throwable ->
                    SLog.e("Failed to set System sounds dismissed", throwable)
                })
        }
    }
}
