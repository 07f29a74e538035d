package com.privario.sabretooth.model

import com.privario.sabretooth.util.isEmpty
import com.privario.spapi.`val`.ControlActiveProgramVal
import com.privario.spapi.`val`.DeviceConfigurationVersion1ClazzVal
import com.privario.spapi.`val`.IconVal
import com.privario.spapi.`val`.MapVersion2ClazzVal
import com.privario.spapi.`val`.ProgramUuidVal
import com.privario.spapi.`val`.RecipientVersion1ClazzVal
import com.privario.spapi.`val`.combined.CombinedImplantVal
import com.privario.spapi.`val`.combined.CombinedMapVal
import com.privario.spapi.`val`.combined.CombinedProcessorSettingsVal

/**
 * A container of device configuration information, including [programs], [recipient] and
 * [processorSettings].
 *
 * @property configuration The raw value of the recipient config structure
 * @property programs The User Programs with their respective values
 * @property recipient The [RecipientVersion1ClazzVal] result.
 * @property processorSettings The [CombinedProcessorSettingsVal] result.
 * @property isDataMissing Whether this device configuration is missing some data.
 */
data class DeviceConfigurationContainer(
    val configuration: DeviceConfigurationVersion1ClazzVal,
    val programs: List<ProgramMap>,
    val recipient: RecipientVersion1ClazzVal,
    val implant: CombinedImplantVal,
    val processorSettings: CombinedProcessorSettingsVal,
    val isDataMissing: Boolean
) {

    /**
     * The program data specified by [configuration.programs]
     */
    val programsData: List<Program> by lazy {
        // The index counts every slot, including skipped ones, so each program keeps its slot's
        // active-program value. More slots than ControlActiveProgramVal.Enum values throws. A null
        // program list gives an empty list.
        configuration.programs?.get()?.mapIndexedNotNull { index, programId ->
            programId as ProgramUuidVal
            // Empty UUIDs and UUIDs with no matching entry in programs are dropped rather than
            // failing.
            programId.get()
                .takeIf { !it.isEmpty }
                ?.let { programs.find { it.program.uniqueIdentifier == programId } }
                ?.createProgram(activeProgram = ControlActiveProgramVal.Enum.values()[index])
        } ?: emptyList()
    }

    /**
     * Throws NullPointerException if the program lacks icon, volume, sensitivity, classifier or
     * output state, or the map lacks allowedAdjustments.
     */
    private fun ProgramMap.createProgram(activeProgram: ControlActiveProgramVal.Enum): Program {
        val program = program
        // A missing map falls back to a default map's bass, treble and comfort volume for the
        // clinical levels.
        val map = map ?: CombinedMapVal(v2Val = MapVersion2ClazzVal())

        return Program(
            activeProgram = activeProgram,
            icon = (program.icon!!.get() as IconVal.Enum),
            map = this.map,
            clinicalLevels = ClinicalLevels(
                volume = program.volume!!.get().toInt(),
                sensitivity = program.sensitivity!!.get().toInt(),
                bass = map.bass.get().toInt(),
                treble = map.treble.get().toInt(),
                comfortMasterVolume = map.comfortMasterVolume.get().toInt(),
                allowedAdjustments = map.allowedAdjustments!!
            ),
            automaticClassifier = program.automaticClassifier!!,
            desiredOutputState = program.desiredOutputState!!
        )
    }

}
