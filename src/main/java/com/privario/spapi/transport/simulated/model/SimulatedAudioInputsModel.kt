/*
 * Simulates the sound processor's audio-input state: the list of available inputs, the requested
 * input type, the active-input status, the detected sound class and diagnostic audio levels. Reads
 * and writes are looked up by SPAPI id through findAttributeRead and findAttributeWrite, and ids
 * not handled here fall through to the base model. Changing values through the setter or the
 * NotifiableSpapiValue delegates sends notifications, and replacing audioInputs also resets the
 * requested type and active status. Each call to tick drives the time-based changes: the
 * classifier cycles every 20 ticks, and the audio levels are rebuilt on every tick.
 */
package com.privario.spapi.transport.simulated.model

import com.privario.spapi.`val`.AudioInputDeviceModelVal
import com.privario.spapi.`val`.AudioInputStatusVal
import com.privario.spapi.`val`.AudioInputTypeVal
import com.privario.spapi.`val`.AudioInputVal
import com.privario.spapi.`val`.AudioInputValArray
import com.privario.spapi.`val`.DiagnosticsAudioLevelsAccessoryVal
import com.privario.spapi.`val`.DiagnosticsAudioLevelsMicVal
import com.privario.spapi.`val`.DiagnosticsAudioLevelsTelecoilVal
import com.privario.spapi.`val`.DiagnosticsAudioLevelsVal
import com.privario.spapi.`val`.IconVal
import com.privario.spapi.`val`.P2AddressVal
import com.privario.spapi.`val`.StatusClassifierVal
import com.privario.spapi.`val`.StatusCurrentAudioInputActiveVal
import com.privario.spapi.attr.ControlCurrentAudioInputAttr
import com.privario.spapi.attr.DiagnosticsAudioLevelsAttr
import com.privario.spapi.attr.StatusAudioInputsAttr
import com.privario.spapi.attr.StatusClassifierAttr
import com.privario.spapi.attr.StatusCurrentAudioInputActiveAttr
import java.io.ByteArrayInputStream
import kotlin.random.Random

/**
 * SPAPI model for the simulator
 *
 * Provides a simplified simulation Audio Feeds attributes.
 */

class SimulatedAudioInputsModel(spapiCore: SimulatedSpapiCore) : BaseSimulatedModel(spapiCore) {
    /**
     * Returns the list of available audio inputs to the sound processor
     */
    var audioInputs = createAudioInputs()
        set(value) {
            // The previous list is captured before assignment, so the comparison sees the old
            // value; assigning an equal list sends nothing.
            val oldValue = field
            field = value
            if (oldValue != value) {
                notify(NotifiedValue(StatusAudioInputsAttr.ENTITY_ID, audioInputs))
                // These assignments go through the notifying delegates, so they can send further
                // notifications after the StatusAudioInputsAttr one.
                currentAudioInputType = AudioInputTypeVal(AudioInputTypeVal.Enum.MICS_ONLY)
                // With the line above, this returns the requested and active input to the same
                // starting values the delegates are initialised with.
                currentActiveAudioInput = StatusCurrentAudioInputActiveVal(StatusCurrentAudioInputActiveVal.Enum.STANDBY)
            }
        }
    /**
     * This status reflects the current sound class detected
     */
    var statusClassifier: StatusClassifierVal by NotifiableSpapiValue(StatusClassifierVal(StatusClassifierVal.Enum.SPEECH), StatusClassifierAttr.ENTITY_ID)

    /**
     * Currently requested audio input type
     */
    var currentAudioInputType: AudioInputTypeVal by NotifiableSpapiValue(AudioInputTypeVal(AudioInputTypeVal.Enum.MICS_ONLY), ControlCurrentAudioInputAttr.ENTITY_ID)

    /**
     * Status of the currently active audio input
     */
    var currentActiveAudioInput: StatusCurrentAudioInputActiveVal by NotifiableSpapiValue(StatusCurrentAudioInputActiveVal(StatusCurrentAudioInputActiveVal.Enum.STANDBY), StatusCurrentAudioInputActiveAttr.ENTITY_ID)

    /**
     * Declared lateinit but assigned in init, so it holds a value before any read; tick later
     * replaces it.
     */
    lateinit var diagnosticAudioLevels: DiagnosticsAudioLevelsVal

