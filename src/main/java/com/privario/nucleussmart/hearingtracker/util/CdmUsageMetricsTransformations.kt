/*
 * Turns a persisted data-log snapshot into one CDMSoundProcessorUsageMetrics record. The entry
 * point toCdmSoundProcessorUsageMetrics first derives the identifiers it needs: recipient,
 * firmware, device configuration and record id. It also derives the start and end times from the
 * snapshot. It then passes the flat counter list down a tree of builder functions, each of which
 * creates one nested CDM object. Every leaf value is looked up by a string key assembled from a
 * constant prefix, optional environment, accessory or slot parts, and a suffix; a lookup that
 * finds nothing leaves that field empty instead of stopping the conversion. The builders share no
 * state and only read the same list, so their order is free. Identifier creation, however, can
 * throw for a missing account id or incomplete firmware data.
 */
package com.privario.nucleussmart.hearingtracker.util

import androidx.annotation.VisibleForTesting
import com.privario.cdm.CDMDateConverter
import com.privario.cdm.CDMDateTime
import com.privario.cdm.CDMDeviceConfiguration
import com.privario.cdm.CDMFirmware
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMPerson
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMSoundProcessorUsageMetrics
import com.privario.cdm.CDMSoundProcessorUsageMetricsAccessoryStateDurations
import com.privario.cdm.CDMSoundProcessorUsageMetricsAccessoryStateEvents
import com.privario.cdm.CDMSoundProcessorUsageMetricsAlarms
import com.privario.cdm.CDMSoundProcessorUsageMetricsBLELinkDisconnections
import com.privario.cdm.CDMSoundProcessorUsageMetricsBatteryTypes
import com.privario.cdm.CDMSoundProcessorUsageMetricsChargerConnections
import com.privario.cdm.CDMSoundProcessorUsageMetricsChargingAlarmTypes
import com.privario.cdm.CDMSoundProcessorUsageMetricsChargingAlarms
import com.privario.cdm.CDMSoundProcessorUsageMetricsCompliance
import com.privario.cdm.CDMSoundProcessorUsageMetricsDurations
import com.privario.cdm.CDMSoundProcessorUsageMetricsEnvironmentalScenes
import com.privario.cdm.CDMSoundProcessorUsageMetricsEvents
import com.privario.cdm.CDMSoundProcessorUsageMetricsInputSelection
import com.privario.cdm.CDMSoundProcessorUsageMetricsInputSource
import com.privario.cdm.CDMSoundProcessorUsageMetricsLoudnessMatrix
import com.privario.cdm.CDMSoundProcessorUsageMetricsPowerLevels
import com.privario.cdm.CDMSoundProcessorUsageMetricsProgramChangesPerScene
import com.privario.cdm.CDMSoundProcessorUsageMetricsProgramUsage
import com.privario.cdm.CDMSoundProcessorUsageMetricsRFLink
import com.privario.cdm.CDMSoundProcessorUsageMetricsSlotCounters
import com.privario.cdm.CDMSoundProcessorUsageMetricsSlotEvents
import com.privario.cdm.CDMSoundProcessorUsageMetricsSlotUsage
import com.privario.cdm.CDMSoundProcessorUsageMetricsSlotUsageAutoscenes
import com.privario.cdm.CDMSoundProcessorUsageMetricsSlotUsageSensitivity
import com.privario.cdm.CDMSoundProcessorUsageMetricsSlotUsageVolume
import com.privario.cdm.CDMSoundProcessorUsageMetricsSlots
import com.privario.cdm.CDMSoundProcessorUsageMetricsSpatialNR
import com.privario.cdm.CDMSoundProcessorUsageMetricsSpatialNRMatrix
import com.privario.cdm.CDMSoundProcessorUsageMetricsStimulationState
import com.privario.cdm.CDMSoundProcessorUsageMetricsStimulationStateStimulating
import com.privario.cdm.CDMSoundProcessorUsageMetricsTapDetection
import com.privario.cdm.CDMSoundProcessorUsageMetricsUserTrigger
import com.privario.cdm.CDMSoundProcessorUsageMetricsUserTriggeredChanges
import com.privario.cdm.CDMSoundProcessorUsageMetricsVocalisationEnvironment
import com.privario.cdm.CDMSoundProcessorUsageMetricsVocalisationType
import com.privario.cdm.CDMSoundProcessorUsageMetricsVoiceActivity
import com.privario.cdm.CDMSoundProcessorUsageMetricsVoiceActivityDurations
import com.privario.cdm.CDMSoundProcessorUsageMetricsVoiceActivityEvents
import com.privario.cdm.CDMSoundProcessorUsageMetricsWakeUpReason
import com.privario.cdm.CDMSoundProcessorUsageMetricsWirelessReconnect
import com.privario.cds.HashedIdentifier
import com.privario.cds.cdmIdentifier
import com.privario.cds.extensions.hashRecipientId
import com.privario.nucleussmart.hearingtracker.model.Counter
import com.privario.nucleussmart.hearingtracker.model.asNumber
import com.privario.nucleussmart.hearingtracker.model.persist.DataLogSnapshotDocument
import com.privario.spapi.util.buildInfo
import java.nio.ByteBuffer
import java.util.Date
import java.util.TimeZone
import java.util.UUID

/*
    A mapping of our counter keys to variable names compatible
    with CDM schema.
 */
// Tick duration
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal const val TICK_DURATION_MS = "TickDurationMs"

/**
 * Raw tick count at the last log reset. getStartTime multiplies it by the tick duration, and
 * getUsageMetricsId puts it into the record id; both treat a missing counter as 0.
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal const val LAST_RESET_TIME = "LastResetTime"

/**
 * Operating-time counter. The stimulation-state builder subtracts the OnAir counter from it to get
 * off-air time, and getUsageMetricsId also uses it as part of the record id.
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal const val OPERATING_TIME_SINCE_LAST_LOG_RESET = "OperatingTimeSinceLastLogReset"

// Durations
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal const val ACCESSORY_STATE = "accessoryState"

@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal const val INPUT_SOURCE = "InputSource"

// Events
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal const val ACCESSORY_STATE_CHANGE = "accessoryStateChange"

/**
 * Prefix for input-selection event counts, e.g. InputSourceChange_fm. The matching duration
 * counters are read under a literal InputSource_ prefix with the same suffixes.
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal const val INPUT_SOURCE_CHANGE = "InputSourceChange"

/**
 * Prefix for wireless reconnect counts; only the miniMic, tvStreamer and btb suffixes are read
 * under it.
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal const val INPUT_STREAM_WIRELESS_RECONNECT = "InputSourceWirelessReconnect"

// Durations - Environmental scenes - Scene loudness / Accessory loudness
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal const val SCENE_LOUDNESS = "SceneLoudness"

/**
 * Loudness prefix for accessory-driven scenes (telecoil, accessory, wireless accessory, btb and
 * LEA stream). SCENE_LOUDNESS covers the acoustic environments, and both feed the same
 * environmental-scenes object.
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal const val ACCESSORY_LOUDNESS = "AccessoryLoudness"

// Durations - Program usage
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal const val PROGRAM_SENSITIVITY = "ProgramSensitivity"

/**
 * Combined with a slot by getProgramKey and then with a suffix, e.g.
 * ProgramVolume_Program2default.
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal const val PROGRAM_VOLUME = "ProgramVolume"

/**
 * Used with an environment name and a slot, e.g. AutoSceneProgram_QuietProgram4.
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal const val AUTO_SCENE_PROGRAM = "AutoSceneProgram"

/*
    Durations - Spatial NR per environment / Power level ranges / Power level compliance / RF link
*/

