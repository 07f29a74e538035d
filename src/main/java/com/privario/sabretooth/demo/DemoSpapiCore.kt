/*
 * Builds a simulated processor core whose models are filled with fixed demo data, so the simulator
 * starts from a complete, consistent state. The init block stops the simulation and turns off
 * notifications and checks first. It then writes the coil, recipient, firmware, programs,
 * processor settings, battery, configuration UUID and audio inputs, and resets programs to fitted.
 * Only then does it turn notifications and checks back on and restart the simulation. The one
 * override, readRemoteRssi, returns a random signal strength on each call.
 */
package com.privario.sabretooth.demo

import com.privario.sabretooth.util.between
import com.privario.spapi.transport.simulated.model.SimulatedSpapiCore
import com.privario.spapi.transport.simulated.model.SpapiDiscoveryCollection
import com.privario.spapi.transport.simulated.model.createDeviceNumberVal
import com.privario.spapi.transport.simulated.model.createProgramVal
import com.privario.spapi.`val`.AudioInputDeviceModelVal
import com.privario.spapi.`val`.AudioInputStatusVal
import com.privario.spapi.`val`.AudioInputTypeVal
import com.privario.spapi.`val`.AudioInputVal
import com.privario.spapi.`val`.AudioInputValArray
import com.privario.spapi.`val`.ControlActiveProgramVal
import com.privario.spapi.`val`.DeviceConfigurationUuidVal
import com.privario.spapi.`val`.DeviceNumberVal
import com.privario.spapi.`val`.FirmwareVersionMajorRevisionVal
import com.privario.spapi.`val`.FirmwareVersionMinorRevisionVal
import com.privario.spapi.`val`.FirmwareVersionProductPlatformVal
import com.privario.spapi.`val`.FirmwareVersionRevisionVal
import com.privario.spapi.`val`.IconVal
import com.privario.spapi.`val`.P2AddressVal
import com.privario.spapi.`val`.RecipientFirstNameVal
import com.privario.spapi.`val`.RecipientLastNameVal
import com.privario.spapi.`val`.StatusBatteryVal
import com.privario.spapi.`val`.StatusCoilCoilTypeVal
import com.privario.spapi.`val`.StatusCurrentAudioInputActiveVal
import java.util.Random
import java.util.UUID

/**
 * A simulated SPAPI core class with valid default data
 */