   init {
       // All three levels start at 20 until the first tick overwrites them.
       diagnosticAudioLevels = DiagnosticsAudioLevelsVal().apply {
           setAccessory(DiagnosticsAudioLevelsAccessoryVal(20L))
           setMic(DiagnosticsAudioLevelsMicVal(20L))
           setTelecoil(DiagnosticsAudioLevelsTelecoilVal(20L))
       }
   }

    /**
     * The default list holds a selectable telecoil input and an available Bluetooth LE audio
     * input, both with identifier 0 and no applicable device model.
     */
    private fun createAudioInputs(): AudioInputValArray {
        return AudioInputValArray(mutableListOf(
                AudioInputVal().apply {
                    setAudioInputType(AudioInputTypeVal(AudioInputTypeVal.Enum.TELECOIL))
                    setStatus(AudioInputStatusVal(AudioInputStatusVal.Enum.SELECTABLE))
                    setDeviceModel(AudioInputDeviceModelVal(AudioInputDeviceModelVal.Enum.NOT_APPLICABLE))
                    setIdentifier(P2AddressVal(0))
                },
                AudioInputVal().apply {
                    setAudioInputType(AudioInputTypeVal(AudioInputTypeVal.Enum.BLUETOOTH_LOW_ENERGY_AUDIO))
                    setStatus(AudioInputStatusVal(AudioInputStatusVal.Enum.AVAILABLE))
                    setDeviceModel(AudioInputDeviceModelVal(AudioInputDeviceModelVal.Enum.NOT_APPLICABLE))
                    setIdentifier(P2AddressVal(0))
                }
        ))
    }

    /**
     * Each branch returns a closure rather than a value, so the property is read only when the
     * caller invokes it and reflects the state at that moment.
     */
    override fun findAttributeRead(spapiId: Int): (() -> Any)? = when (spapiId) {
        StatusAudioInputsAttr.ENTITY_ID -> { { audioInputs } }
        StatusClassifierAttr.ENTITY_ID -> { { statusClassifier } }
        ControlCurrentAudioInputAttr.ENTITY_ID -> { { currentAudioInputType } }
        StatusCurrentAudioInputActiveAttr.ENTITY_ID -> { { currentActiveAudioInput } }
        DiagnosticsAudioLevelsAttr.ENTITY_ID -> { { diagnosticAudioLevels } }
        else -> super.findAttributeRead(spapiId)
    }

    override fun findAttributeWrite(spapiId: Int): ((ByteArrayInputStream) -> Unit)? = when (spapiId) {
        // This is the only attribute made writable here; assigning through the delegate sends the
        // ControlCurrentAudioInputAttr notification.
        ControlCurrentAudioInputAttr.ENTITY_ID -> { value -> currentAudioInputType = AudioInputTypeVal.fromByteArray(value) }
        else -> super.findAttributeWrite(spapiId)
    }

    /**
     * Tick 0 is a multiple of both 20 and 50, so the first tick can cycle the classifier and also
     * use the wide level range.
     */
    override fun tick(tickCount: Long) {
        // Cycle the detected sound class while the active program uses the automatic icon
        if (tickCount % 20 == 0L) {
            // When the active program has no icon, the safe call skips cycling entirely.
            spapiCore.configModel.programsAndMapsModel.activeProgram.icon?.apply {
                if (this.`is`(IconVal.Enum.AUTO)) {
                    // Adds one to the class id and wraps modulo 5, so ids run 0 to 4; for example,
                    // id 4 becomes 0.
                    statusClassifier = StatusClassifierVal.fromId((statusClassifier.get().id + 1) % 5)
                }
            }
        }
        // A new value object is built each tick and written straight to the field, so no
        // notification is sent; readers see it only through a read of DiagnosticsAudioLevelsAttr.
        diagnosticAudioLevels = DiagnosticsAudioLevelsVal().apply {
            // Normally the level is 58 to 61, since nextInt(4) yields 0 to 3; on every 50th tick
            // it jumps to 40 to 79.
            val level = if(tickCount % 50 == 0L) (40 + Random.nextInt(40)) else (58 + Random.nextInt(4))
            // The same level is applied to mic, accessory and telecoil, so all three always match.
            setMic(DiagnosticsAudioLevelsMicVal(level.toLong()))
            setAccessory(DiagnosticsAudioLevelsAccessoryVal(level.toLong()))
            setTelecoil(DiagnosticsAudioLevelsTelecoilVal(level.toLong()))
        }
    }
}