// Durations - Spatial NR per environment
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal const val SPATIAL_NR_PER_ENVIRONMENT = "SpatialNRPerEnvironment"

// Durations - Power level ranges
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal const val POWER_LEVEL_RANGES = "PowerLevelRanges"

// Durations - Power level compliance / RF link
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal const val POWER_LEVEL_COMPLIANCE = "PowerLevelCompliance"

@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal const val NON_PANIC_ERRORS = "NonPanicErrors"

@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal const val STARTUP_ERRORS = "StartupErrors"

/*
    Events counters
*/

// Events - Scene program changes
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal const val SCENE_PROGRAM_CHANGES = "SceneProgramChanges"

// Events - BLE link disconnections / Wake up reason
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal const val BLE_LINK_DISCONNECTIONS = "BLELinkDisconnections"

/**
 * Prefix for wake-up counts; the Tap suffix under it is reported as primaryUserInteraction.
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal const val WAKE_UP_SOURCE = "WakeUpSource"

// Events - Alarms
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal const val ALARMS = "Alarms"

// Events - Tap detection
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal const val TAP_DETECTION = "TapDetection"

// Events - User triggered changes
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal const val USER_TRIGGERED_CHANGES = "UserTriggeredChanges"

// Voice activity
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal const val OVD_COUNTER_BY_ENVIRONMENT = "OvdCounterByEnvironment"

/**
 * Duration counterpart of OVD_COUNTER_BY_ENVIRONMENT. Both use the same key suffixes, so only this
 * prefix separates voice-activity durations from voice-activity event counts.
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal const val OVD_DURATION_BY_ENVIRONMENT = "OvdDurationByEnvironment"

// Durations - Battery types
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal const val BATTERY_TYPES = "BatteryTypes"

// Events - Charger connections
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal const val CHARGER_CONNECTIONS = "ChargerConnections"

// Events - Charging alarm
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal const val CHARGING_ALARMS = "ChargingAlarms"

/*
    Dates, times and durations
 */

// The date/time the log data set started is calculated as:
//  last reset time x tick duration
// and persisted in UTC. A missing last reset time counts as 0.

private fun getStartTime(counters: List<Counter>) : CDMDateTime {
    // If the counter is missing, or asNumber yields null, 0 is used, which puts the start at the
    // epoch itself.
    val lastResetTime = counters.findOrNull(LAST_RESET_TIME)?.asNumber()?.toLong() ?: 0
    // Falls back to the same default as the record's tickDuration_ms field, so the start time and
    // the reported tick length agree.
    val tickDuration = counters.findUIntOrNull(TICK_DURATION_MS) ?: CDMSoundProcessorUsageMetrics.DEFAULT_TICK_DURATION_MS
    val unsignedIntMax: Long = 0xffffffffL
    // The mask keeps only the low 32 bits, so the tick duration is read as an unsigned value in
    // 0..4294967295. Example: 1000 reset ticks times a 50 ms tick gives 50000.
    val microsecondsUTC = lastResetTime * (tickDuration.toLong() and unsignedIntMax)
    // Date takes milliseconds since the epoch, so the example value 50000 is 50 seconds after the
    // epoch, in UTC.
    val activationTimeUtc = Date(microsecondsUTC)
    // CDM's timezone is always UTC
    val persistedTime = CDMDateConverter.toPersist(activationTimeUtc, TimeZone.getTimeZone("UTC"))
    return CDMDateTime(persistedTime)
}

/*
   Firmware Identifier
 */

@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal fun createFirmwareIdentifier(snapshot : DataLogSnapshotDocument): CDMRootIdentifier<CDMFirmware> {
    // buildInfo must have at least 8 characters, because index 7 and indices 0 to 6 are read
    // below. A shorter string throws StringIndexOutOfBoundsException.
    val firmwareBuild = snapshot.firmwareBuild.buildInfo
    // All four version fields must be present; any null one throws IllegalStateException. Because
    // the entry point always calls this, a snapshot without a full firmware version cannot be
    // converted at all.
    val firmwareVersion = snapshot.firmwareVersion
    // Bytes 6 and 8 hold the UUID version and variant
    val bytes: ByteArray = listOf(
        firmwareVersion.productPlatform?.get()?.toByte() ?: throw IllegalStateException("Bad firmware version"),
        firmwareVersion.revision?.get()?.toByte() ?: throw IllegalStateException("Bad firmware version"),
        firmwareVersion.majorRevision?.get()?.toByte() ?: throw IllegalStateException("Bad firmware version"),
        firmwareVersion.minorRevision?.get()?.toByte() ?: throw IllegalStateException("Bad firmware version"),
        'E'.code.toByte(),
        'F'.code.toByte(),
        0x80.toByte(),
        firmwareBuild.get(7).code.toByte(),
        0x84.toByte()
    ).plus(firmwareBuild.substring(0..6).map { it.code.toByte() }).toByteArray()
    // The list holds exactly 16 bytes. Bytes 0-3 are the version fields and bytes 4-5 are 'E' and
    // 'F'. Byte 6 is a constant, byte 7 is build character 7, and byte 8 is another constant.
    // Build characters 0-6 fill bytes 9-15. Each character code is cut to its low 8 bits by
    // toByte.
    val buffer = ByteBuffer.wrap(bytes)
    // ByteBuffer reads big-endian by default, so byte 0 becomes the most significant byte of the
    // UUID's high half.
    val bits0_63 = buffer.getLong(0)
    // Bytes 8 to 15 form the low half. The result depends only on the snapshot's firmware fields,
    // so the same firmware always maps to the same UUID.
    val bits64_127 = buffer.getLong(8)
    return CDMRootIdentifier(UUID(bits0_63, bits64_127))
}

/*
    Device configuration identifier

    A composite id of the hashed recipient id and the device configuration id.
 */

private fun createDeviceConfigurationIdentifier(hashedRecipientId: HashedIdentifier<CDMPerson>, snapshot : DataLogSnapshotDocument) : CDMOwnedIdentifier<CDMDeviceConfiguration> {
    // The configuration id is used as given, not hashed. It is paired with the recipient
    // identifier's hashed value, which becomes the owner part of the composite.
    val unhashedDeviceConfigurationId = CDMRootIdentifier<CDMDeviceConfiguration>(snapshot.deviceConfigurationId)
    return CDMOwnedIdentifier(hashedRecipientId.hashed, unhashedDeviceConfigurationId)
}

// Recipient identifier
//
// Referenced for the owner id and in creating the composite device config
// identifier above.
//
// This is the combination of the accountPrivarioId with the recipient id

fun getCombinedRecipientId(snapshot: DataLogSnapshotDocument) : HashedIdentifier<CDMPerson> {
    // A null accountPrivarioId throws IllegalArgumentException, and UUID.fromString throws the
    // same exception for text it cannot parse. In the entry point this runs before any counter is
    // read, so either case aborts the whole conversion.
    val recipientAccountId = snapshot.accountPrivarioId?.let { UUID.fromString(it) } ?: throw IllegalArgumentException("Can not get hashed recipient id with null accountPrivarioId")
    return hashRecipientId(recipientAccountId, snapshot.recipientId)
}

