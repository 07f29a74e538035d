/*
 * Seeds a simulated hearing processor core with fixed demo data when it is constructed, on top of
 * the state SimulatedSpapiCore already holds. The init block works through that inherited state in
 * order: device number and recipient names, a zeroed firmware version, two new maps tied to
 * program slots 1 and 2, the current map, trimming of slots 3 and 4, feature flags, battery,
 * configuration registration and two audio inputs. Later steps read what earlier ones wrote, so
 * the order matters. Signal strength is the only value produced per call, and it is drawn at
 * random.
 */
package com.privario.clientremote.di

import com.privario.sabretooth.util.between
import com.privario.spapi.transport.simulated.SimulatedSpapiCore
import com.privario.spapi.`val`.AudioInputDeviceModelVal
import com.privario.spapi.`val`.AudioInputStatusVal
import com.privario.spapi.`val`.AudioInputTypeVal
import com.privario.spapi.`val`.AudioInputVal
import com.privario.spapi.`val`.ControlActiveProgramVal
import com.privario.spapi.`val`.DeviceConfigurationUuidVal
import com.privario.spapi.`val`.DeviceNumberChecksumDigitVal
import com.privario.spapi.`val`.DeviceNumberSerialNumberVal
import com.privario.spapi.`val`.FirmwareVersionMajorRevisionVal
import com.privario.spapi.`val`.FirmwareVersionMinorRevisionVal
import com.privario.spapi.`val`.FirmwareVersionProductPlatformVal
import com.privario.spapi.`val`.FirmwareVersionRevisionVal
import com.privario.spapi.`val`.IconVal
import com.privario.spapi.`val`.MapUuidVal
import com.privario.spapi.`val`.MapVal
import com.privario.spapi.`val`.P2AddressVal
import com.privario.spapi.`val`.ProgramUuidVal
import com.privario.spapi.`val`.ProgramVal
import com.privario.spapi.`val`.RecipientFirstNameVal
import com.privario.spapi.`val`.RecipientLastNameVal
import com.privario.spapi.`val`.RecipientVal
import com.privario.spapi.`val`.SensitivityVal
import com.privario.spapi.`val`.StatusBatteryVal
import com.privario.spapi.`val`.StatusCurrentAudioInputActiveVal
import com.privario.spapi.`val`.VolumeVal

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Random
import java.util.UUID

internal class DemoSpapiCore : SimulatedSpapiCore() {

    private val random = Random()

    /**
     * Each call asks random.between for a new value in the range MIN_RSSI to MAX_RSSI (-80 to
     * -60), so the reported signal strength varies between reads.
     */
    override fun readRemoteRssi() = random.between(MIN_RSSI, MAX_RSSI)

