/*
 * Builds and edits the left and right values of five hearing-level settings (sensitivity, bass,
 * treble, master volume and second stream gain) for an expanded control screen, and pushes the
 * visible subset to a View. start() seeds each Control with defaults, then subscribes to the
 * service: per-side connector changes flow through observeConnectors into updateAllControls, which
 * rebuilds every Control from each connector through the updateX(connector) and updateX(locus,
 * updater) pairs. currentControls then picks the list for parentControlTarget, so that field must
 * be set before start(). User edits enter through the setX methods into updateLevelValues and
 * updateLevelValue. Those apply the new value to the screen at once, write it to the device, and
 * count in-flight writes in requestCounter. While a count is above zero, the rebuild keeps the
 * value already on the screen instead of the device value.
 */
package com.privario.nucleussmart.controls.screen.control

import androidx.annotation.VisibleForTesting
import com.privario.nucleussmart.controls.model.BlockingState
import com.privario.nucleussmart.controls.model.LevelScale
import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.nucleussmart.controls.model.UnifiedLevelChangeStrategy
import com.privario.nucleussmart.controls.util.MvbtError
import com.privario.nucleussmart.controls.util.alarmsToShow
import com.privario.nucleussmart.core.model.Control
import com.privario.nucleussmart.core.model.ControlTarget
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.model.AlarmItem
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.rx.throttleLastWithFirst
import com.privario.sabretooth.screen.BasicSpapiConnectedPresenter
import com.privario.sabretooth.screen.Screen
import com.privario.spapi.SpapiException
import com.privario.spapi.`val`.AudioInputTypeVal
import com.privario.spapi.`val`.AudioInputVal
import com.privario.spapi.`val`.BassVal
import com.privario.spapi.`val`.MasterVolumeLimitVal
import com.privario.spapi.`val`.MasterVolumeVal
import com.privario.spapi.`val`.SensitivityVal
import com.privario.spapi.`val`.StatusAlarm2Val
import com.privario.spapi.`val`.StatusBatteryVal
import com.privario.spapi.`val`.StatusCurrentAudioInputActiveVal
import com.privario.spapi.`val`.TrebleVal
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.min

/**
 * Holds the View contract, its error type and the Presenter for the expanded control screen under
 * one name.
 */
@Suppress("TooManyFunctions")
object ExpandedControl {

    /**
     * The presenter calls these callbacks through applyView.
     */
    interface View : Screen.View<Error> {

        /**
         * Receives the list chosen by currentControls, after each rebuild and at each step of a
         * user write.
         */
        fun onControlsUpdated(controls: List<Control<*>>)
        /**
         * Only called when a device write fails with a SpapiException whose spapi error
         * MvbtError.find maps to a known error.
         */
        fun onShowErrors(error: MvbtError)
        /**
         * Fed by the alarmsToShow stream, which delivers the alarms together with the laterality
         * they belong to.
         */
        fun onShowAlerts(alarms: List<AlarmItem>, laterality: Laterality)
        /**
         * Called once in start with the laterality already known, then on every laterality
         * emission.
         */
        fun onLateralityChanged(laterality: Laterality)
    }

    /**
     * The error type that the View is parameterised with.
     */
    sealed class Error : Screen.Error()