// Durations
private fun createCDMSoundProcessorUsageMetricsDurations(counters: List<Counter>): CDMSoundProcessorUsageMetricsDurations {
    // Each child builder reads the same counter list on its own and none uses another's output. A
    // missing counter therefore only empties its own leaf and never removes a whole branch.
    return CDMSoundProcessorUsageMetricsDurations(
        stimulationState = createCDMSoundProcessorUsageMetricsStimulationState(counters),
        accessoryState = createCDMSoundProcessorUsageMetricsAccessoryStateDurations(counters),
        batteryTypes = createCDMSoundProcessorUsageMetricsBatteryTypes(counters),
        spatialNoiseReduction = createCDMSoundProcessorUsageMetricsSpatialNR(counters),
        powerLevels = createCDMSoundProcessorUsageMetricsPowerLevels(counters),
        rfLinkIntegrity = createCDMSoundProcessorUsageMetricsRFLink(counters),
        implantVoltageCompliance = createCDMSoundProcessorUsageMetricsCompliance(counters),
        voiceActivity = createCDMSoundProcessorUsageMetricsVoiceActivityDurations(counters)
    )
}

/*
 Durations - Stimulation state
 */
private fun createCDMSoundProcessorUsageMetricsStimulationState(counters: List<Counter>): CDMSoundProcessorUsageMetricsStimulationState? {
    // OnAir is read by a literal key rather than one of the constants above.
    val onAirMinutes = counters.findUIntOrNull("OnAir")
    val operatingMinutes = counters.findUIntOrNull(OPERATING_TIME_SINCE_LAST_LOG_RESET)
    // Off-air time is derived only when both counters exist; otherwise it stays null. Example: 600
    // operating minutes and 450 on-air minutes give 150 off-air minutes.
    val offAirMinutes = if (onAirMinutes != null && operatingMinutes != null) { operatingMinutes - onAirMinutes } else { null }
    // stimulating is always built even when OnAir is missing; only offAir depends on having both
    // counters.
    return CDMSoundProcessorUsageMetricsStimulationState(
        stimulating = createCDMSoundProcessorUsageMetricsStimulationStateStimulating(counters),
        offAir = offAirMinutes
    )
}

private fun createCDMSoundProcessorUsageMetricsStimulationStateStimulating(counters: List<Counter>): CDMSoundProcessorUsageMetricsStimulationStateStimulating? {
    // Always returns a constructed object even though the return type allows null. Missing
    // counters show up as null leaves inside the scene, program and input-source objects.
    return CDMSoundProcessorUsageMetricsStimulationStateStimulating(
        environmentalScenes = createCDMSoundProcessorUsageMetricsEnvironmentalScenes(counters),
        programUsage = createCDMSoundProcessorUsageMetricsProgramUsage(counters),
        inputSource = createCDMSoundProcessorUsageMetricsInputSource(counters)
    )
}

private fun createCDMSoundProcessorUsageMetricsEnvironmentalScenes(counters: List<Counter>): CDMSoundProcessorUsageMetricsEnvironmentalScenes? {
    // Acoustic scenes use SCENE_LOUDNESS with an Environment, and accessory scenes use
    // ACCESSORY_LOUDNESS with an Accessory; phoneClip is read from the Accessory.BTB key. The
    // prefix and the enum's string form are joined by an underscore, e.g. SceneLoudness_Quiet when
    // that string form is Quiet.
    return CDMSoundProcessorUsageMetricsEnvironmentalScenes(
        music = createCDMSoundProcessorUsageMetricsLoudnessMatrix(counters, "${SCENE_LOUDNESS}_${Environment.Music}"),
        wind = createCDMSoundProcessorUsageMetricsLoudnessMatrix(counters, "${SCENE_LOUDNESS}_${Environment.Wind}"),
        telecoil = createCDMSoundProcessorUsageMetricsLoudnessMatrix(counters, "${ACCESSORY_LOUDNESS}_${Accessory.Telecoil}"),
        accessory = createCDMSoundProcessorUsageMetricsLoudnessMatrix(counters, "${ACCESSORY_LOUDNESS}_${Accessory.Accessory}"),
        speechInNoise = createCDMSoundProcessorUsageMetricsLoudnessMatrix(counters, "${SCENE_LOUDNESS}_${Environment.SpeechInNoise}"),
        speech = createCDMSoundProcessorUsageMetricsLoudnessMatrix(counters, "${SCENE_LOUDNESS}_${Environment.Speech}"),
        quiet = createCDMSoundProcessorUsageMetricsLoudnessMatrix(counters, "${SCENE_LOUDNESS}_${Environment.Quiet}"),
        noise = createCDMSoundProcessorUsageMetricsLoudnessMatrix(counters, "${SCENE_LOUDNESS}_${Environment.Noise}"),
        wirelessAccessory = createCDMSoundProcessorUsageMetricsLoudnessMatrix(counters, "${ACCESSORY_LOUDNESS}_${Accessory.WirelessAccessory}"),
        phoneClip = createCDMSoundProcessorUsageMetricsLoudnessMatrix(counters, "${ACCESSORY_LOUDNESS}_${Accessory.BTB}"),
        leaStream = createCDMSoundProcessorUsageMetricsLoudnessMatrix(counters, "${ACCESSORY_LOUDNESS}_${Accessory.LEAStream}")
    )
}



private fun createCDMSoundProcessorUsageMetricsLoudnessMatrix(counters: List<Counter>, prefix: String): CDMSoundProcessorUsageMetricsLoudnessMatrix {
    // Band suffixes are appended to the prefix with no separator, so SceneLoudness_Quiet plus
    // 40to49dBspl gives SceneLoudness_Quiet40to49dBspl. The six bands cover below 40, four
    // ten-decibel steps, and 80 dB SPL or more.
    return CDMSoundProcessorUsageMetricsLoudnessMatrix(
        lessThan40dBspl = counters.findUIntOrNull("${prefix}lessThan40dBspl"),
        range40to49dBspl = counters.findUIntOrNull("${prefix}40to49dBspl"),
        range50to59dBspl = counters.findUIntOrNull("${prefix}50to59dBspl"),
        range60to69dBspl = counters.findUIntOrNull("${prefix}60to69dBspl"),
        range70to79dBspl = counters.findUIntOrNull("${prefix}70to79dBspl"),
        greaterThanOrEqualTo80dBspl = counters.findUIntOrNull("${prefix}greaterThanOrEqualTo80dBspl")
    )
}


private fun createCDMSoundProcessorUsageMetricsProgramUsage(counters: List<Counter>): CDMSoundProcessorUsageMetricsProgramUsage {
    // Slots are numbered 1 to 4, and each number is passed down into every key built for that
    // slot.
    return CDMSoundProcessorUsageMetricsProgramUsage(
        slot1 = createCDMSoundProcessorUsageMetricsSlotUsage(counters, 1),
        slot2 = createCDMSoundProcessorUsageMetricsSlotUsage(counters, 2),
        slot3 = createCDMSoundProcessorUsageMetricsSlotUsage(counters, 3),
        slot4 = createCDMSoundProcessorUsageMetricsSlotUsage(counters, 4)
    )
}