    init {
        val deviceNumber = deviceNumber

        deviceNumber.setSerialNumber(DeviceNumberSerialNumberVal(23456L))
        deviceNumber.setChecksumDigit(DeviceNumberChecksumDigitVal(5.toShort()))

        (recipientsByUuid[deviceConfigurationVal.recipientId] as? RecipientVal)?.let {
            // The names are set only when the configuration's recipient id resolves to a
            // RecipientVal; otherwise the as? cast yields null and this block is skipped.
            it.setFirstName(RecipientFirstNameVal("John"))
            it.setLastName(RecipientLastNameVal("Smith"))
        }

        // Force firmware version to 0.0.0.0
        firmwareVersion.let {
            it.setProductPlatform(FirmwareVersionProductPlatformVal(0.toShort()))
            it.setMajorRevision(FirmwareVersionMajorRevisionVal(0.toShort()))
            it.setRevision(FirmwareVersionRevisionVal(0.toShort()))
            it.setMinorRevision(FirmwareVersionMinorRevisionVal(0.toShort()))
        }

        // Allow no BT and Master Volume
        MapVal.fromByteArray(ByteArrayInputStream(mCurrentMap.toByteArray(ByteArrayOutputStream()).toByteArray())).let {
            // The map is built from the serialised bytes of mCurrentMap rather than by changing
            // mCurrentMap itself. Its bass/treble and master volume adjustments are switched off
            // only when allowedAdjustments is present, and it is then registered in mapsByUuid
            // under a random UUID.
            it.allowedAdjustments?.setBassTreble(false)
            it.allowedAdjustments?.setMasterVolume(false)
            val mapUuid = MapUuidVal(UUID.randomUUID())
            it.setUniqueIdentifier(mapUuid)
            mapsByUuid[mapUuid] = it

            (mProgramsBySlot[ControlActiveProgramVal.Enum.PROG_1] as? ProgramVal)?.let { prog1 ->
                prog1.setIcon(IconVal(IconVal.Enum.AUTO))
                prog1.setVolume(VolumeVal(6))
                // Program 1 is pointed at this map's new id; icon, volume 6 and sensitivity 12 are
                // applied only if slot PROG_1 holds a ProgramVal.
                prog1.setMapId(it.uniqueIdentifier)
                prog1.setSensitivity(SensitivityVal(12L))
            }
        }

        // The second map is built the same way for slot PROG_2, with volume 5 and sensitivity 10.
        // It still starts from the original mCurrentMap, because the current map is replaced only
        // after both maps are registered.
        MapVal.fromByteArray(ByteArrayInputStream(mCurrentMap.toByteArray(ByteArrayOutputStream()).toByteArray())).let {
            it.allowedAdjustments?.setBassTreble(false)
            it.allowedAdjustments?.setMasterVolume(false)
            val mapUuid = MapUuidVal(UUID.randomUUID())
            it.setUniqueIdentifier(mapUuid)
            mapsByUuid[mapUuid] = it

            (mProgramsBySlot[ControlActiveProgramVal.Enum.PROG_2] as? ProgramVal)?.let { prog2 ->
                prog2.setIcon(IconVal(IconVal.Enum.ICON_2))
                prog2.setVolume(VolumeVal(5))
                prog2.setMapId(it.uniqueIdentifier)
                prog2.setSensitivity(SensitivityVal(10L))
            }
        }


        // This must follow both map blocks because it looks up program 1's new map id in
        // mapsByUuid; the !! throws NullPointerException if slot PROG_1 held no ProgramVal or its
        // map id is not registered.
        mCurrentMap = mapsByUuid[(mProgramsBySlot[ControlActiveProgramVal.Enum.PROG_1] as? ProgramVal)?.mapId]!!

        // Remove down to 2 programs
        val programUuids = deviceConfigurationVal.programs?.get()
        // Inside run, remove and add act on the configuration's program UUID list. Each slot
        // removal takes the program out of mProgramsBySlot, drops it from programsByUuid, and
        // removes the returned program's id from the list; if a slot is empty, null is passed
        // through each step.
        programUuids?.run {
            (mProgramsBySlot.remove(ControlActiveProgramVal.Enum.PROG_3) as? ProgramVal)
                .let { p3 -> programsByUuid.remove(p3?.getUniqueIdentifier())}
                .also { remove(it?.uniqueIdentifier) }
            (mProgramsBySlot.remove(ControlActiveProgramVal.Enum.PROG_4) as? ProgramVal)
                .let { p4 -> programsByUuid.remove(p4?.getUniqueIdentifier())}
                .also { remove(it?.uniqueIdentifier) }

            add(ProgramUuidVal(UUID(0L,0L))) // Simulate first 3rd program added
            add(ProgramUuidVal(UUID(0L,0L))) // Simulate first 4th program added
        }

        // The whole block is skipped when processorSettings or its clinicallyAllowedFeatures is
        // null. Otherwise it turns on telecoil, auto telecoil, volume and both accessory kinds,
        // and sets setSpatialNr to false.
        processorSettings?.clinicallyAllowedFeatures?.run {
            setAutoTelecoil(true)
            setTelecoil(true)
            setVolume(true)
            setWiredAccessory(true)
            setWirelessAccessory(true)
            setSpatialNr(false)
        }

        mStatusBatteryVal = StatusBatteryVal(StatusBatteryVal.Enum.FULL)

        // Register device configuration under a new unique identifier
        deviceConfigurationVal.let {
            // The configuration is stored in deviceConfigurationsByUuid under a random id and then
            // given that same id, so the map key and the object's own identifier match.
            val configurationUuid = DeviceConfigurationUuidVal(UUID.randomUUID())
            deviceConfigurationsByUuid[configurationUuid] = it
            it.setUniqueIdentifier(configurationUuid)
        }

        // Add demo audio inputs
        mAudioInputs.get().run {
            // Two selectable streaming inputs are appended to the existing list: the first in
            // broadcast slot 2 with identifier 14, the second in slot 1 with identifier 13.
            add(
                AudioInputVal().apply {
                    setAudioInputType(AudioInputTypeVal(AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_2))
                    setDeviceModel(AudioInputDeviceModelVal(AudioInputDeviceModelVal.Enum.TV_STREAMER_2))
                    setStatus(AudioInputStatusVal(AudioInputStatusVal.Enum.SELECTABLE))
                    setIdentifier(P2AddressVal(14))
                }
            )
            add(
                AudioInputVal().apply {
                    setAudioInputType(AudioInputTypeVal(AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_1))
                    setDeviceModel(AudioInputDeviceModelVal(AudioInputDeviceModelVal.Enum.MINI_MIC_2))
                    setStatus(AudioInputStatusVal(AudioInputStatusVal.Enum.SELECTABLE))
                    setIdentifier(P2AddressVal(13))
                }
            )
        }

        // The current audio input is marked active only after the inputs above have been added.
        currentAudioInputActive = StatusCurrentAudioInputActiveVal(StatusCurrentAudioInputActiveVal.Enum.ACTIVE)
    }

    private companion object {
        /**
         * These are the bounds for readRemoteRssi; MIN_RSSI is the more negative value and is
         * passed first.
         */
        private const val MAX_RSSI = -60
        private const val MIN_RSSI = -80
    }
}