    /**
     * Keeps one Control per setting, each holding a nullable left/right pair of level values that
     * is rebuilt from connector state and overwritten by user edits.
     */
    class Presenter @Inject constructor(
        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>
    ) : BasicSpapiConnectedPresenter<View>() {

        /**
         * Read by currentControls, by the clinical-allowed and blocking-state rules for
         * sensitivity, and by hasSensitivityControl, so it must be assigned before start().
         * VOLUME, PROGRAM and AUDIO_SOURCE are the only targets currentControls accepts.
         */
        lateinit var parentControlTarget: ControlTarget

        /**
         * Set in start's first subscription and again on every usability change in observeChanges.
         * updateAllControls walks all of its connectors, usable or not.
         */
        private lateinit var connectors: SpapiConnectors
        /**
         * Only the connectors reporting isUsable at the last refresh. The aggregate properties
         * below use any() for clinical permission and all() for device support. With no usable
         * connector, all() yields true and any() yields false.
         */
        private lateinit var usableConnectors: Array<SpapiConnector>

        // Rx handling
        private val disposables = CompositeDisposable()

        /**
         * Emits Unit whenever either side's stream emits, but combineLatest waits until every
         * Locus value has emitted at least once. Nothing flows until both sides have reported a
         * usability state.
         */
        private fun observeConnectors(connectors: SpapiConnectors): Observable<Unit> {
            return Observable.combineLatest(Locus.values.map { locus ->
                observeChanges(connectors, this, locus)
            }) { Unit }
        }

        /**
         * Refreshes [connectors] and [usableConnectors] on every usability change of the [locus] side
         * and then follows the changes of that side.
         */
        private fun observeChanges(connectors: SpapiConnectors, presenter: Presenter, locus: Locus): Observable<Unit> {
            // switchOnNext drops the previous side stream at each new usability value. The
            // connectors and usableConnectors fields are refreshed as a side effect of that map,
            // before the new inner stream is subscribed, and on whatever thread usabilityState
            // emits.
            return Observable.switchOnNext(connectors[locus].usabilityState.map { usable ->
                presenter.connectors = connectors
                presenter.usableConnectors = connectors.filter { it.isUsable }.toTypedArray()
                if (usable) {
                    // Waits until all change streams have emitted once, then emits on any change.
                    // Bursts are passed through throttleLastWithFirst with THROTTLE_INTERVAL of
                    // 200 ms.
                    Observable.combineLatest(createChangesObservable(connectors, locus, presenter)) { Unit }
                        .throttleLastWithFirst(THROTTLE_INTERVAL, TimeUnit.MILLISECONDS)
                } else {
                    // An unusable side still emits a single Unit, so the combined stream keeps
                    // going and the rebuild can mark that side's controls unavailable.
                    Observable.just(Unit)
                }
            })
        }

        /**
         * Lists every connector stream that a rebuild depends on. distinctUntilChanged stops
         * repeated equal values from causing extra rebuilds. The alarm is reduced to its
         * coil-issue flag, so other alarm changes do not trigger one.
         */
        private fun createChangesObservable(
            connectors: SpapiConnectors,
            locus: Locus,
            presenter: Presenter
        ): List<Observable<out Any?>> {
            val connector = connectors[locus]

            return listOf(
                connector.deviceConfiguration.distinctUntilChanged(),
                connector.activeProgram.distinctUntilChanged(),
                connector.processorCapabilities.distinctUntilChanged(),
                connector.currentAudioInputType.distinctUntilChanged(),
                connector.battery.distinctUntilChanged(),
                connector.syncState.distinctUntilChanged(),
                connector.sensitivity.distinctUntilChanged(),
                connector.bass.distinctUntilChanged(),
                connector.treble.distinctUntilChanged(),
                connector.masterVolume.distinctUntilChanged(),
                connector.currentAudioInputType.distinctUntilChanged(),
                connector.audioInputState.distinctUntilChanged(),
                connector.secondStreamGain.distinctUntilChanged(),
                connector.alarm.map { presenter.getHasCoilIssues(it) }.distinctUntilChanged()
            )
        }

        /// Generic configuration parameters

        private fun getHasCoilIssues(alarm: StatusAlarm2Val): Boolean {
            // True if any one of the five coil and implant fault flags is set; this makes master
            // volume, bass and treble unavailable.
            return alarm.isCoilUncoupled || alarm.isCoilCableFault || alarm.isCoilTypeUnsupported
                || alarm.isIncorrectCoilType || alarm.isImplantIdFailed
        }

        /**
         * UNKNOWN, FLAT and LOW all count as too little battery; any other battery value counts as
         * enough.
         */
        private fun getHasEnoughBattery(connector: SpapiConnector): Boolean {
            return connector.battery.value != StatusBatteryVal.Enum.UNKNOWN
                && connector.battery.value != StatusBatteryVal.Enum.FLAT
                && connector.battery.value != StatusBatteryVal.Enum.LOW
        }

        /**
         * MICS_ONLY is the required input for master volume, bass and treble, and a blocking
         * condition for the audio-source controls.
         */
        private fun isCurrentInputMicsOnly(connector: SpapiConnector): Boolean {
            return connector.currentAudioInputType.value == AudioInputTypeVal.Enum.MICS_ONLY
        }

        /**
         * While the device is synching, the values it reports are not used to rebuild levels.
         */
        private fun getShouldUpdateLevels(connector: SpapiConnector): Boolean {
            // Only enable/disable if the sync state is not currently syncing.
            return !connector.isSynching
        }

        /// Sensitivity

        private lateinit var sensitivityControl: Control<LevelValue.Basic>

        /**
         * Clinical permission is granted if at least one usable side allows sensitivity.
         */
        private val sensitivityAllowed: Boolean
            get() = usableConnectors.any { it.clinicallyAllowedFeatures.isSensitivity }

        /**
         * Device support requires every usable side to have a sensitivity control.
         */
        private val sensitivitySupported: Boolean
            get() = usableConnectors.all { it.capabilities.hasSensitivityControl }

        /**
         * Calculates and updates [Control.values] for sensitivity.
         */
        private fun updateSensitivity(connector: SpapiConnector) {
            // Rebuilds this side only when the processor supports sensitivity and the connector is
            // usable. Otherwise the side is kept but disabled in the else branch.
            if (connector.capabilities.hasSensitivityControl && connector.isUsable) {
                // Returning early leaves the previous value for this side untouched until all
                // three streams have delivered a value.
                if (!connector.sensitivity.hasValue() || !connector.deviceConfiguration.hasValue() || !connector.processorCapabilities.hasValue()) {
                    // Can't update sensitivity until we have the details
                    return
                }
                // While synching, a side that is available, or still empty, is kept as it is but
                // marked unsynced; an empty side stays null. An unavailable side is rebuilt even
                // during sync. In all other cases the side is rebuilt from the connector.
                updateSensitivity(connector.locus) { control ->
                    when {
                        // Value is updating therefore we do not trust the changes of the control.
                        getShouldUpdateLevels(connector).not() && control?.isAvailable ?: true -> control?.copy(isSynced = false)

                        else -> {
                            // A count above zero means a user write is still in flight. The value
                            // already on the screen is kept, so a stale device reading does not
                            // make the slider jump back. checkNotNull throws if that side has no
                            // value yet.
                            val counter = getRequestCounter(sensitivityControl, connector.locus)
                            // Under an AUDIO_SOURCE parent the side counts as clinically allowed
                            // even without the clinical sensitivity permission.
                            LevelValue.Basic(
                                scale = LevelScale.SENSITIVITY,
                                value = when {
                                    // If updating steps only the latest prevails.
                                    counter.get() > 0 -> checkNotNull(control).value.toInt()
                                    else -> connector.sensitivity.value!!.get().toInt()
                                },
                                clinicalLevel = connector.clinicalDefaultSensitivity,
                                isClinicallyAllowed = connector.clinicallyAllowedFeatures.isSensitivity
                                    || parentControlTarget == ControlTarget.AUDIO_SOURCE,
                                isSynced = connector.isSynced,
                                isAvailable = true,
                                canIncrease = true,
                                canDecrease = true,
                                changeStrategy = UnifiedLevelChangeStrategy.MINIMUM_BASE,
                                blockingState = getSensitivityBlockingState(connector),
                            )
                        }
                    }
                }
            } else {
                // Unsupported or unusable side: the existing value is kept but marked neither
                // allowed nor available. A null side stays null.
                updateSensitivity(connector.locus) { control ->
                    control?.copy(isClinicallyAllowed = false, isAvailable = false)
                }
            }
        }

        /**
         * Blocks sensitivity only on the audio-source screen, and only while the microphones are
         * the sole input.
         */
        private fun getSensitivityBlockingState(connector: SpapiConnector): BlockingState? {
            return when {
                parentControlTarget == ControlTarget.AUDIO_SOURCE && isCurrentInputMicsOnly(connector) -> BlockingState.SECOND_STREAM_OFF
                else -> null
            }
        }

        /**
         * True if sensitivity is allowed, or the parent is AUDIO_SOURCE, and every usable side
         * supports it.
         */
        private val hasSensitivityControl: Boolean
            get() = (sensitivityAllowed || parentControlTarget == ControlTarget.AUDIO_SOURCE) && sensitivitySupported

        /**
         * Applies [updater] to a copy of the sensitivity control for [locus].
         */
        fun updateSensitivity(locus: Locus, updater: (LevelValue.Basic?) -> LevelValue.Basic?) {
            // Builds a new Control from copies of the control and its values pair, then swaps the
            // field, instead of setting the side on the current object. Every update path for
            // sensitivity, including user edits, goes through here.
            val control = sensitivityControl.copy(values = sensitivityControl.values.copy())
            // Only the given side is replaced; the other side keeps its value.
            control[locus] = updater.invoke(control[locus])
            sensitivityControl = control
        }

        /// Master Volume

        private lateinit var masterVolumeControl: Control<LevelValue.Basic>

        /**
         * Requires every usable side to support master volume.
         */
        private val masterVolumeSupported: Boolean
            get() = usableConnectors.all { it.capabilities.hasMasterVolumeControl }

        /**
         * Calculates and updates [Control.values] for master volume.
         */
        private fun updateMasterVolume(connector: SpapiConnector) {
            // Needs processor support, master volume allowed by the current program, and a usable
            // connector; otherwise the else branch disables the side.
            if (connector.capabilities.hasMasterVolumeControl && connector.currentProgramMasterVolumeAllowed && connector.isUsable) {
                // The alarm must also be known because availability depends on coil issues. If any
                // stream is still empty, the side is left untouched.
                if (connector.masterVolume.hasValue() && connector.deviceConfiguration.hasValue() && connector.processorCapabilities.hasValue() && connector.alarm.hasValue()) {
                    // A limited master volume is shown around the clinical default only.
                    val scale = when (connector.getProcessorSettings().masterVolumeLimit?.get()) {
                        // Only an UNLIMITED limit uses the full scale. Any other limit, or no
                        // limit setting at all, gets the band of 10 around the clinical default
                        // from createTenClType.
                        MasterVolumeLimitVal.Enum.UNLIMITED -> LevelScale.MASTER_VOLUME_UNLIMITED
                        else -> createTenClType(connector)
                    }
                    // Follows the same sync and in-flight rules as sensitivity, except that the
                    // kept value is taken as it stands.
                    updateMasterVolume(connector.locus) { control ->
                        when {
                            // Value is updating therefore we do not trust the changes of the control.
                            getShouldUpdateLevels(connector).not() && control?.isAvailable ?: true -> control?.copy(isSynced = false)

                            else -> {
                                // Counts above zero keep the slider value while a master volume
                                // write is pending.
                                val counter = getRequestCounter(masterVolumeControl, connector.locus)
                                // Available only with enough battery, MICS_ONLY input and no coil
                                // issues. The alarm value was checked to be present above, so the
                                // non-null assertion holds.
                                LevelValue.Basic(
                                    scale = scale,
                                    value = when {
                                        // If updating steps only the latest prevails.
                                        counter.get() > 0 -> checkNotNull(control).value
                                        else -> connector.masterVolume.value!!.get().toInt()
                                    },
                                    clinicalLevel = connector.clinicalDefaultMasterVolume,
                                    isClinicallyAllowed = connector.currentProgramMasterVolumeAllowed,
                                    isSynced = connector.isSynced,
                                    isAvailable = getHasEnoughBattery(connector) && isCurrentInputMicsOnly(connector) && !getHasCoilIssues(connector.alarm.value!!),
                                    canIncrease = true,
                                    canDecrease = true,
                                    changeStrategy = UnifiedLevelChangeStrategy.NONE,
                                    blockingState = null,
                                )
                            }
                        }
                    }
                }
            } else {
                // Unsupported, disallowed or unusable side: the existing value is kept but
                // disabled.
                updateMasterVolume(connector.locus) { control ->
                    control?.copy(isClinicallyAllowed = false, isAvailable = false)
                }
            }
        }

        /**
         * Example: a clinical default of 5 gives a minValue and minShown of max(0, -5) = 0 and a
         * maxValue of 15. maxShown is 15 unless the unlimited scale shows less. A default of 40
         * gives 30 to 50, with maxShown capped the same way.
         */
        private fun createTenClType(connector: SpapiConnector) =
            LevelScale.MASTER_VOLUME_UNLIMITED.copy(
                minValue = max(0, connector.clinicalDefaultMasterVolume - 10),
                maxValue = connector.clinicalDefaultMasterVolume + 10,
                minShown = max(0, connector.clinicalDefaultMasterVolume - 10),
                maxShown = min(LevelScale.MASTER_VOLUME_UNLIMITED.maxShown, connector.clinicalDefaultMasterVolume + 10)
            )

        /**
         * Requires at least one usable side to allow master volume and every usable side to
         * support it.
         */
        private val hasMasterVolumeControl: Boolean
            get() = currentProgramMasterVolumeAllowed && masterVolumeSupported

        /**
         * Applies [updater] to a copy of the master volume control for [locus].
         */
        fun updateMasterVolume(locus: Locus, updater: (LevelValue.Basic?) -> LevelValue.Basic?) {
            // Swaps in a copy, as updateSensitivity(locus, updater) does, so master volume edits
            // and rebuilds share one path.
            val control = masterVolumeControl.copy(values = masterVolumeControl.values.copy())
            control[locus] = updater.invoke(control[locus])
            masterVolumeControl = control
        }

        /// Bass Control

        private lateinit var bassControl: Control<LevelValue.Basic>

        /**
         * Requires every usable side to support bass.
         */
        private val bassSupported: Boolean
            get() = usableConnectors.all { it.capabilities.hasBassControl }

        /**
         * Calculates and updates [Control.values] for bass.
         */
        private fun updateBass(connector: SpapiConnector) {
            // Needs bass support, bass and treble allowed by the current program, and a usable
            // connector.
            if (connector.capabilities.hasBassControl && connector.currentProgramBassTrebleAllowed && connector.isUsable) {
                // The alarm is needed for availability. A missing value leaves the side untouched.
                if (!connector.bass.hasValue() || !connector.deviceConfiguration.hasValue() || !connector.processorCapabilities.hasValue() || !connector.alarm.hasValue()) {
                    // Can't update bass until we have the details
                    return
                }
                // Same sync and in-flight rules as master volume.
                updateBass(connector.locus) { control ->
                    when {
                        // Value is updating therefore we do not trust the changes of the control.
                        getShouldUpdateLevels(connector).not() && control?.isAvailable ?: true -> control?.copy(isSynced = false)

                        else -> {
                            // Counts above zero keep the slider value while a bass write is
                            // pending.
                            val counter = getRequestCounter(bassControl, connector.locus)
                            // The level is shown as an offset from the clinical default, which is
                            // why clinicalLevel is 0. Availability follows the same battery, input
                            // and coil rule as master volume.
                            LevelValue.Basic(
                                scale = createBaseType(connector),
                                value = when {
                                    // If updating steps only the latest prevails.
                                    counter.get() > 0 -> checkNotNull(control).value
                                    else -> calculateBassValue(connector)
                                },
                                clinicalLevel = 0,
                                isClinicallyAllowed = connector.currentProgramBassTrebleAllowed,
                                isSynced = connector.isSynced,
                                isAvailable = getHasEnoughBattery(connector) && isCurrentInputMicsOnly(connector) && !getHasCoilIssues(connector.alarm.value!!),
                                canIncrease = true,
                                canDecrease = true,
                                changeStrategy = UnifiedLevelChangeStrategy.INDEPENDENT,
                                blockingState = null,
                            )
                        }
                    }
                }
            } else {
                // Disables the side but keeps its last value.
                updateBass(connector.locus) { control ->
                    control?.copy(isClinicallyAllowed = false, isAvailable = false)
                }
            }
        }

        /**
         * Device bass minus the clinical default, clamped to the shown bass range. Example: a
         * device value of 12 with a default of 4 gives 8, which is kept if it lies within minShown
         * to maxShown.
         */
        private fun calculateBassValue(connector: SpapiConnector) =
            max(
                min(connector.bass.value!!.get().toByte() - connector.clinicalDefaultBass, LevelScale.BASS.maxShown),
                LevelScale.BASS.minShown
            )

        /**
         * Narrows the shown range so the offset plus the clinical default stays within -30 to 30.
         * Example: a default of 10 gives a minShown of max(BASS.minShown, -40) and a maxShown of
         * min(BASS.maxShown, 20).
         */
        private fun createBaseType(connector: SpapiConnector) =
            LevelScale.BASS.copy(
                minShown = max(LevelScale.BASS.minShown, -30 - connector.clinicalDefaultBass),
                maxShown = min(LevelScale.BASS.maxShown, 30 - connector.clinicalDefaultBass)
            )

        /**
         * True if any usable side's current program allows bass and treble; bass and treble share
         * this permission.
         */
        private val currentProgramBassTrebleAllowed: Boolean
            get() = usableConnectors.any { it.currentProgramBassTrebleAllowed }
        /**
         * True if bass and treble are allowed on some usable side and every usable side supports
         * bass.
         */
        private val hasBassControl: Boolean
            get() = currentProgramBassTrebleAllowed && bassSupported

        /**
         * Applies [updater] to a copy of the bass control for [locus].
         */
        fun updateBass(locus: Locus, updater: (LevelValue.Basic?) -> LevelValue.Basic?) {
            // Copy-and-swap update for bass, used by both rebuilds and user edits.
            val control = bassControl.copy(values = bassControl.values.copy())
            control[locus] = updater.invoke(control[locus])
            bassControl = control
        }

        /// Treble Control

        private lateinit var trebleControl: Control<LevelValue.Basic>

        /**
         * Requires every usable side to support treble.
         */
        private val trebleSupported: Boolean
            get() = usableConnectors.all { it.capabilities.hasTrebleControl }

        /**
         * Calculates and updates [Control.values] for treble.
         */
        private fun updateTreble(connector: SpapiConnector) {
            // Mirrors the bass conditions, using treble support and the shared bass and treble
            // permission.
            if (connector.capabilities.hasTrebleControl && connector.currentProgramBassTrebleAllowed && connector.isUsable) {
                // The side stays untouched until treble, configuration, capabilities and alarm all
                // have values.
                if (!connector.treble.hasValue() || !connector.deviceConfiguration.hasValue() || !connector.processorCapabilities.hasValue() || !connector.alarm.hasValue()) {
                    // Can't update treble until we have the details
                    return
                }
                // Same sync and in-flight rules as bass.
                updateTreble(connector.locus) { control ->
                    when {
                        // Value is updating therefore we do not trust the changes of the control.
                        getShouldUpdateLevels(connector).not() && control?.isAvailable ?: true -> control?.copy(isSynced = false)

                        else -> {
                            // Counts above zero keep the slider value while a treble write is
                            // pending.
                            val counter = getRequestCounter(trebleControl, connector.locus)
                            // Treble is shown as an offset from its clinical default, with the
                            // same availability rule as bass.
                            LevelValue.Basic(
                                scale = createTrebleType(connector),
                                value = when {
                                    // If updating steps only the latest prevails.
                                    counter.get() > 0 -> checkNotNull(control).value
                                    else -> calculateTrebleValue(connector)
                                },
                                clinicalLevel = 0,
                                isClinicallyAllowed = connector.currentProgramBassTrebleAllowed,
                                isSynced = connector.isSynced,
                                isAvailable = getHasEnoughBattery(connector) && isCurrentInputMicsOnly(connector) && !getHasCoilIssues(connector.alarm.value!!),
                                canIncrease = true,
                                canDecrease = true,
                                changeStrategy = UnifiedLevelChangeStrategy.INDEPENDENT,
                                blockingState = null,
                            )
                        }
                    }
                }
            } else {
                // Disables the side but keeps its last value.
                updateTreble(connector.locus) { control ->
                    control?.copy(isClinicallyAllowed = false, isAvailable = false)
                }
            }
        }

        /**
         * Device treble minus the clinical default, clamped to the shown treble range, as for
         * bass.
         */
        private fun calculateTrebleValue(connector: SpapiConnector) =
            max(
                min(connector.treble.value!!.get().toByte() - connector.clinicalDefaultTreble, LevelScale.TREBLE.maxShown),
                LevelScale.TREBLE.minShown
            )

        /**
         * Keeps the offset plus the clinical treble default within -30 to 30, as createBaseType
         * does for bass.
         */
        private fun createTrebleType(connector: SpapiConnector) =
            LevelScale.TREBLE.copy(
                minShown = max(LevelScale.TREBLE.minShown, -30 - connector.clinicalDefaultTreble),
                maxShown = min(LevelScale.TREBLE.maxShown, 30 - connector.clinicalDefaultTreble)
            )

        /**
         * Needs the shared bass and treble permission and treble support on every usable side.
         */
        private val hasTrebleControl: Boolean
            get() = currentProgramBassTrebleAllowed && trebleSupported

        /**
         * Applies [updater] to a copy of the treble control for [locus].
         */
        fun updateTreble(locus: Locus, updater: (LevelValue.Basic?) -> LevelValue.Basic?) {
            // Copy-and-swap update for treble.
            val control = trebleControl.copy(values = trebleControl.values.copy())
            control[locus] = updater.invoke(control[locus])
            trebleControl = control
        }

        /// Audio Source Control

        private lateinit var secondStreamGainControl: Control<LevelValue.WithAudioSource>

        /**
         * True if any usable side's current program allows master volume.
         */
        private val currentProgramMasterVolumeAllowed: Boolean
            get() = usableConnectors.any { it.currentProgramMasterVolumeAllowed }

        /**
         * Requires every usable side to support second stream gain.
         */
        private val secondStreamGainSupported: Boolean
            get() = usableConnectors.all { it.capabilities.hasSecondStreamGainControl }

        /**
         * Calculates and updates [Control.values] for second stream gain.
         */
        private fun updateSecondStreamGain(connector: SpapiConnector) {
            // A BLUETOOTH_LOW_ENERGY_AUDIO input disables second stream gain even on supporting,
            // usable sides.
            if (connector.currentAudioInputType.value != AudioInputTypeVal.Enum.BLUETOOTH_LOW_ENERGY_AUDIO && connector.capabilities.hasSecondStreamGainControl && connector.isUsable) {
                // Waits for gain, configuration and capabilities. A missing value leaves the side
                // untouched.
                if (!connector.secondStreamGain.hasValue() || !connector.deviceConfiguration.hasValue() || !connector.processorCapabilities.hasValue()) {
                    // Can't update second stream gain until we have the details
                    return
                }
                // Same sync and in-flight rules as the other levels.
                updateSecondStreamGain(connector.locus) { control ->
                    when {
                        // Value is updating therefore we do not trust the changes of the control.
                        getShouldUpdateLevels(connector).not() && control?.isAvailable ?: true -> control?.copy(isSynced = false)

                        else -> {
                            // Counts above zero keep the slider value while a gain write is
                            // pending.
                            val counter = getRequestCounter(secondStreamGainControl, connector.locus)
                            // Uses the sensitivity scale, has no clinical level and is always
                            // clinically allowed. It also carries the current audio input and its
                            // state for the view.
                            LevelValue.WithAudioSource(
                                scale = LevelScale.SENSITIVITY,
                                value = when {
                                    // If updating steps only the latest prevails.
                                    counter.get() > 0 -> checkNotNull(control).value
                                    else -> connector.secondStreamGain.value!!.get().toInt()
                                },
                                clinicalLevel = null,
                                isClinicallyAllowed = true,
                                isSynced = connector.isSynced,
                                isAvailable = true,
                                canIncrease = true,
                                canDecrease = true,
                                changeStrategy = UnifiedLevelChangeStrategy.MINIMUM_BASE,
                                blockingState = getSecondStreamBlockingState(connector),
                                currentAudioInput = getCurrentAudioInputValue(connector),
                                currentAudioInputState = getSecondStreamAudioInputState(connector)
                            )
                        }
                    }
                }
            } else {
                // Besides disabling the side, clears the blocking state and the audio input fields
                // so no stale input is shown.
                updateSecondStreamGain(connector.locus) { control ->
                    control?.copy(
                        isClinicallyAllowed = false,
                        isAvailable = false,
                        blockingState = null,
                        currentAudioInput = null,
                        currentAudioInputState = null
                    )
                }
            }
        }

        /**
         * Returns null when audioInputs has no value yet or no input matches the current
         * type.
         */
        private fun getCurrentAudioInputValue(connector: SpapiConnector): AudioInputVal? {
            // Matches each input's type against the current input type.
            return connector.audioInputs.value?.firstOrNull { it.audioInputType?.get() == connector.currentAudioInputType.value }
        }

        /**
         * Order matters: MICS_ONLY is checked first, so a standby state is only reported while a
         * second input is selected.
         */
        private fun getSecondStreamBlockingState(connector: SpapiConnector): BlockingState? =
            when {
                connector.currentAudioInputType.value == AudioInputTypeVal.Enum.MICS_ONLY -> BlockingState.SECOND_STREAM_OFF
                connector.audioInputState.value == StatusCurrentAudioInputActiveVal.Enum.STANDBY -> BlockingState.SECOND_STREAM_STANDBY
                else -> null
            }

        /**
         * The input state is reported only when synced and not MICS_ONLY; otherwise it is null.
         */
        private fun getSecondStreamAudioInputState(connector: SpapiConnector) =
            if (connector.isSynced && !isCurrentInputMicsOnly(connector)) {
                connector.audioInputState.value
            } else {
                null
            }

        /**
         * Requires every usable side to support both sensitivity and second stream gain.
         */
        private val hasSecondStreamGainControl: Boolean
            get() = sensitivitySupported && secondStreamGainSupported

        /**
         * Applies [updater] to a copy of the second stream gain control for [locus].
         */
        fun updateSecondStreamGain(locus: Locus, updater: (LevelValue.WithAudioSource?) -> LevelValue.WithAudioSource?) {
            val control = secondStreamGainControl.copy(values = secondStreamGainControl.values.copy())
            control[locus] = updater.invoke(control[locus])
            secondStreamGainControl = control
        }

        /**
         * Second stream gain comes before sensitivity. Only controls whose isAvailable is true are
         * listed.
         */
        private val audioSourceControls: List<Control<out LevelValue>>
            get() = listOf(secondStreamGainControl, sensitivityControl).filter { it.isAvailable }

        /// Program Control

        private val programControls: List<Control<out LevelValue>>
            get() = emptyList()

        /// Volume Controls

        private val volumeControls: List<Control<out LevelValue>>
            get() = listOf(sensitivityControl, bassControl, trebleControl, masterVolumeControl).filter { it.isAvailable }

        // Start lifecycle

        override fun start() {
            // The base class starts first, then the controls are seeded before any subscription
            // can read them.
            super.start()

            // Start with the default values
            sensitivityControl = Control(ControlTarget.SENSITIVITY, BiPair.Nullable(DEFAULT_SENSITIVITY, DEFAULT_SENSITIVITY))
            // Each setting starts with its NOT_AVAILABLE default on both sides, so the lateinit
            // fields are set before updateAllControls or currentControls run.
            bassControl = Control(ControlTarget.BASS, BiPair.Nullable(DEFAULT_BASS, DEFAULT_BASS))
            // Treble default on both sides.
            trebleControl = Control(ControlTarget.TREBLE, BiPair.Nullable(DEFAULT_TREBLE, DEFAULT_TREBLE))
            // Master volume starts on the full unlimited scale until the connector reports its
            // limit.
            masterVolumeControl = Control(ControlTarget.MASTER_VOLUME, BiPair.Nullable(DEFAULT_MASTER_VOLUME_FULL, DEFAULT_MASTER_VOLUME_FULL))
            // Second stream gain default on both sides.
            secondStreamGainControl = Control(
                ControlTarget.SECOND_STREAM_GAIN,
                BiPair.Nullable(DEFAULT_SECOND_STREAM_GAIN, DEFAULT_SECOND_STREAM_GAIN)
            )

            // State of connection to device
            disposables += service
                .doOnSuccess { service ->
                    this.connectors = service.connectors
                    // Takes an initial snapshot so the first rebuild does not wait for a usability
                    // change.
                    this.usableConnectors = service.usableConnectors.toTypedArray()

                    // Make sure the initial update occurs
                    updateAllControls()
                    // Pushes the first list at once. Later lists come from the connector-change
                    // pipeline below, which rebuilds on the computation scheduler, drops lists
                    // equal to the last one, and then rereads currentControls on the main thread.
                    applyView { onControlsUpdated(currentControls) }

                    // Make sure the initial laterality occurs before changes
                    connectors.laterality.value?.let { laterality -> applyView { onLateralityChanged(laterality) } }
                }
                .subscribe()

            // Laterality state for device
            disposables += service
                .flatMapObservable { it.connectors.laterality }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { laterality -> applyView { onLateralityChanged(laterality) } }

            // Control values on connector changes
            disposables += service
                .flatMapObservable { service ->
                    observeConnectors(service.connectors)
                }
                .subscribeOn(Schedulers.computation())
                .doOnNext { updateAllControls() }
                .map { currentControls }
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { applyView { onControlsUpdated(currentControls) } }

            // Forwards the alarms and laterality from alarmsToShow to the view on the main thread.
            disposables += service
                .flatMapObservable {
                    // The alarm list is derived from all connectors together.
                    it.connectors.alarmsToShow()
                }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { (alarms, laterality) ->
                    applyView { onShowAlerts(alarms, laterality) }
                }
        }

        /**
         * Each read builds a fresh list from the current Control fields.
         */
        val currentControls: List<Control<out LevelValue>>
            get() {
                // Any target other than VOLUME, PROGRAM or AUDIO_SOURCE throws
                // IllegalStateException; PROGRAM always yields an empty list.
                return when (parentControlTarget) {
                    ControlTarget.VOLUME -> volumeControls
                    ControlTarget.PROGRAM -> programControls
                    ControlTarget.AUDIO_SOURCE -> audioSourceControls
                    else -> throw IllegalStateException("Illegal state of expanded type.")
                }
            }

        /**
         * Holds in-flight write counts per setting: first for left-only requests, second for
         * right-only, third for requests covering both sides.
         */
        private var requestCounter = hashMapOf(
            ControlTarget.SENSITIVITY to Triple(AtomicInteger(0), AtomicInteger(0), AtomicInteger(0)),
            ControlTarget.BASS to Triple(AtomicInteger(0), AtomicInteger(0), AtomicInteger(0)),
            ControlTarget.TREBLE to Triple(AtomicInteger(0), AtomicInteger(0), AtomicInteger(0)),
            ControlTarget.MASTER_VOLUME to Triple(AtomicInteger(0), AtomicInteger(0), AtomicInteger(0)),
            ControlTarget.SECOND_STREAM_GAIN to Triple(AtomicInteger(0), AtomicInteger(0), AtomicInteger(0)),
        )

        /**
         * Synchronized because the connector pipeline calls it on the computation scheduler, while
         * the write error handler calls it on the main thread.
         */
        @Synchronized
        private fun updateAllControls() {
            // Every connector is visited, including unusable ones, so those sides fall into the
            // disabled branches.
            connectors.forEach {
                updateSensitivity(it)
                updateBass(it)
                updateTreble(it)
                updateMasterVolume(it)
                updateSecondStreamGain(it)
            }
        }

        /**
         * Used during rebuilds. A pending both-sides request hides the per-side counts. Example:
         * third at 1 and first at 0 returns third for LEFT, so the left slider value is still
         * kept.
         */
        private fun getRequestCounter(
            control: Control<out LevelValue>,
            locus: Locus
        ): AtomicInteger {
            val controlValues = requestCounter[control.target]
                ?: throw IllegalArgumentException("No counter for ${control.target}")
            return when {
                // A request for both sides in progress takes precedence
                controlValues.third.get() > 0 -> controlValues.third
                locus == Locus.RIGHT -> controlValues.second
                else -> controlValues.first
            }
        }

        /**
         * Used when writing. Example: left and right both set gives third, right only gives
         * second, and left only or nothing gives first.
         */
        private fun getRequestCounter(
            control: Control<out LevelValue>,
            newValues: BiPair.Nullable<LevelValue>
        ): AtomicInteger {
            val controlValues = requestCounter[control.target]
                ?: throw IllegalArgumentException("No counter for ${control.target}")
            return when {
                // Values for both sides are counted separately from single side ones
                newValues.left != null && newValues.right != null -> controlValues.third
                newValues.right != null -> controlValues.second
                else -> controlValues.first
            }
        }

        /**
         * Sensitivity allows up to 10 concurrent writes.
         */
        fun setSensitivity(values: BiPair.Nullable<LevelValue>) {
            updateLevelValues(
                control = sensitivityControl,
                values = values,
                updateControl = ::updateSensitivity,
                updateRemote = ::getSensitivityRemoteUpdater,
                maxConcurrent = 10,
            )
        }

        /**
         * Bass allows one write at a time, so taps made during a write are rejected.
         */
        fun setBass(values: BiPair.Nullable<LevelValue>) {
            updateLevelValues(
                control = bassControl,
                values = values,
                updateControl = ::updateBass,
                updateRemote = ::getBassRemoteUpdater,
                maxConcurrent = 1,
            )
        }

        /**
         * Treble allows one write at a time.
         */
        fun setTreble(values: BiPair.Nullable<LevelValue>) {
            updateLevelValues(
                control = trebleControl,
                values = values,
                updateControl = ::updateTreble,
                updateRemote = ::getTrebleRemoteUpdater,
                maxConcurrent = 1,
            )
        }

        /**
         * Master volume allows one write at a time.
         */
        fun setMasterVolume(values: BiPair.Nullable<LevelValue>) {
            updateLevelValues(
                control = masterVolumeControl,
                values = values,
                updateControl = ::updateMasterVolume,
                updateRemote = ::getMasterVolumeRemoteUpdater,
                maxConcurrent = 1,
            )
        }

        /**
         * Second stream gain allows up to 10 concurrent writes, like sensitivity.
         */
        fun setSecondStreamGain(values: BiPair.Nullable<LevelValue>) {
            updateLevelValues(
                control = secondStreamGainControl,
                values = values,
                updateControl = ::updateSecondStreamGain,
                updateRemote = ::getSecondStreamGainRemoteUpdater,
                maxConcurrent = 10,
            )
        }

        /**
         * Turns a pair of new values into a screen update and a device write for each side that is
         * present. Because T is reified, the casts to T are checked and throw if a value has the
         * wrong LevelValue type.
         */
        private inline fun <reified T : LevelValue> updateLevelValues(
            control: Control<T>,
            values: BiPair.Nullable<LevelValue>,
            crossinline updateControl: (Locus, (T?) -> T?) -> Unit,
            crossinline updateRemote: (Locus, SpapiConnectors, newValue: Int) -> Completable,
            maxConcurrent: Int = 1,
        ) {
            // The counter is chosen from which sides the request covers, so the limit is checked
            // and counted per side or for both sides.
            val counter = getRequestCounter(control, values)
            // A null side is neither shown nor written; its Completable.complete() lets the merge
            // finish once the other side's write is done.
            updateLevelValue(
                counter = counter,
                updateControl = {
                    values.left?.let { newValue -> updateControl(Locus.LEFT) { newValue as T } }
                    values.right?.let { newValue -> updateControl(Locus.RIGHT) { newValue as T } }
                },
                updateRemote = { connectors ->
                    Completable.mergeArray(
                        values.left?.let { updateRemote(Locus.LEFT, connectors, it.value) } ?: Completable.complete(),
                        values.right?.let { updateRemote(Locus.RIGHT, connectors, it.value) } ?: Completable.complete()
                    )
                },
                errorProne = true,
                maxConcurrent = maxConcurrent
            )
        }

        /**
         * Order matters: check the limit, raise the counter, update the screen, then write. The
         * rebuild sees the raised counter and keeps the value already shown.
         */
        private fun updateLevelValue(
            counter: AtomicInteger,
            updateControl: () -> Unit,
            updateRemote: (SpapiConnectors) -> Completable,
            errorProne: Boolean = false,
            maxConcurrent: Int = 1
        ) {
            // Example: with maxConcurrent 1 and one write pending, a new tap is dropped. The view
            // is refreshed so the slider shows the stored value again.
            if (counter.get() >= maxConcurrent) {
                // The process is already running, do not run a new request. This caps the requests to the device and forces steps.
                applyView { onControlsUpdated(currentControls) }
                return
            }

            // Starting a conversation with the device, keep track of number of concurrent ones.
            counter.incrementAndGet()

            // We update the UI optimistically, all controls are optimistically updated.
            updateControl()

            // The view shows the new value before the device has confirmed it.
            applyView { onControlsUpdated(currentControls) }

            // Both the error handler and doFinally call decrement, so this flag limits each
            // request to a single decrement.
            var hasDecremented = false
            val decrement = {
                if (!hasDecremented) {
                    counter.decrementAndGet()
                    hasDecremented = true
                }
            }

            // Resolves the service, writes on the io scheduler, and handles the result on the main
            // thread.
            disposables += service
                .flatMapCompletable {
                    updateRemote(it.connectors)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorComplete { error ->
                    decrement()
                    // After the counter drops, the rebuild takes device values again wherever no
                    // other request is pending for that counter.
                    updateAllControls()
                    // Errors are shown only when errorProne is set, which every updateLevelValues
                    // call does.
                    applyView {
                        if (errorProne) {
                            (error as? SpapiException)?.spapiError?.let { MvbtError.find(it) }?.let { onShowErrors(it) }
                        }
                    }
                    // The error is swallowed, so the chain completes normally and the completion
                    // callback below still refreshes the view.
                    return@onErrorComplete true
                }
                .doFinally {
                    // The request is done, free its slot for the next one.
                    decrement()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Runs on completion, after success and after a swallowed error alike.
                    applyView { onControlsUpdated(currentControls) }
                }
        }

        /**
         * Writes the shown value as it is.
         */
        fun getSensitivityRemoteUpdater(locus: Locus, connectors: SpapiConnectors, newValue: Int): Completable =
            connectors[locus].control.sensitivity
                .write(SensitivityVal(newValue.toShort()))

        /**
         * The inverse of calculateBassValue: the offset is added back to the clinical default.
         * Example: a default of 4 and an offset of 8 write 12.
         */
        fun getBassRemoteUpdater(locus: Locus, connectors: SpapiConnectors, newValue: Int): Completable =
            connectors[locus].control.bass
                .write(BassVal(connectors[locus].clinicalDefaultBass + newValue.toLong()))

        /**
         * Adds the clinical treble default back, as the bass writer does.
         */
        fun getTrebleRemoteUpdater(locus: Locus, connectors: SpapiConnectors, newValue: Int): Completable =
            connectors[locus].control.treble
                .write(TrebleVal(connectors[locus].clinicalDefaultTreble + newValue.toLong()))

        /**
         * Master volume is shown and written on the same absolute scale.
         */
        fun getMasterVolumeRemoteUpdater(locus: Locus, connectors: SpapiConnectors, newValue: Int): Completable =
            connectors[locus].control.masterVolume
                .write(MasterVolumeVal(newValue.toShort()))

        /**
         * Writes the gain as a SensitivityVal to the second stream gain channel.
         */
        fun getSecondStreamGainRemoteUpdater(locus: Locus, connectors: SpapiConnectors, newValue: Int): Completable =
            connectors[locus].control.secondStreamGain
                .write(SensitivityVal(newValue.toShort()))

        /**
         * clear() disposes every subscription but leaves the container usable, so a later start()
         * can add new ones.
         */
        override fun stop() {
            disposables.clear()
            super.stop()
        }

        /**
         * Defaults used until connector data arrives.
         */
        companion object {

            /**
             * Every default starts at value 0 with a NOT_AVAILABLE blocking state.
             */
            internal val DEFAULT_SENSITIVITY = LevelValue.Basic(
                scale = LevelScale.SENSITIVITY,
                value = 0,
                changeStrategy = UnifiedLevelChangeStrategy.MINIMUM_BASE,
                blockingState = BlockingState.NOT_AVAILABLE
            )
            internal val DEFAULT_BASS = LevelValue.Basic(
                scale = LevelScale.BASS,
                value = 0,
                changeStrategy = UnifiedLevelChangeStrategy.INDEPENDENT,
                blockingState = BlockingState.NOT_AVAILABLE
            )
            internal val DEFAULT_TREBLE = LevelValue.Basic(
                scale = LevelScale.TREBLE,
                value = 0,
                changeStrategy = UnifiedLevelChangeStrategy.INDEPENDENT,
                blockingState = BlockingState.NOT_AVAILABLE
            )
            internal val DEFAULT_MASTER_VOLUME_FULL = LevelValue.Basic(
                scale = LevelScale.MASTER_VOLUME_UNLIMITED,
                value = 0,
                changeStrategy = UnifiedLevelChangeStrategy.NONE,
                blockingState = BlockingState.NOT_AVAILABLE
            )
            internal val DEFAULT_SECOND_STREAM_GAIN =
                LevelValue.WithAudioSource(
                    scale = LevelScale.SENSITIVITY,
                    value = 0,
                    changeStrategy = UnifiedLevelChangeStrategy.MINIMUM_BASE,
                    blockingState = BlockingState.NOT_AVAILABLE,
                    currentAudioInputState = null
                )

            /**
             * The throttle window, in milliseconds, for per-side connector changes in
             * observeChanges.
             */
            @VisibleForTesting
            const val THROTTLE_INTERVAL = 200L
            private const val COUNTER_THRESHOLD = 0
        }
    }
}