private fun createCDMSoundProcessorUsageMetricsSlotUsage(counters: List<Counter>, slot: Int): CDMSoundProcessorUsageMetricsSlotUsage {
    // Sensitivity and volume keys come from getProgramKey, while autoscene keys come from
    // getProgramCompositeKey. The slot number therefore sits in a different place in the two key
    // shapes.
    return CDMSoundProcessorUsageMetricsSlotUsage(
        sensitivity = createCDMSoundProcessorUsageMetricsSlotUsageSensitivity(counters, slot),
        volume = createCDMSoundProcessorUsageMetricsSlotUsageVolume(counters, slot),
        autoscenes = createCDMSoundProcessorUsageMetricsSlotUsageAutoscenes(counters, slot),
    )
}

private fun createCDMSoundProcessorUsageMetricsSlotUsageAutoscenes(counters: List<Counter>, slot: Int): CDMSoundProcessorUsageMetricsSlotUsageAutoscenes {
    // Keys put the environment name before the slot, e.g. slot 3 quiet reads
    // AutoSceneProgram_QuietProgram3. Wind, music and the four speech and noise scenes are read,
    // and AuxiliaryInput is not.
    return CDMSoundProcessorUsageMetricsSlotUsageAutoscenes(
        music = counters.findUIntOrNull(getProgramCompositeKey(AUTO_SCENE_PROGRAM, Environment.Music.name, slot)),
        wind = counters.findUIntOrNull(getProgramCompositeKey(AUTO_SCENE_PROGRAM, Environment.Wind.name, slot)),
        speechInNoise = counters.findUIntOrNull(getProgramCompositeKey(AUTO_SCENE_PROGRAM, Environment.SpeechInNoise.name, slot)),
        speech = counters.findUIntOrNull(getProgramCompositeKey(AUTO_SCENE_PROGRAM, Environment.Speech.name, slot)),
        quiet = counters.findUIntOrNull(getProgramCompositeKey(AUTO_SCENE_PROGRAM, Environment.Quiet.name, slot)),
        noise = counters.findUIntOrNull(getProgramCompositeKey(AUTO_SCENE_PROGRAM, Environment.Noise.name, slot))
    )
}

private fun createCDMSoundProcessorUsageMetricsSlotUsageSensitivity(counters: List<Counter>, slot: Int): CDMSoundProcessorUsageMetricsSlotUsageSensitivity {
    // The slot comes before the suffix, so slot 1 reads ProgramSensitivity_Program1aboveDefault,
    // ProgramSensitivity_Program1default and ProgramSensitivity_Program1belowDefault.
    return CDMSoundProcessorUsageMetricsSlotUsageSensitivity(
        above = counters.findUIntOrNull("${getProgramKey(PROGRAM_SENSITIVITY, slot)}aboveDefault"),
        default = counters.findUIntOrNull("${getProgramKey(PROGRAM_SENSITIVITY, slot)}default"),
        below = counters.findUIntOrNull("${getProgramKey(PROGRAM_SENSITIVITY, slot)}belowDefault")
    )
}

private fun createCDMSoundProcessorUsageMetricsSlotUsageVolume(counters: List<Counter>, slot: Int): CDMSoundProcessorUsageMetricsSlotUsageVolume {
    // Same key shape as sensitivity but with the ProgramVolume prefix, e.g.
    // ProgramVolume_Program4belowDefault.
    return CDMSoundProcessorUsageMetricsSlotUsageVolume(
        above = counters.findUIntOrNull("${getProgramKey(PROGRAM_VOLUME, slot)}aboveDefault"),
        default = counters.findUIntOrNull("${getProgramKey(PROGRAM_VOLUME, slot)}default"),
        below = counters.findUIntOrNull("${getProgramKey(PROGRAM_VOLUME, slot)}belowDefault")
    )
}

private fun createCDMSoundProcessorUsageMetricsInputSource(counters: List<Counter>): CDMSoundProcessorUsageMetricsInputSource {
    // Duration keys use the literal InputSource_ prefix with lower-camel suffixes. phoneClip reads
    // the btb key and microphoneInUse reads the microphone key. The event counterparts in the
    // input-selection builder use the same suffixes.
    return CDMSoundProcessorUsageMetricsInputSource(
        manualTelecoil = counters.findUIntOrNull("InputSource_manualTelecoil"),
        autoTelecoil = counters.findUIntOrNull("InputSource_autoTelecoil"),
        fm = counters.findUIntOrNull("InputSource_fm"),
        pac = counters.findUIntOrNull("InputSource_pac"),
        lapel = counters.findUIntOrNull("InputSource_lapel"),
        telecoilBooster = counters.findUIntOrNull("InputSource_telecoilBooster"),
        phoneClip = counters.findUIntOrNull("InputSource_btb"),
        miniMic = counters.findUIntOrNull("InputSource_miniMic"),
        tvStreamer = counters.findUIntOrNull("InputSource_tvStreamer"),
        microphoneInUse = counters.findUIntOrNull("InputSource_microphone"),
        leaStream = counters.findUIntOrNull("InputSource_leaStream")
    )
}


/*
   Durations - Accessory states
*/
private fun createCDMSoundProcessorUsageMetricsAccessoryStateDurations(counters: List<Counter>): CDMSoundProcessorUsageMetricsAccessoryStateDurations? {
    // Durations are keyed accessoryState_ plus a state. The matching event counts use
    // accessoryStateChange_ with the same two suffixes.
    return CDMSoundProcessorUsageMetricsAccessoryStateDurations(
        autoTelecoilDetectionEnabled = counters.findUIntOrNull("${ACCESSORY_STATE}_autoTelecoilDetectionEnabled"),
        fmConnected = counters.findUIntOrNull("${ACCESSORY_STATE}_fmConnected")
    )
}

/*
    Durations - Spatial NR per environment
*/
private fun createCDMSoundProcessorUsageMetricsSpatialNR(counters: List<Counter>): CDMSoundProcessorUsageMetricsSpatialNR {
    // Unlike the loudness and autoscene builders, this one includes AuxiliaryInput, reported under
    // the auxiliary field.
    return CDMSoundProcessorUsageMetricsSpatialNR(
        music = createCDMSoundProcessorUsageMetricsSpatialNRMatrix(counters, Environment.Music),
        wind = createCDMSoundProcessorUsageMetricsSpatialNRMatrix(counters, Environment.Wind),
        auxiliary = createCDMSoundProcessorUsageMetricsSpatialNRMatrix(counters, Environment.AuxiliaryInput),
        speechInNoise = createCDMSoundProcessorUsageMetricsSpatialNRMatrix(counters, Environment.SpeechInNoise),
        speech = createCDMSoundProcessorUsageMetricsSpatialNRMatrix(counters, Environment.Speech),
        quiet = createCDMSoundProcessorUsageMetricsSpatialNRMatrix(counters, Environment.Quiet),
        noise = createCDMSoundProcessorUsageMetricsSpatialNRMatrix(counters, Environment.Noise)
    )
}

private fun createCDMSoundProcessorUsageMetricsSpatialNRMatrix(counters: List<Counter>, environment: Environment): CDMSoundProcessorUsageMetricsSpatialNRMatrix {
    // The environment and the strength band are joined with no separator, e.g.
    // SpatialNRPerEnvironment_Wind11to20 when the environment's string form is Wind.
    return CDMSoundProcessorUsageMetricsSpatialNRMatrix(
        strength1to5 = counters.findUIntOrNull("${SPATIAL_NR_PER_ENVIRONMENT}_${environment}1to5"),
        strength6to10 = counters.findUIntOrNull("${SPATIAL_NR_PER_ENVIRONMENT}_${environment}6to10"),
        strength11to20 = counters.findUIntOrNull("${SPATIAL_NR_PER_ENVIRONMENT}_${environment}11to20"),
        strength21to30 = counters.findUIntOrNull("${SPATIAL_NR_PER_ENVIRONMENT}_${environment}21to30")
    )
}

