/*
 * Simulates a sound processor's control attributes and operations on top of the shared
 * SimulatedSpapiCore. Six values (volume, treble, bass, spatial NR enabled, sensitivity, master
 * volume) are CheckedValue delegates. Each one pairs a getter and a setter on the active program's
 * control state with a check provider, and the setter also emits a NotifiedValue for its entity
 * id. The find methods map SPAPI entity ids to lambdas. Writes decode a ByteArrayInputStream with
 * the value type's fromByteArray, then assign either through these properties or into sibling
 * models on the core. Ids not matched here fall through to the base model.
 */
package com.privario.spapi.transport.simulated.model

import com.privario.spapi.SpapiException
import com.privario.spapi.attr.ControlActiveProgramAttr
import com.privario.spapi.attr.ControlBassAttr
import com.privario.spapi.attr.ControlCurrentAudioInputAttr
import com.privario.spapi.attr.ControlCurrentDeviceConfigurationAttr
import com.privario.spapi.attr.ControlMasterVolumeAttr
import com.privario.spapi.attr.ControlProcessorBeepsAttr
import com.privario.spapi.attr.ControlProcessorButtonsAttr
import com.privario.spapi.attr.ControlProcessorLightsAttr
import com.privario.spapi.attr.ControlSecondStreamGainAttr
import com.privario.spapi.attr.ControlSensitivityAttr
import com.privario.spapi.attr.ControlSpatialNrActiveAttr
import com.privario.spapi.attr.ControlSpatialNrEnabledAttr
import com.privario.spapi.attr.ControlSpatialNrStrengthAttr
import com.privario.spapi.attr.ControlTrebleAttr
import com.privario.spapi.attr.ControlVolumeAttr
import com.privario.spapi.err.SpapiErr
import com.privario.spapi.`val`.AudioInputTypeVal
import com.privario.spapi.`val`.BassVal
import com.privario.spapi.`val`.ControlActiveProgramVal
import com.privario.spapi.`val`.MasterVolumeVal
import com.privario.spapi.`val`.ProcessorBeepsVal
import com.privario.spapi.`val`.ProcessorButtonsVal
import com.privario.spapi.`val`.ProcessorLightsVal
import com.privario.spapi.`val`.SensitivityVal
import com.privario.spapi.`val`.SpatialNrActiveVal
import com.privario.spapi.`val`.SpatialNrEnabledVal
import com.privario.spapi.`val`.SpatialNrStrengthVal
import com.privario.spapi.`val`.StatusCoilCoilCouplingVal
import com.privario.spapi.`val`.TrebleVal
import com.privario.spapi.`val`.VolumeVal
import com.privario.spapi.op.ControlRebootOp
import com.privario.spapi.op.ControlResetToFittedOp
import java.io.ByteArrayInputStream

class SimulatedControlModel(spapiCore: SimulatedSpapiCore) : BaseSimulatedModel(spapiCore) {

    /**
     * Computed on every access rather than cached, so it always reaches whatever
     * programsAndMapsModel the config model currently holds.
     */
    private val programsAndMapsModel
        get() = spapiCore.configModel.programsAndMapsModel

    /**
     * Also re-read on each access, so the clinically allowed features come from the current
     * processor settings.
     */
    private val settings
        get() = spapiCore.configModel.processorSettingsModel.processorSettings

    /**
     * The getter and setter both go through activeProgramControlState, so the value follows the
     * active program. The check is skipped entirely when checksEnabled is false, because &&
     * short-circuits. Otherwise it requires clinicallyAllowedFeatures to be non-null, since !!
     * throws on null.
     */
    var volume: VolumeVal by CheckedValue(
        getter = { programsAndMapsModel.activeProgramControlState.volume },
        setter = {
            programsAndMapsModel.activeProgramControlState.volume = it
            notify(NotifiedValue(ControlVolumeAttr.ENTITY_ID, it))
        },
        checkProvider = { checksEnabled && settings.clinicallyAllowedFeatures!!.isVolume.throwIfFalse(SpapiException(SpapiErr.CLINICIAN_DISALLOWED)) }
    )
    /**
     * The check tests three conditions in order. First, the active map must allow bass/treble
     * adjustments. Second, the current audio input type must equal MICS_ONLY. Third, the coil must
     * be CONNECTED_AND_COUPLED. The && chain stops at the first false result, so, for example, a
     * disallowed map is reported before any audio input or coil problem.
     */
    var treble: TrebleVal by CheckedValue(
        getter = { programsAndMapsModel.activeProgramControlState.treble },
        setter = {
            programsAndMapsModel.activeProgramControlState.treble = it
            notify(NotifiedValue(ControlTrebleAttr.ENTITY_ID, it))
        },
        checkProvider = {
            checksEnabled && programsAndMapsModel.activeMap.allowedAdjustments!!.isBassTreble.spapiErrIfFalse(SpapiErr.CLINICIAN_DISALLOWED) &&
                    (spapiCore.audioInputsModel.currentAudioInputType == AudioInputTypeVal.Enum.MICS_ONLY.value()).spapiErrIfFalse(SpapiErr.MVBT_INCORRECT_AUDIO_INPUT) &&
                    (spapiCore.coilModel.coilStatus.coilCoupling == StatusCoilCoilCouplingVal.Enum.CONNECTED_AND_COUPLED.value()).spapiErrIfFalse(SpapiErr.MVBT_INCREASE_COIL_OFF_ERROR)
        }

    )

