/*
 * Builds the simulated processor out of four sub-models (processor settings, programs and maps,
 * recipient and implant), all created and registered with addModel when the object is constructed.
 * It also exposes one device configuration, whose UUID is drawn at random for each instance. The
 * list op always returns that single UUID. The read op rebuilds the configuration from the
 * sub-models' current identifiers on every call, so changes made in those models show up in the
 * next read.
 */
package com.privario.spapi.transport.simulated.model

import com.privario.spapi.`val`.ControlActiveProgramVal
import com.privario.spapi.`val`.DeviceConfigurationUuidVal
import com.privario.spapi.`val`.DeviceConfigurationUuidValArray
import com.privario.spapi.`val`.DeviceConfigurationVersion1ClazzVal
import com.privario.spapi.`val`.LocusVal
import com.privario.spapi.`val`.ProgramUuidVal
import com.privario.spapi.`val`.ProgramUuidValArray
import com.privario.spapi.op.DeviceConfigurationVersion1ListOp
import com.privario.spapi.op.DeviceConfigurationVersion1ReadOp
import java.io.ByteArrayInputStream
import java.util.UUID

// This model creates and includes all the models that are necessary to simulate the processor.
class SimulatedDeviceConfigurationModel(
        spapiCore: SimulatedSpapiCore,
        locus:LocusVal = LocusVal(LocusVal.Enum.LEFT),
        bluetoothDeviceName : String = "Simulated SP"
) : BaseSimulatedModel(spapiCore) {

    /**
     * A new random UUID is drawn for each instance, so two simulated devices, or two runs, never
     * report the same configuration id unless it is set by hand.
     */
    var deviceConfigurationUuid: DeviceConfigurationUuidVal = DeviceConfigurationUuidVal(UUID.randomUUID())

    var processorSettingsModel: SimulatedProcessorSettingsModel
    var programsAndMapsModel: SimulatedProgramsAndMapsModel
    var recipientModel: SimulatedRecipientModel
    var implantModel: SimulatedImplantModel

    /**
     * The constructor arguments are used only here: bluetoothDeviceName goes to the processor
     * settings model and locus goes to the implant model.
     */
    init {
        processorSettingsModel = SimulatedProcessorSettingsModel(spapiCore, bluetoothDeviceName).also { addModel(it) }
        programsAndMapsModel = SimulatedProgramsAndMapsModel(spapiCore).also { addModel(it) }
        recipientModel = SimulatedRecipientModel(spapiCore).also { addModel(it) }
        implantModel = SimulatedImplantModel(spapiCore, locus).also { addModel(it) }
    }

    /**
     * The programs array always holds four entries, in PROG_1 to PROG_4 order, and an empty slot
     * becomes the all-zero UUID. For example, if only the PROG_2 slot holds a program, the result
     * is [zero, id2, zero, zero].
     */
    private fun buildDeviceConfiguration() : DeviceConfigurationVersion1ClazzVal {
        return DeviceConfigurationVersion1ClazzVal().also { config ->
            config.uniqueIdentifier = deviceConfigurationUuid
            config.processorSettingsId = processorSettingsModel.processorSettings.uniqueIdentifier
            config.recipientId = recipientModel.recipient.uniqueIdentifier
            config.implantId = implantModel.implant.uniqueIdentifier
            config.programs = ProgramUuidValArray(listOf(
                    programsAndMapsModel.programsBySlot[ControlActiveProgramVal.Enum.PROG_1.value()]?.uniqueIdentifier ?: ProgramUuidVal(UUID(0,0)),
                    programsAndMapsModel.programsBySlot[ControlActiveProgramVal.Enum.PROG_2.value()]?.uniqueIdentifier ?: ProgramUuidVal(UUID(0,0)),
                    programsAndMapsModel.programsBySlot[ControlActiveProgramVal.Enum.PROG_3.value()]?.uniqueIdentifier ?: ProgramUuidVal(UUID(0,0)),
                    programsAndMapsModel.programsBySlot[ControlActiveProgramVal.Enum.PROG_4.value()]?.uniqueIdentifier ?: ProgramUuidVal(UUID(0,0))
            ))
        }
    }

    /**
     * The list op always returns exactly one UUID. The read op wraps that configuration in a
     * single-entry map and looks it up by the UUID decoded from the request stream.
     */
    override fun findOperation(spapiId: Int) : ((valueStream: ByteArrayInputStream) -> ByteArray)? {
        return when (spapiId) {
            // all device configuration uuids
            DeviceConfigurationVersion1ListOp.ENTITY_ID       -> { _ -> DeviceConfigurationUuidValArray(listOf(deviceConfigurationUuid)).asByteArray() }
            // device configurations by uuid
            DeviceConfigurationVersion1ReadOp.ENTITY_ID       -> { valueStream ->
                                                                 mapOf(deviceConfigurationUuid to buildDeviceConfiguration())
                                                                 .fetchAsByteArray(DeviceConfigurationUuidVal.fromByteArray(valueStream)) }
            else -> super.findOperation(spapiId)
        }
    }

    /**
     * Only the programs-and-maps model is reset here. The processor settings, recipient and
     * implant models, and the configuration UUID, keep their current values.
     */
    override fun resetToFitted() {
        programsAndMapsModel.resetToFitted()
    }
}