/*
    Durations - Power level ranges
*/

private fun createCDMSoundProcessorUsageMetricsPowerLevels(counters: List<Counter>): CDMSoundProcessorUsageMetricsPowerLevels {
    // Each power range is a per-slot counter set, e.g. pminToPopt for slot 2 reads
    // PowerLevelRanges_PminToPoptProgram2.
    return CDMSoundProcessorUsageMetricsPowerLevels(
        pmin = createCDMSoundProcessorUsageMetricsSlotCounters(counters, POWER_LEVEL_RANGES, "Pmin"),
        pminToPopt = createCDMSoundProcessorUsageMetricsSlotCounters(counters, POWER_LEVEL_RANGES, "PminToPopt"),
        poptToPmax = createCDMSoundProcessorUsageMetricsSlotCounters(counters, POWER_LEVEL_RANGES, "PoptToPmax"),
        pmax = createCDMSoundProcessorUsageMetricsSlotCounters(counters, POWER_LEVEL_RANGES, "Pmax")
    )
}

/*
    Durations - Power level compliance / RF link
 */

private fun createCDMSoundProcessorUsageMetricsRFLink(counters: List<Counter>): CDMSoundProcessorUsageMetricsRFLink {
    // RF-link counters share the POWER_LEVEL_COMPLIANCE prefix with the compliance counters, so
    // only the middle part of the key tells them apart, e.g.
    // PowerLevelCompliance_Missed1CtProgram1.
    return CDMSoundProcessorUsageMetricsRFLink(
        poorLinkIntegrity = createCDMSoundProcessorUsageMetricsSlotCounters(counters, POWER_LEVEL_COMPLIANCE, "PoorLinkIntegrity"),
        missed1Ct = createCDMSoundProcessorUsageMetricsSlotCounters(counters, POWER_LEVEL_COMPLIANCE, "Missed1Ct"),
        missedTelemetry = createCDMSoundProcessorUsageMetricsSlotCounters(counters, POWER_LEVEL_COMPLIANCE, "MissedTelemetry"),
        linkInterference = createCDMSoundProcessorUsageMetricsSlotCounters(counters, POWER_LEVEL_COMPLIANCE, "LinkInterference")
    )
}

private fun createCDMSoundProcessorUsageMetricsCompliance(counters: List<Counter>): CDMSoundProcessorUsageMetricsCompliance {
    // The start-up key ends in StartUp with a capital U, e.g.
    // PowerLevelCompliance_OutOfComplianceAtStartUpProgram4.
    return CDMSoundProcessorUsageMetricsCompliance(
        outOfCompliance = createCDMSoundProcessorUsageMetricsSlotCounters(counters, POWER_LEVEL_COMPLIANCE, "OutOfCompliance"),
        outOfComplianceAtStartup = createCDMSoundProcessorUsageMetricsSlotCounters(counters, POWER_LEVEL_COMPLIANCE, "OutOfComplianceAtStartUp")
    )
}

/*
    Durations - Voice activity
*/

private fun createCDMSoundProcessorUsageMetricsVoiceActivityDurations(counters: List<Counter>): CDMSoundProcessorUsageMetricsVoiceActivityDurations {
    // Vocal and Pause expand to Own and Ext forms, then Mono or InConver, then Clean or InNoise.
    // That gives sixteen duration keys in all, e.g.
    // OvdDurationByEnvironment_OwnPauseInConverInNoise.
    return CDMSoundProcessorUsageMetricsVoiceActivityDurations(
        vocalisation = createCDMSoundProcessorUsageMetricsVoiceActivity(counters, OVD_DURATION_BY_ENVIRONMENT, "Vocal"),
        pause = createCDMSoundProcessorUsageMetricsVoiceActivity(counters, OVD_DURATION_BY_ENVIRONMENT, "Pause")
    )
}

/*
    Slot counters
*/
private fun createCDMSoundProcessorUsageMetricsSlotCounters(counters: List<Counter>, prefix:String, key: String): CDMSoundProcessorUsageMetricsSlotCounters {
    // Shared by power levels, RF link, compliance and program changes per scene. It reads
    // prefix_keyProgramN for N from 1 to 4, e.g. SceneProgramChanges_NoiseProgram2.
    return CDMSoundProcessorUsageMetricsSlotCounters(
        slot1 = counters.findUIntOrNull(getProgramCompositeKey(prefix, key, 1)),
        slot2 = counters.findUIntOrNull(getProgramCompositeKey(prefix, key, 2)),
        slot3 = counters.findUIntOrNull(getProgramCompositeKey(prefix, key, 3)),
        slot4 = counters.findUIntOrNull(getProgramCompositeKey(prefix, key, 4))
    )
}

/*
    Events - Program changes per scene
 */

private fun createCDMSoundProcessorUsageMetricsProgramChangesPerScene(counters: List<Counter>): CDMSoundProcessorUsageMetricsProgramChangesPerScene {
    // Uses Environment.name, so keys carry the enum constant's name, e.g.
    // SceneProgramChanges_SpeechInNoiseProgram1.
    return CDMSoundProcessorUsageMetricsProgramChangesPerScene(
        music = createCDMSoundProcessorUsageMetricsSlotCounters(counters, SCENE_PROGRAM_CHANGES, Environment.Music.name),
        wind = createCDMSoundProcessorUsageMetricsSlotCounters(counters, SCENE_PROGRAM_CHANGES, Environment.Wind.name),
        speechInNoise = createCDMSoundProcessorUsageMetricsSlotCounters(counters, SCENE_PROGRAM_CHANGES, Environment.SpeechInNoise.name),
        speech = createCDMSoundProcessorUsageMetricsSlotCounters(counters, SCENE_PROGRAM_CHANGES, Environment.Speech.name),
        quiet = createCDMSoundProcessorUsageMetricsSlotCounters(counters, SCENE_PROGRAM_CHANGES, Environment.Quiet.name),
        noise = createCDMSoundProcessorUsageMetricsSlotCounters(counters, SCENE_PROGRAM_CHANGES, Environment.Noise.name)
    )
}

/*
    Events - Audio input source changes
 */

private fun createCDMSoundProcessorUsageMetricsInputSelection(counters: List<Counter>): CDMSoundProcessorUsageMetricsInputSelection {

    // Counts of switches to each input, keyed InputSourceChange_ plus the source; phoneClip reads
    // the btb suffix.
    return CDMSoundProcessorUsageMetricsInputSelection(
        manualTelecoil = counters.findUIntOrNull("${INPUT_SOURCE_CHANGE}_manualTelecoil"),
        autoTelecoil = counters.findUIntOrNull("${INPUT_SOURCE_CHANGE}_autoTelecoil"),
        fm = counters.findUIntOrNull("${INPUT_SOURCE_CHANGE}_fm"),
        pac = counters.findUIntOrNull("${INPUT_SOURCE_CHANGE}_pac"),
        lapel = counters.findUIntOrNull("${INPUT_SOURCE_CHANGE}_lapel"),
        telecoilBooster = counters.findUIntOrNull("${INPUT_SOURCE_CHANGE}_telecoilBooster"),
        miniMic = counters.findUIntOrNull("${INPUT_SOURCE_CHANGE}_miniMic"),
        tvStreamer = counters.findUIntOrNull("${INPUT_SOURCE_CHANGE}_tvStreamer"),
        phoneClip = counters.findUIntOrNull("${INPUT_SOURCE_CHANGE}_btb"),
        microphone = counters.findUIntOrNull("${INPUT_SOURCE_CHANGE}_microphone"),
        leaStream = counters.findUIntOrNull("${INPUT_SOURCE_CHANGE}_leaStream")
    )
}