open class DemoSpapiCore constructor(
    deviceNumber: DeviceNumberVal = createDeviceNumberVal(),
    capabilities: SpapiDiscoveryCollection.Type = SpapiDiscoveryCollection.Type.CP1000AndSpapiV13
) : SimulatedSpapiCore(deviceNumber, capabilities) {

    /**
     * Shared by every readRemoteRssi call, so each read draws the next value from one generator.
     */
    private val random = Random()

    /**
     * The order matters here: every model write sits between stopSimulation and startSimulation.
     * That way no value is checked or announced while the state is only partly built.
     */
    init {
        // Ensure simulator is stopped prior to initialising data
        stopSimulation()
        notificationsEnabled = false
        checksEnabled = false

        coilModel.coilStatus.coilType = StatusCoilCoilTypeVal(StatusCoilCoilTypeVal.Enum.CP1000)

        with(configModel.recipientModel.recipient) {
            firstName = RecipientFirstNameVal("John")
            lastName = RecipientLastNameVal("Smith")
        }
        // Every firmware version part is set to zero.
        with(coreModel.firmwareVersion) {
            productPlatform = FirmwareVersionProductPlatformVal(0L)
            majorRevision = FirmwareVersionMajorRevisionVal(0L)
            revision = FirmwareVersionRevisionVal(0L)
            minorRevision = FirmwareVersionMinorRevisionVal(0L)
        }

        // Only programs 1 and 2 get content, with the arguments 12/6 and 10/5 and different icons.
        // Slots 3 and 4 are given null.
        with (configModel.programsAndMapsModel) {
            replaceProgram(
                ControlActiveProgramVal.Enum.PROG_1.value(),
                createProgramVal(12, 6, IconVal.Enum.AUTO, createMap())
            )
            replaceProgram(
                ControlActiveProgramVal.Enum.PROG_2.value(),
                createProgramVal(10, 5, IconVal.Enum.ICON_2, createMap())
            )
            replaceProgram(ControlActiveProgramVal.Enum.PROG_3.value(), null)
            replaceProgram(ControlActiveProgramVal.Enum.PROG_4.value(), null)
        }

        with(configModel.processorSettingsModel.processorSettings) {
            // The safe call means these feature flags are skipped without error when
            // clinicallyAllowedFeatures is null. Spatial noise reduction is the only feature set
            // to false.
            clinicallyAllowedFeatures?.apply {
                setAutoTelecoil(true)
                setTelecoil(true)
                setVolume(true)
                setWiredAccessory(true)
                setWirelessAccessory(true)
                setSpatialNr(false)
            }
        }

        batteryModel.batteryStatus = StatusBatteryVal(StatusBatteryVal.Enum.FULL)

        // *Random* UUID
        configModel.deviceConfigurationUuid = DeviceConfigurationUuidVal(UUID.randomUUID())

        // Four inputs are listed, and all are SELECTABLE. The microphone and telecoil entries use
        // NOT_APPLICABLE as the device model and identifier 0. The two broadcast slots carry
        // distinct identifiers, 0x0e and 0x0d, for their streaming devices.
        audioInputsModel.audioInputs = AudioInputValArray(mutableListOf(
            AudioInputVal().also {
                it.audioInputType = AudioInputTypeVal(AudioInputTypeVal.Enum.MICS_ONLY)
                it.deviceModel = AudioInputDeviceModelVal(AudioInputDeviceModelVal.Enum.NOT_APPLICABLE)
                it.status = AudioInputStatusVal(AudioInputStatusVal.Enum.SELECTABLE)
                it.identifier = P2AddressVal(0)
            },
            AudioInputVal().also {
                it.audioInputType = AudioInputTypeVal(AudioInputTypeVal.Enum.TELECOIL)
                it.deviceModel = AudioInputDeviceModelVal(AudioInputDeviceModelVal.Enum.NOT_APPLICABLE)
                it.status = AudioInputStatusVal(AudioInputStatusVal.Enum.SELECTABLE)
                it.identifier = P2AddressVal(0)
            },
            AudioInputVal().also {
                it.audioInputType = AudioInputTypeVal(AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_2)
                it.deviceModel = AudioInputDeviceModelVal(AudioInputDeviceModelVal.Enum.TV_STREAMER_2)
                it.status = AudioInputStatusVal(AudioInputStatusVal.Enum.SELECTABLE)
                it.identifier = P2AddressVal(0x0e)
            },
            AudioInputVal().also {
                it.audioInputType = AudioInputTypeVal(AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_1)
                it.deviceModel = AudioInputDeviceModelVal(AudioInputDeviceModelVal.Enum.MINI_MIC_2)
                it.status = AudioInputStatusVal(AudioInputStatusVal.Enum.SELECTABLE)
                it.identifier = P2AddressVal(0x0d)
            }
        ))

        // No input starts active, even though all four are selectable.
        audioInputsModel.currentActiveAudioInput = StatusCurrentAudioInputActiveVal(StatusCurrentAudioInputActiveVal.Enum.STANDBY)

        // Runs after all the replaceProgram calls and while checks are still disabled.
        configModel.programsAndMapsModel.resetToFitted()

        // Enable Simulator checks and notifications now that all default values have been
        // initialised
        notificationsEnabled = true
        checksEnabled = true

        startSimulation()
    }

    /**
     * Each call returns a new random value drawn with the MIN_RSSI and MAX_RSSI bounds, -80 and
     * -60, so repeated reads vary.
     */
    override fun readRemoteRssi(): Int = random.between(MIN_RSSI, MAX_RSSI)

    private companion object {
        @Deprecated("")
        private const val MIN_RSSI = -80

        @Deprecated("")
        private const val MAX_RSSI = -60
    }
}