    /**
     * Shares the isBassTreble map flag and the same input and coil conditions with treble, so
     * changing one rule affects both.
     */
    var bass: BassVal by CheckedValue(
        getter = { programsAndMapsModel.activeProgramControlState.bass },
        setter = {
            programsAndMapsModel.activeProgramControlState.bass = it
            notify(NotifiedValue(ControlBassAttr.ENTITY_ID, it))
        },
        checkProvider = {
            checksEnabled && programsAndMapsModel.activeMap.allowedAdjustments!!.isBassTreble.spapiErrIfFalse(SpapiErr.CLINICIAN_DISALLOWED) &&
                    (spapiCore.audioInputsModel.currentAudioInputType == AudioInputTypeVal.Enum.MICS_ONLY.value()).spapiErrIfFalse(SpapiErr.MVBT_INCORRECT_AUDIO_INPUT) &&
                    (spapiCore.coilModel.coilStatus.coilCoupling == StatusCoilCoilCouplingVal.Enum.CONNECTED_AND_COUPLED.value()).spapiErrIfFalse(SpapiErr.MVBT_INCREASE_COIL_OFF_ERROR)
        }

    )

    /**
     * Permission comes from processor settings, not from the active map, and only that single
     * condition is checked.
     */
    var spatialNrEnabled: SpatialNrEnabledVal by CheckedValue(
        getter = { programsAndMapsModel.activeProgramControlState.spatialNrEnabled },
        setter = {
            programsAndMapsModel.activeProgramControlState.spatialNrEnabled = it
            notify(NotifiedValue(ControlSpatialNrEnabledAttr.ENTITY_ID, it))
        },
        checkProvider = { checksEnabled && settings.clinicallyAllowedFeatures!!.isSpatialNr.spapiErrIfFalse(SpapiErr.CLINICIAN_DISALLOWED) }
    )

    /**
     * A plain field held on this model rather than per program. It starts at 1, sends no
     * notification and has no check. It appears only in the read map.
     */
    var spatialNrStrength = SpatialNrStrengthVal(1L)
    /**
     * Starts INACTIVE and notifies under its entity id when assigned. No write mapping exists, so
     * only code in the simulator changes it.
     */
    var spatialNrActive: SpatialNrActiveVal by NotifiableSpapiValue(SpatialNrActiveVal(SpatialNrActiveVal.Enum.INACTIVE), ControlSpatialNrActiveAttr.ENTITY_ID)

    var sensitivity: SensitivityVal by CheckedValue(
        getter = { programsAndMapsModel.activeProgramControlState.sensitivity },
        setter = {
            programsAndMapsModel.activeProgramControlState.sensitivity = it
            notify(NotifiedValue(ControlSensitivityAttr.ENTITY_ID, it))
        },
        checkProvider = { checksEnabled && settings.clinicallyAllowedFeatures!!.isSensitivity.spapiErrIfFalse(SpapiErr.CLINICIAN_DISALLOWED) }
    )

    /**
     * Uses the active map's isMasterVolume flag, then applies the same MICS_ONLY and coupled-coil
     * conditions as treble and bass, in the same order.
     */
    var masterVolume: MasterVolumeVal by CheckedValue(
        getter = { programsAndMapsModel.activeProgramControlState.masterVolume },
        setter = {
            programsAndMapsModel.activeProgramControlState.masterVolume = it
            notify(NotifiedValue(ControlMasterVolumeAttr.ENTITY_ID, it))
        },
        checkProvider = {
            checksEnabled && programsAndMapsModel.activeMap.allowedAdjustments!!.isMasterVolume.spapiErrIfFalse(SpapiErr.CLINICIAN_DISALLOWED) &&
                    (spapiCore.audioInputsModel.currentAudioInputType == AudioInputTypeVal.Enum.MICS_ONLY.value()).spapiErrIfFalse(SpapiErr.MVBT_INCORRECT_AUDIO_INPUT) &&
                    (spapiCore.coilModel.coilStatus.coilCoupling == StatusCoilCoilCouplingVal.Enum.CONNECTED_AND_COUPLED.value()).spapiErrIfFalse(SpapiErr.MVBT_INCREASE_COIL_OFF_ERROR)
        }
    )

    /**
     * Typed and decoded as SensitivityVal and starts at 0. It is held on this model, not per
     * program, and is unchecked.
     */
    var secondStreamGain: SensitivityVal by NotifiableSpapiValue(SensitivityVal(0L), ControlSecondStreamGainAttr.ENTITY_ID)