/*
    Events - Wireless reconnects
*/
private fun createCDMSoundProcessorUsageMetricsWirelessReconnect(counters: List<Counter>): CDMSoundProcessorUsageMetricsWirelessReconnect {
    // Only three wireless sources are counted, with keys such as
    // InputSourceWirelessReconnect_tvStreamer.
    return CDMSoundProcessorUsageMetricsWirelessReconnect(
        miniMic = counters.findUIntOrNull("${INPUT_STREAM_WIRELESS_RECONNECT}_miniMic"),
        tvStreamer = counters.findUIntOrNull("${INPUT_STREAM_WIRELESS_RECONNECT}_tvStreamer"),
        phoneClip = counters.findUIntOrNull("${INPUT_STREAM_WIRELESS_RECONNECT}_btb")
    )
}

/*
    Events - BLE link disconnections
*/
private fun createCDMSoundProcessorUsageMetricsBleLinkDisconnections(counters: List<Counter>): CDMSoundProcessorUsageMetricsBLELinkDisconnections {
    // Suffixes here are upper-camel, unlike the input-source keys, e.g.
    // BLELinkDisconnections_SupervisorTimeout.
    return CDMSoundProcessorUsageMetricsBLELinkDisconnections(
        localHostTermination = counters.findUIntOrNull("${BLE_LINK_DISCONNECTIONS}_LocalHostTermination"),
        remoteUserTermination = counters.findUIntOrNull("${BLE_LINK_DISCONNECTIONS}_RemoteUserTermination"),
        pastInstantTermination = counters.findUIntOrNull("${BLE_LINK_DISCONNECTIONS}_PastInstantTermination"),
        supervisorTimeout = counters.findUIntOrNull("${BLE_LINK_DISCONNECTIONS}_SupervisorTimeout"),
        lowPowerAcqTimeout = counters.findUIntOrNull("${BLE_LINK_DISCONNECTIONS}_LowPowerAcqTimeout"),
        decryptError = counters.findUIntOrNull("${BLE_LINK_DISCONNECTIONS}_DecryptError"),
        lmpResponseTimeout = counters.findUIntOrNull("${BLE_LINK_DISCONNECTIONS}_LMPResponseTimeout"),
        unspecifiedError = counters.findUIntOrNull("${BLE_LINK_DISCONNECTIONS}_UnspecifiedError")
    )
}

/*
    Events - Wake up reason
*/
private fun createCDMSoundProcessorUsageMetricsWakeUpReason(counters: List<Counter>): CDMSoundProcessorUsageMetricsWakeUpReason {
    // Most fields match their counter suffix by name. The exception is primaryUserInteraction,
    // which is read from WakeUpSource_Tap.
    return CDMSoundProcessorUsageMetricsWakeUpReason(
        pickUp = counters.findUIntOrNull("${WAKE_UP_SOURCE}_PickUp"),
        pickUpWithNoCoilOn = counters.findUIntOrNull("${WAKE_UP_SOURCE}_PickUpWithNoCoilOn"),
        primaryUserInteraction = counters.findUIntOrNull("${WAKE_UP_SOURCE}_Tap"),
        chargerConnection = counters.findUIntOrNull("${WAKE_UP_SOURCE}_ChargerConnection"),
        reboot = counters.findUIntOrNull("${WAKE_UP_SOURCE}_Reboot")
    )
}

/*
    Events - Alarms
*/
private fun createCDMSoundProcessorUsageMetricsAlarms(counters: List<Counter>): CDMSoundProcessorUsageMetricsAlarms {
    // bteForService reads Alarms_BteForService first and uses Alarms_SPForService only when the
    // first is absent. If both exist, the second is ignored, not added.
    return CDMSoundProcessorUsageMetricsAlarms(
        incorrectAcoConnected = counters.findUIntOrNull("${ALARMS}_IncorrectAcoConnected"),
        acoNotConnected = counters.findUIntOrNull("${ALARMS}_AcoNotConnected"),
        coilTypeUnsupported = counters.findUIntOrNull("${ALARMS}_CoilTypeUnsupported"),
        startupError = counters.findUIntOrNull("${ALARMS}_StartupError"),
        noSound = counters.findUIntOrNull("${ALARMS}_NoSound"),
        coilUncoupled = counters.findUIntOrNull("${ALARMS}_CoilUncoupled"),
        coilOrCableFault = counters.findUIntOrNull("${ALARMS}_CoilOrCableFault"),
        coilTypeIncorrect = counters.findUIntOrNull("${ALARMS}_CoilTypeIncorrect"),
        batteryLow = counters.findUIntOrNull("${ALARMS}_BatteryLow"),
        batteryFlat = counters.findUIntOrNull("${ALARMS}_BatteryFlat"),
        batteryHealthPoor = counters.findUIntOrNull("${ALARMS}_BatteryHealthPoor"),
        batteryHealthCritical = counters.findUIntOrNull("${ALARMS}_BatteryHealthCritical"),
        batteryFault = counters.findUIntOrNull("${ALARMS}_BatteryFault"),
        implantIdFailure = counters.findUIntOrNull("${ALARMS}_ImplantIdFailure"),
        bteForService = counters.findUIntOrNull("${ALARMS}_BteForService") ?: counters.findUIntOrNull("${ALARMS}_SPForService"),
        temperatureMin = counters.findUIntOrNull("${ALARMS}_TemperatureMin"),
        temperatureLow = counters.findUIntOrNull("${ALARMS}_TemperatureLow"),
        temperatureHigh = counters.findUIntOrNull("${ALARMS}_TemperatureHigh"),
        temperatureMax = counters.findUIntOrNull("${ALARMS}_TemperatureMax")
    )
}

/*
    Events - Tap detection
*/
private fun createCDMSoundProcessorUsageMetricsTapDetection(counters: List<Counter>): CDMSoundProcessorUsageMetricsTapDetection {
    // Tap counts by multiplicity, e.g. TapDetection_Triple.
    return CDMSoundProcessorUsageMetricsTapDetection(
        doubleTap = counters.findUIntOrNull("${TAP_DETECTION}_Double"),
        tripleTap = counters.findUIntOrNull("${TAP_DETECTION}_Triple"),
        quadrupleTap = counters.findUIntOrNull("${TAP_DETECTION}_Quadruple"),
    )
}

/*
    Events - Voice activity
*/
private fun createCDMSoundProcessorUsageMetricsVoiceActivityEvents(counters: List<Counter>): CDMSoundProcessorUsageMetricsVoiceActivityEvents {
    // Event counts use the OvdCounterByEnvironment prefix. own and other expand through Mono or
    // InConver, e.g. OwnVocalMonoClean. conversations and conversationalTurns skip that level and
    // add Clean or InNoise directly, e.g. OvdCounterByEnvironment_ConverTurnsInNoise.
    return CDMSoundProcessorUsageMetricsVoiceActivityEvents(
        own = createCDMSoundProcessorUsageMetricsVocalisationType(counters, OVD_COUNTER_BY_ENVIRONMENT, "OwnVocal"),
        other = createCDMSoundProcessorUsageMetricsVocalisationType(counters, OVD_COUNTER_BY_ENVIRONMENT,"ExtVocal"),
        conversations = createCDMSoundProcessorUsageMetricsVocalisationEnvironment(counters, OVD_COUNTER_BY_ENVIRONMENT, "Conver"),
        conversationalTurns = createCDMSoundProcessorUsageMetricsVocalisationEnvironment(counters, OVD_COUNTER_BY_ENVIRONMENT, "ConverTurns")
    )
}

private fun createCDMSoundProcessorUsageMetricsVocalisationType(counters: List<Counter>, prefix:String, key: String): CDMSoundProcessorUsageMetricsVocalisationType {
    // Appends Mono for solo and InConver for in-conversation before the Clean or InNoise split.
    return CDMSoundProcessorUsageMetricsVocalisationType(
        solo = createCDMSoundProcessorUsageMetricsVocalisationEnvironment(counters, prefix, "${key}Mono"),
        inConversation = createCDMSoundProcessorUsageMetricsVocalisationEnvironment(counters, prefix, "${key}InConver")
    )
}

private fun createCDMSoundProcessorUsageMetricsVocalisationEnvironment(counters: List<Counter>, prefix:String, key: String): CDMSoundProcessorUsageMetricsVocalisationEnvironment {
    // The prefix joins the key with an underscore, and Clean or InNoise is appended with no
    // separator.
    return CDMSoundProcessorUsageMetricsVocalisationEnvironment(
        cleanSpeech = counters.findUIntOrNull("${prefix}_${key}Clean"),
        inNoise = counters.findUIntOrNull("${prefix}_${key}InNoise")
    )
}

private fun createCDMSoundProcessorUsageMetricsVoiceActivity(counters: List<Counter>, prefix:String, key: String): CDMSoundProcessorUsageMetricsVoiceActivity {
    // Prepends Own or Ext to the key, so Vocal becomes OwnVocal and ExtVocal before further
    // expansion.
    return CDMSoundProcessorUsageMetricsVoiceActivity(
        own = createCDMSoundProcessorUsageMetricsVocalisationType(counters, prefix, "Own${key}"),
        other = createCDMSoundProcessorUsageMetricsVocalisationType(counters, prefix, "Ext${key}")
    )
}

/*
    Events - User triggered changes
*/

private fun createCDMSoundProcessorUsageMetricsUserTriggeredChanges(counters: List<Counter>): CDMSoundProcessorUsageMetricsUserTriggeredChanges {
    // Both change kinds use the same four interface suffixes; only the Change value in the key
    // differs.
    return CDMSoundProcessorUsageMetricsUserTriggeredChanges(
        program = createCDMSoundProcessorUsageMetricsUserTrigger(counters,Change.Program),
        input = createCDMSoundProcessorUsageMetricsUserTrigger(counters, Change.AudioInputSource)
    )
}

/*
    Durations - Battery types
*/
private fun createCDMSoundProcessorUsageMetricsBatteryTypes(counters: List<Counter>): CDMSoundProcessorUsageMetricsBatteryTypes {
    // Battery-type durations, e.g. BatteryTypes_LithiumIonSmall.
    return CDMSoundProcessorUsageMetricsBatteryTypes(
        zincAir = counters.findUIntOrNull("${BATTERY_TYPES}_ZincAir"),
        lithiumIonSmall = counters.findUIntOrNull("${BATTERY_TYPES}_LithiumIonSmall"),
        lithiumIonLarge = counters.findUIntOrNull("${BATTERY_TYPES}_LithiumIonLarge"),
        aaaBatteryPack = counters.findUIntOrNull("${BATTERY_TYPES}_AAABatteryPack")
    )
}

/*
    Events - Charger connections
 */

private fun createCDMSoundProcessorUsageMetricsChargerConnections(counters: List<Counter>): CDMSoundProcessorUsageMetricsChargerConnections {
    // Connection counts per charger kind, e.g. ChargerConnections_OnTheGoCharger.
    return CDMSoundProcessorUsageMetricsChargerConnections(
        homeCharger = counters.findUIntOrNull("${CHARGER_CONNECTIONS}_HomeCharger"),
        onTheGoCharger = counters.findUIntOrNull("${CHARGER_CONNECTIONS}_OnTheGoCharger")

    )
}


/*
   Events - Charging alarms
*/
private fun createCDMSoundProcessorUsageMetricsChargingAlarms(counters: List<Counter>): CDMSoundProcessorUsageMetricsChargingAlarms? {
    // The charger kind is passed down and appended after each fault name rather than placed in the
    // prefix.
    return CDMSoundProcessorUsageMetricsChargingAlarms(
        homeCharger = createCDMSoundProcessorUsageMetricsChargingAlarmTypes(counters, Charger.HomeCharger),
        onTheGoCharger = createCDMSoundProcessorUsageMetricsChargingAlarmTypes(counters, Charger.OnTheGoCharger)
    )
}

private fun createCDMSoundProcessorUsageMetricsChargingAlarmTypes(counters: List<Counter>, charger: Charger): CDMSoundProcessorUsageMetricsChargingAlarmTypes {
    // The charger's string form is the last part of each key, e.g.
    // ChargingAlarms_ChargingOverVoltageFaultHomeCharger when it is HomeCharger.
    return CDMSoundProcessorUsageMetricsChargingAlarmTypes(
        chargingTemperature = counters.findUIntOrNull("${CHARGING_ALARMS}_ChargingTemperatureFault$charger"),
        chargingOverVoltage = counters.findUIntOrNull("${CHARGING_ALARMS}_ChargingOverVoltageFault$charger"),
        chargingUnderVoltage = counters.findUIntOrNull("${CHARGING_ALARMS}_ChargingUnderVoltageFault$charger"),
        chargingOverCurrent = counters.findUIntOrNull("${CHARGING_ALARMS}_ChargingOverCurrentFault$charger"),
        batteryUnderVoltageLow = counters.findUIntOrNull("${CHARGING_ALARMS}_BatteryUnderVoltageLowFault$charger"),
    )
}

/*
    Generic counter helpers
*/
private fun getProgramCompositeKey(prefix: String, secondaryKey: String, slot: Int) = "${prefix}_${secondaryKey}Program$slot"
/**
 * getProgramCompositeKey("PowerLevelRanges", "Pmax", 2) gives PowerLevelRanges_PmaxProgram2.
 * getProgramKey("ProgramChanges", 3) gives ProgramChanges_Program3, to which callers may append a
 * suffix.
 */
private fun getProgramKey(prefix: String, slot: Int) = "${prefix}_Program$slot"