    // Maps SPAPI attribute ids to readers of the simulated state.
    override fun findAttributeRead(spapiId: Int): (() -> Any)? {
        // Each branch returns a lambda that reads state when it is invoked, not when it is looked
        // up. A reader fetched before a program switch therefore returns the new program's value.
        return when (spapiId) {
            ControlVolumeAttr.ENTITY_ID -> return { volume }
            ControlTrebleAttr.ENTITY_ID -> return { treble }
            ControlBassAttr.ENTITY_ID -> return { bass }
            ControlSpatialNrEnabledAttr.ENTITY_ID -> return { spatialNrEnabled }
            ControlSpatialNrStrengthAttr.ENTITY_ID -> return { spatialNrStrength }
            ControlSpatialNrActiveAttr.ENTITY_ID -> return { spatialNrActive }
            ControlSensitivityAttr.ENTITY_ID -> return { sensitivity }
            // Reads currentActiveAudioInput. The write below sets currentAudioInputType, which is
            // the value the treble, bass and master volume checks compare against.
            ControlCurrentAudioInputAttr.ENTITY_ID -> return { spapiCore.audioInputsModel.currentActiveAudioInput }
            ControlMasterVolumeAttr.ENTITY_ID -> return { masterVolume }
            ControlActiveProgramAttr.ENTITY_ID -> return { spapiCore.configModel.programsAndMapsModel.activeSlot }
            ControlSecondStreamGainAttr.ENTITY_ID -> return { secondStreamGain }
            ControlProcessorLightsAttr.ENTITY_ID -> { return { spapiCore.configModel.processorSettingsModel.processorLights } }
            ControlProcessorBeepsAttr.ENTITY_ID -> { return { spapiCore.configModel.processorSettingsModel.processorBeeps } }
            ControlProcessorButtonsAttr.ENTITY_ID -> { return { spapiCore.configModel.processorSettingsModel.processorButtons } }
            // Read-only here: there is no matching entry in findAttributeWrite.
            ControlCurrentDeviceConfigurationAttr.ENTITY_ID -> { return { spapiCore.configModel.deviceConfigurationUuid } }
            else -> super.findAttributeRead(spapiId)
        }
    }

    // Maps SPAPI attribute ids to writers that decode the value stream into the simulated state.
    override fun findAttributeWrite(spapiId: Int): ((ByteArrayInputStream) -> Unit)? {
        // Control-state writes assign through the delegated properties, so their setters update
        // the active program and emit notifications. The remaining writes go straight to the audio
        // input, program and processor settings models.
        return when (spapiId) {
            ControlVolumeAttr.ENTITY_ID -> return { volume = VolumeVal.fromByteArray(it) }
            ControlTrebleAttr.ENTITY_ID -> return { treble = TrebleVal.fromByteArray(it) }
            ControlBassAttr.ENTITY_ID -> return { bass = BassVal.fromByteArray(it) }
            ControlSpatialNrEnabledAttr.ENTITY_ID -> return { spatialNrEnabled = SpatialNrEnabledVal.fromByteArray(it) }
            ControlSensitivityAttr.ENTITY_ID -> return { sensitivity = SensitivityVal.fromByteArray(it) }
            // Changing the input type changes the outcome of the MICS_ONLY condition on later
            // treble, bass and master volume writes.
            ControlCurrentAudioInputAttr.ENTITY_ID -> return { spapiCore.audioInputsModel.currentAudioInputType = AudioInputTypeVal.fromByteArray(it) }
            ControlMasterVolumeAttr.ENTITY_ID -> return { masterVolume = MasterVolumeVal.fromByteArray(it) }
            // Switching activeSlot changes which activeProgramControlState the six checked
            // properties read from and write to.
            ControlActiveProgramAttr.ENTITY_ID -> return { programsAndMapsModel.activeSlot = ControlActiveProgramVal.fromByteArray(it) }
            // Decoded with SensitivityVal.fromByteArray, matching the property's declared type.
            ControlSecondStreamGainAttr.ENTITY_ID -> return { secondStreamGain = SensitivityVal.fromByteArray(it) }
            ControlProcessorLightsAttr.ENTITY_ID -> { return { spapiCore.configModel.processorSettingsModel.processorLights = ProcessorLightsVal.fromByteArray(it) } }
            ControlProcessorBeepsAttr.ENTITY_ID -> { return { spapiCore.configModel.processorSettingsModel.processorBeeps = ProcessorBeepsVal.fromByteArray(it) } }
            ControlProcessorButtonsAttr.ENTITY_ID -> { return { spapiCore.configModel.processorSettingsModel.processorButtons = ProcessorButtonsVal.fromByteArray(it) } }
            else -> super.findAttributeWrite(spapiId)
        }
    }

    /**
     * Both operations ignore the argument stream. Reset-to-fitted delegates to the config model
     * and reboot to the core, and other ids go to the base model.
     */
    override fun findOperationWithoutReturnValue(spapiId: Int): ((ByteArrayInputStream) -> Unit)? {
        return when (spapiId) {
            ControlResetToFittedOp.ENTITY_ID -> return { spapiCore.configModel.resetToFitted() }
            ControlRebootOp.ENTITY_ID -> return { spapiCore.reboot() }
            else -> super.findOperationWithoutReturnValue(spapiId)
        }
    }
}