// Name-based UUID of the serial number, last reset time and operating time,
// hashed with a fixed namespace identifier.
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal fun getUsageMetricsId(snapshot: DataLogSnapshotDocument) : CDMRootIdentifier<CDMSoundProcessorUsageMetrics> {
    // The name input depends only on the serial number and two counter values. nameUUIDFromBytes
    // is deterministic, so converting the same snapshot again produces the same name-based UUID.
    val serialNumberUnhashed = snapshot.deviceNumber
    val serialNumberString = serialNumberUnhashed.toThirteenDigitString()
    // A missing counter contributes 0. Each number enters the string through its default text
    // form.
    val lastResetTime = snapshot.counters.findOrNull(LAST_RESET_TIME)?.asNumber() ?: 0
    val operatingTimeMinutes = snapshot.counters.findOrNull(OPERATING_TIME_SINCE_LAST_LOG_RESET)?.asNumber() ?: 0
    // The three parts are joined with no separator; reset time 1000 and operating time 600 append
    // 1000600 after the serial string. nameUUIDFromBytes builds a version 3 (MD5) UUID from the
    // string's UTF-8 bytes.
    val uuid = UUID.nameUUIDFromBytes("${serialNumberString}${lastResetTime}${operatingTimeMinutes}".toByteArray()).toString()
    // The fixed root identifier and the name-based one are passed to HashedIdentifier, and its
    // hashed value becomes the record id.
    return HashedIdentifier<CDMSoundProcessorUsageMetrics>(CDMRootIdentifier("6bc4ccff-0395-45ae-b649-edca157f2e42"), CDMRootIdentifier(uuid)).hashed
}

/*
    Constructing the CDM model
*/

fun DataLogSnapshotDocument.toCdmSoundProcessorUsageMetrics() : CDMSoundProcessorUsageMetrics {

    // Computed once and reused for both the device-configuration owner and belongsTo, so both
    // carry the same hashed recipient. It runs first and throws if accountPrivarioId is null or
    // unparsable.
    val combinedRecipientId = getCombinedRecipientId(this)

    // Named arguments are evaluated in the order written. Durations and events are therefore built
    // before createFirmwareIdentifier, which can still throw after them. start comes from the
    // counters, while end uses the capture time in the snapshot's own time-zone offset.
    return CDMSoundProcessorUsageMetrics(
        tickDuration_ms = counters.findUIntOrNull(TICK_DURATION_MS) ?: CDMSoundProcessorUsageMetrics.DEFAULT_TICK_DURATION_MS,
        durations = createCDMSoundProcessorUsageMetricsDurations(counters),
        events = createCDMSoundProcessorUsageMetricsEvents(counters),
        refFirmware = createFirmwareIdentifier(this),
        refDevice = this.deviceNumber.cdmIdentifier,
        refDeviceConfiguration = createDeviceConfigurationIdentifier(combinedRecipientId, this),
        start = getStartTime(counters),
        end = CDMDateTime(CDMDateConverter.toPersist(captureTime, captureTimeZoneOffset.toSimpleTimeZone())),
        belongsTo = combinedRecipientId.hashed,
        id = getUsageMetricsId(this)
    )
}

fun createCDMSoundProcessorUsageMetricsEvents(counters: List<Counter>): CDMSoundProcessorUsageMetricsEvents {
    // Public and needs only the counter list, so it can run without a full snapshot. powerCycles
    // is read directly from the literal PowerCycles key.
    return CDMSoundProcessorUsageMetricsEvents(
        slots = createCDMSoundProcessorUsageMetricsSlots(counters),
        programChangesPerScene = createCDMSoundProcessorUsageMetricsProgramChangesPerScene(counters),
        accessoryState = createCDMSoundProcessorUsageMetricsAccessoryStateEvents(counters),
        inputSelection = createCDMSoundProcessorUsageMetricsInputSelection(counters),
        wirelessReconnect = createCDMSoundProcessorUsageMetricsWirelessReconnect(counters),
        bleLinkDisconnections = createCDMSoundProcessorUsageMetricsBleLinkDisconnections(counters),
        alarms = createCDMSoundProcessorUsageMetricsAlarms(counters),
        chargerConnections = createCDMSoundProcessorUsageMetricsChargerConnections(counters),
        chargingAlarms = createCDMSoundProcessorUsageMetricsChargingAlarms(counters),
        powerCycles = counters.findUIntOrNull("PowerCycles"),
        voiceActivity = createCDMSoundProcessorUsageMetricsVoiceActivityEvents(counters),
        tapDetection = createCDMSoundProcessorUsageMetricsTapDetection(counters),
        wakeUpReason = createCDMSoundProcessorUsageMetricsWakeUpReason(counters),
        userTriggeredChanges = createCDMSoundProcessorUsageMetricsUserTriggeredChanges(counters),
    )
}

private fun createCDMSoundProcessorUsageMetricsSlots(counters: List<Counter>): CDMSoundProcessorUsageMetricsSlots {
    // Per-slot event counts for slots 1 to 4.
    return CDMSoundProcessorUsageMetricsSlots(
        slot1 = createCDMSoundProcessorUsageMetricsSlotEvents(counters, 1),
        slot2 = createCDMSoundProcessorUsageMetricsSlotEvents(counters, 2),
        slot3 = createCDMSoundProcessorUsageMetricsSlotEvents(counters, 3),
        slot4 = createCDMSoundProcessorUsageMetricsSlotEvents(counters, 4)
    )
}

private fun createCDMSoundProcessorUsageMetricsSlotEvents(counters: List<Counter>, slot: Int): CDMSoundProcessorUsageMetricsSlotEvents {
    // Keys take the form ProgramChanges_Program1, ProgramVolumeChanges_Program1 and
    // ProgramSensitivityChanges_Program1, one per field.
    return CDMSoundProcessorUsageMetricsSlotEvents(
        selections = counters.findUIntOrNull(getProgramKey("ProgramChanges", slot)),
        volumeChanges = counters.findUIntOrNull(getProgramKey("ProgramVolumeChanges", slot)),
        sensitivityChanges = counters.findUIntOrNull(getProgramKey("ProgramSensitivityChanges", slot)),
    )
}

/*
    Events - Accessory state changes
 */
private fun createCDMSoundProcessorUsageMetricsAccessoryStateEvents(counters: List<Counter>): CDMSoundProcessorUsageMetricsAccessoryStateEvents? {
    // The accessoryStateChange_ keys use the same two suffixes as the duration counters under
    // accessoryState_.
    return CDMSoundProcessorUsageMetricsAccessoryStateEvents(
        fmConnections = counters.findUIntOrNull("${ACCESSORY_STATE_CHANGE}_fmConnected"),
        autoTelecoilDetectionEnables = counters.findUIntOrNull("${ACCESSORY_STATE_CHANGE}_autoTelecoilDetectionEnabled")
    )
}

/*
    Events - User triggered changes
*/
private fun createCDMSoundProcessorUsageMetricsUserTrigger(counters: List<Counter>, change: Change): CDMSoundProcessorUsageMetricsUserTrigger {
    // The literal prefix has the same text as USER_TRIGGERED_CHANGES. TapInterface maps to sp,
    // AppInterface to app, RemoteControl to remote and MFiInterface to mfi, e.g.
    // UserTriggeredChanges_ProgramAppInterface when the Change's string form is Program.
    return CDMSoundProcessorUsageMetricsUserTrigger(
        sp = counters.findUIntOrNull("UserTriggeredChanges_${change}TapInterface"),
        app = counters.findUIntOrNull("UserTriggeredChanges_${change}AppInterface"),
        remote = counters.findUIntOrNull("UserTriggeredChanges_${change}RemoteControl"),
        mfi = counters.findUIntOrNull("UserTriggeredChanges_${change}MFiInterface")
    )
}
