/*
 * Converts a sound processor's flat list of named usage counters into the nested CDM usage-metric
 * objects, and derives the device, firmware, configuration, recipient and record identifiers plus
 * the start time from a stored data-log snapshot. Each counter value is fetched with
 * findUIntOrNull or findOrNull under a key built from a fixed prefix, an environment or accessory
 * name, a band or state suffix and often a program slot number from 1 to 4. The two public
 * builders, createCDMSoundProcessorUsageMetricsDurations and
 * createCDMSoundProcessorUsageMetricsEvents, fan out into private builders that each fill one
 * nested object. The class keeps no state, so these methods can be called in any order and any
 * number of times. The identifier methods pack snapshot fields into sixteen bytes and read them
 * back as a UUID, or build name-based UUIDs.
 */
package com.privario.nucleussmart.hearingtracker.util

import com.privario.cdm.CDMDateConverter
import com.privario.cdm.CDMDateTime
import com.privario.cdm.CDMDevice
import com.privario.cdm.CDMDeviceConfiguration
import com.privario.cdm.CDMFirmware
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMPerson
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMSoundProcessorUsageMetrics
import com.privario.cdm.CDMSoundProcessorUsageMetricsAccessoryStateDurations
import com.privario.cdm.CDMSoundProcessorUsageMetricsAccessoryStateEvents
import com.privario.cdm.CDMSoundProcessorUsageMetricsAlarms
import com.privario.cdm.CDMSoundProcessorUsageMetricsBatteryTypes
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
import com.privario.cdm.CDMSoundProcessorUsageMetricsVocalisationEnvironment
import com.privario.cdm.CDMSoundProcessorUsageMetricsVocalisationType
import com.privario.cdm.CDMSoundProcessorUsageMetricsVoiceActivity
import com.privario.cdm.CDMSoundProcessorUsageMetricsVoiceActivityDurations
import com.privario.cdm.CDMSoundProcessorUsageMetricsVoiceActivityEvents
import com.privario.cdm.CDMSoundProcessorUsageMetricsWirelessReconnect
import com.privario.cds.HashedIdentifier
import com.privario.nucleussmart.hearingtracker.model.Counter
import com.privario.nucleussmart.hearingtracker.model.asNumber
import com.privario.nucleussmart.hearingtracker.model.persist.DataLogSnapshotDocument

import java.nio.ByteBuffer
import java.util.Date
import java.util.TimeZone
import java.util.UUID

import kotlin.math.ceil
import kotlin.math.floor

/**
 * Has no fields: every method reads only its arguments. For counters, the result depends only on
 * which keys findUIntOrNull resolves; a key it does not resolve leaves that CDM field null rather
 * than failing.
 */
class CdmSoundProcessorUsageMetricsTransformations {

    /**
     * Entry names are spliced into counter keys through string templates and name, which give the
     * same text because toString is not overridden here. Renaming an entry changes every key built
     * from it. AuxiliaryInput is used only by the spatial noise-reduction builder.
     */
    enum class Environment {
        Music,
        Wind,
        AuxiliaryInput,
        SpeechInNoise,
        Speech,
        Quiet,
        Noise
    }

    /**
     * Used only for the accessory loudness keys: Telecoil fills the autoTelecoil scene and
     * Accessory fills the tvStreamer scene.
     */
    enum class Accessory {
        Accessory,
        Telecoil
    }

    /**
     * Key prefixes for the counter list. Most keys are the prefix, an underscore and a suffix, so
     * each prefix must match the counter names exactly, including the lower-case first letter of
     * the two accessory-state prefixes.
     */
    companion object {
        const val POWER_LEVEL_RANGES = "PowerLevelRanges"
        const val POWER_LEVEL_COMPLIANCE = "PowerLevelCompliance"
        const val INPUT_SOURCE_CHANGE = "InputSourceChange"
        const val INPUT_SOURCE = "InputSource"
        const val INPUT_STREAM_WIRELESS_RECONNECT = "InputSourceWirelessReconnect"
        const val SCENE_PROGRAM_CHANGES = "SceneProgramChanges"
        const val AUTO_SCENE_PROGRAM = "AutoSceneProgram"
        const val PROGRAM_VOLUME = "ProgramVolume"
        const val PROGRAM_SENSITIVITY = "ProgramSensitivity"
        const val SPATIAL_NR_PER_ENVIRONMENT = "SpatialNRPerEnvironment"
        const val OVD_DURATION_BY_ENVIRONMENT = "OvdDurationByEnvironment"
        const val OVD_COUNTER_BY_ENVIRONMENT = "OvdCounterByEnvironment"
        const val ACCESSORY_STATE = "accessoryState"
        const val ACCESSORY_STATE_CHANGE = "accessoryStateChange"
        const val ALARMS = "Alarms"
        const val BATTERY_TYPES = "BatteryTypes"
        const val TICK_DURATION_MS = "TickDurationMs"
        const val LAST_RESET_TIME = "LastResetTime"
        const val OPERATING_TIME_SINCE_LAST_LOG_RESET = "OperatingTimeSinceLastLogReset"
        const val SCENE_LOUDNESS = "SceneLoudness"
        const val ACCESSORY_LOUDNESS = "AccessoryLoudness"
    }

    /**
     * Reads the two accessory-state duration counters, for example "accessoryState_fmConnected".
     * The final constructor argument is always passed as null.
     */
    private fun createCDMSoundProcessorUsageMetricsAccessoryStateDurations(counters: List<Counter>) =
            CDMSoundProcessorUsageMetricsAccessoryStateDurations(
                    counters.findUIntOrNull("${ACCESSORY_STATE}_autoTelecoilDetectionEnabled"),
                    counters.findUIntOrNull("${ACCESSORY_STATE}_fmConnected"),
                    null)

    /**
     * Reads the accessory-state change counters under the "accessoryStateChange_" prefix. The
     * arguments are positional, so their order must follow the constructor's parameter order.
     */
    private fun createCDMSoundProcessorUsageMetricsAccessoryStateEvents(counters: List<Counter>) =
            CDMSoundProcessorUsageMetricsAccessoryStateEvents(
                    counters.findUIntOrNull("${ACCESSORY_STATE_CHANGE}_fmConnected"),
                    counters.findUIntOrNull("${ACCESSORY_STATE_CHANGE}_autoTelecoilDetectionEnabled"),
                    null)

    /**
     * Twelve alarm counters, each keyed as "Alarms_" plus the alarm name, passed positionally in
     * the order the constructor expects, with a trailing null.
     */
    private fun createCDMSoundProcessorUsageMetricsAlarms(counters: List<Counter>) =
            CDMSoundProcessorUsageMetricsAlarms(
                    counters.findUIntOrNull("${ALARMS}_IncorrectAcoConnected"),
                    counters.findUIntOrNull("${ALARMS}_AcoNotConnected"),
                    counters.findUIntOrNull("${ALARMS}_CoilTypeUnsupported"),
                    counters.findUIntOrNull("${ALARMS}_StartupError"),
                    counters.findUIntOrNull("${ALARMS}_NoSound"),
                    counters.findUIntOrNull("${ALARMS}_CoilUncoupled"),
                    counters.findUIntOrNull("${ALARMS}_CoilOrCableFault"),
                    counters.findUIntOrNull("${ALARMS}_CoilTypeIncorrect"),
                    counters.findUIntOrNull("${ALARMS}_BatteryLow"),
                    counters.findUIntOrNull("${ALARMS}_BatteryFlat"),
                    counters.findUIntOrNull("${ALARMS}_ImplantIdFailure"),
                    counters.findUIntOrNull("${ALARMS}_BteForService"),
                    null)


    /**
     * One counter per battery type, for example "BatteryTypes_ZincAir", plus a trailing null.
     */
    private fun createCDMSoundProcessorUsageMetricsBatteryTypes(counters: List<Counter>) =
            CDMSoundProcessorUsageMetricsBatteryTypes(
                    counters.findUIntOrNull("${BATTERY_TYPES}_ZincAir"),
                    counters.findUIntOrNull("${BATTERY_TYPES}_LithiumIonSmall"),
                    counters.findUIntOrNull("${BATTERY_TYPES}_LithiumIonLarge"),
                    counters.findUIntOrNull("${BATTERY_TYPES}_AAABatteryPack"),
                    null)

    /**
     * Both fields use the PowerLevelCompliance prefix with per-slot keys, for example
     * "PowerLevelCompliance_OutOfComplianceAtStartUpProgram2" for slot 2 of the start-up field.
     */
    private fun createCDMSoundProcessorUsageMetricsCompliance(counters: List<Counter>) =
            CDMSoundProcessorUsageMetricsCompliance(out_of_compliance =
            createCDMSoundProcessorUsageMetricsSlotCounters(counters, POWER_LEVEL_COMPLIANCE, "OutOfCompliance"),
                    statup_out_of_compliance =
                    createCDMSoundProcessorUsageMetricsSlotCounters(counters, POWER_LEVEL_COMPLIANCE, "OutOfComplianceAtStartUp"))

    /**
     * Passes a prefix with no trailing underscore, because the loudness matrix appends its band
     * suffix directly. For example, the music scene reads "SceneLoudness_Music40to49dBspl". The
     * two accessory scenes use the AccessoryLoudness prefix instead of SceneLoudness.
     */
    private fun createCDMSoundProcessorUsageMetricsEnvironmentalScenes(counters: List<Counter>) =
            CDMSoundProcessorUsageMetricsEnvironmentalScenes(
                    music = createCDMSoundProcessorUsageMetricsLoudnessMatrix(counters, "${SCENE_LOUDNESS}_${Environment.Music}"),
                    wind = createCDMSoundProcessorUsageMetricsLoudnessMatrix(counters, "${SCENE_LOUDNESS}_${Environment.Wind}"),
                    autoTelecoil = createCDMSoundProcessorUsageMetricsLoudnessMatrix(counters, "${ACCESSORY_LOUDNESS}_${Accessory.Telecoil}"),
                    tvStreamer = createCDMSoundProcessorUsageMetricsLoudnessMatrix(counters, "${ACCESSORY_LOUDNESS}_${Accessory.Accessory}"),
                    speechInNoise = createCDMSoundProcessorUsageMetricsLoudnessMatrix(counters, "${SCENE_LOUDNESS}_${Environment.SpeechInNoise}"),
                    speech = createCDMSoundProcessorUsageMetricsLoudnessMatrix(counters, "${SCENE_LOUDNESS}_${Environment.Speech}"),
                    quiet = createCDMSoundProcessorUsageMetricsLoudnessMatrix(counters, "${SCENE_LOUDNESS}_${Environment.Quiet}"),
                    noise = createCDMSoundProcessorUsageMetricsLoudnessMatrix(counters, "${SCENE_LOUDNESS}_${Environment.Noise}"))

    /**
     * Counts of input-source changes, one per source, keyed as "InputSourceChange_" plus the
     * source name. The arguments are positional and end in null.
     */
    private fun createCDMSoundProcessorUsageMetricsInputSelection(counters: List<Counter>) =
            CDMSoundProcessorUsageMetricsInputSelection(
                    counters.findUIntOrNull("${INPUT_SOURCE_CHANGE}_manualTelecoil"),
                    counters.findUIntOrNull("${INPUT_SOURCE_CHANGE}_autoTelecoil"),
                    counters.findUIntOrNull("${INPUT_SOURCE_CHANGE}_fm"),
                    counters.findUIntOrNull("${INPUT_SOURCE_CHANGE}_pac"),
                    counters.findUIntOrNull("${INPUT_SOURCE_CHANGE}_lapel"),
                    counters.findUIntOrNull("${INPUT_SOURCE_CHANGE}_telecoilBooster"),
                    counters.findUIntOrNull("${INPUT_SOURCE_CHANGE}_miniMic"),
                    counters.findUIntOrNull("${INPUT_SOURCE_CHANGE}_tvStreamer"),
                    counters.findUIntOrNull("${INPUT_SOURCE_CHANGE}_btb"),
                    counters.findUIntOrNull("${INPUT_SOURCE_CHANGE}_microphone"),
                    counters.findUIntOrNull("${INPUT_SOURCE_CHANGE}_leaStream"),
                    null)

    /**
     * Per-source input counters keyed as "InputSource_" plus the source name. The positional order
     * is specific to this constructor.
     */
    private fun createCDMSoundProcessorUsageMetricsInputSource(counters: List<Counter>) =
            CDMSoundProcessorUsageMetricsInputSource(
                    counters.findUIntOrNull("${INPUT_SOURCE}_manualTelecoil"),
                    counters.findUIntOrNull("${INPUT_SOURCE}_autoTelecoil"),
                    counters.findUIntOrNull("${INPUT_SOURCE}_fm"),
                    counters.findUIntOrNull("${INPUT_SOURCE}_pac"),
                    counters.findUIntOrNull("${INPUT_SOURCE}_lapel"),
                    counters.findUIntOrNull("${INPUT_SOURCE}_telecoilBooster"),
                    counters.findUIntOrNull("${INPUT_SOURCE}_btb"),
                    counters.findUIntOrNull("${INPUT_SOURCE}_miniMic"),
                    counters.findUIntOrNull("${INPUT_SOURCE}_tvStreamer"),
                    counters.findUIntOrNull("${INPUT_SOURCE}_microphone"),
                    counters.findUIntOrNull("${INPUT_SOURCE}_leaStream"),
                    null)

    /**
     * Six loudness bands, each read by appending the band text to the prefix. With the prefix
     * "SceneLoudness_Quiet", the lowest band is "SceneLoudness_QuietlessThan40dBspl".
     */
    private fun createCDMSoundProcessorUsageMetricsLoudnessMatrix(counters: List<Counter>, prefix: String) =
            CDMSoundProcessorUsageMetricsLoudnessMatrix(
                    counters.findUIntOrNull("${prefix}lessThan40dBspl"),
                    counters.findUIntOrNull("${prefix}40to49dBspl"),
                    counters.findUIntOrNull("${prefix}50to59dBspl"),
                    counters.findUIntOrNull("${prefix}60to69dBspl"),
                    counters.findUIntOrNull("${prefix}70to79dBspl"),
                    counters.findUIntOrNull("${prefix}greaterThanOrEqualTo80dBspl"),
                    null)

    /**
     * Each power-level field is a four-slot counter set under PowerLevelRanges, for example
     * "PowerLevelRanges_PmaxProgram4" for the fourth slot of pmax.
     */
    private fun createCDMSoundProcessorUsageMetricsPowerLevels(counters: List<Counter>) =
            CDMSoundProcessorUsageMetricsPowerLevels(
                    pmin = createCDMSoundProcessorUsageMetricsSlotCounters(counters, POWER_LEVEL_RANGES, "Pmin"),
                    p_plus = createCDMSoundProcessorUsageMetricsSlotCounters(counters, POWER_LEVEL_RANGES, "PminToPopt"),
                    p_minus = createCDMSoundProcessorUsageMetricsSlotCounters(counters, POWER_LEVEL_RANGES, "PoptToPmax"),
                    pmax = createCDMSoundProcessorUsageMetricsSlotCounters(counters, POWER_LEVEL_RANGES, "Pmax"))

    /**
     * Program changes per scene for six environments; AuxiliaryInput is not included. For example,
     * the music scene in slot 3 reads "SceneProgramChanges_MusicProgram3".
     */
    private fun createCDMSoundProcessorUsageMetricsProgramChangesPerScene(counters: List<Counter>) =
            CDMSoundProcessorUsageMetricsProgramChangesPerScene(
                    music = createCDMSoundProcessorUsageMetricsSlotCounters(counters, SCENE_PROGRAM_CHANGES, Environment.Music.name),
                    wind = createCDMSoundProcessorUsageMetricsSlotCounters(counters, SCENE_PROGRAM_CHANGES, Environment.Wind.name),
                    speechInNoise = createCDMSoundProcessorUsageMetricsSlotCounters(counters, SCENE_PROGRAM_CHANGES, Environment.SpeechInNoise.name),
                    speech = createCDMSoundProcessorUsageMetricsSlotCounters(counters, SCENE_PROGRAM_CHANGES, Environment.Speech.name),
                    quiet = createCDMSoundProcessorUsageMetricsSlotCounters(counters, SCENE_PROGRAM_CHANGES, Environment.Quiet.name),
                    noise = createCDMSoundProcessorUsageMetricsSlotCounters(counters, SCENE_PROGRAM_CHANGES, Environment.Noise.name))

    /**
     * Builds the usage breakdown for program slots 1 to 4, each from the same counter list.
     */
    private fun createCDMSoundProcessorUsageMetricsProgramUsage(counters: List<Counter>) =
            CDMSoundProcessorUsageMetricsProgramUsage(
                    program1 = createCDMSoundProcessorUsageMetricsSlotUsage(counters, 1),
                    program2 = createCDMSoundProcessorUsageMetricsSlotUsage(counters, 2),
                    program3 = createCDMSoundProcessorUsageMetricsSlotUsage(counters, 3),
                    program4 = createCDMSoundProcessorUsageMetricsSlotUsage(counters, 4))

    /**
     * All four link fields use the PowerLevelCompliance prefix, for example
     * "PowerLevelCompliance_Missed1CtProgram1".
     */
    private fun createCDMSoundProcessorUsageMetricsRFLink(counters: List<Counter>) =
            CDMSoundProcessorUsageMetricsRFLink(
                    poor_link_integrity = createCDMSoundProcessorUsageMetricsSlotCounters(counters, POWER_LEVEL_COMPLIANCE, "PoorLinkIntegrity"),
                    missed_1ct = createCDMSoundProcessorUsageMetricsSlotCounters(counters, POWER_LEVEL_COMPLIANCE, "Missed1Ct"),
                    missed_telemetry = createCDMSoundProcessorUsageMetricsSlotCounters(counters, POWER_LEVEL_COMPLIANCE, "MissedTelemetry"),
                    link_interference = createCDMSoundProcessorUsageMetricsSlotCounters(counters, POWER_LEVEL_COMPLIANCE, "LinkInterference"))

    /**
     * Expands one prefix and suffix pair into the four per-slot counters through
     * getProgramCompositeKey, for slots 1 to 4 in that order, with a trailing null. Slots beyond 4
     * are never read.
     */
    private fun createCDMSoundProcessorUsageMetricsSlotCounters(counters: List<Counter>, primaryKey: String, secondaryKey: String) =
            CDMSoundProcessorUsageMetricsSlotCounters(
                    counters.findUIntOrNull(getProgramCompositeKey(
                            primaryKey,
                            secondaryKey,
                            1)),
                    counters.findUIntOrNull(getProgramCompositeKey(
                            primaryKey,
                            secondaryKey,
                            2)),
                    counters.findUIntOrNull(getProgramCompositeKey(
                            primaryKey,
                            secondaryKey,
                            3)),
                    counters.findUIntOrNull(getProgramCompositeKey(
                            primaryKey,
                            secondaryKey,
                            4)),
                    null)

    /**
     * Per-slot event counts use getProgramKey, so slot 2 program changes are read from
     * "ProgramChanges_Program2".
     */
    private fun createCDMSoundProcessorUsageMetricsSlotEvents(counters: List<Counter>, slot: Int) =
            CDMSoundProcessorUsageMetricsSlotEvents(
                    counters.findUIntOrNull(getProgramKey("ProgramChanges", slot)),
                    counters.findUIntOrNull(getProgramKey("ProgramVolumeChanges", slot)),
                    counters.findUIntOrNull(getProgramKey("ProgramSensitivityChanges", slot)),
                    null)

    /**
     * Groups the sensitivity, volume and auto-scene usage for one slot. Each part is built
     * independently from the same counters.
     */
    private fun createCDMSoundProcessorUsageMetricsSlotUsage(counters: List<Counter>, slot: Int) =
            CDMSoundProcessorUsageMetricsSlotUsage(
                    sensitivity = createCDMSoundProcessorUsageMetricsSlotUsageSensitivity(counters, slot),
                    volume = createCDMSoundProcessorUsageMetricsSlotUsageVolume(counters, slot),
                    auto_scene_program = createCDMSoundProcessorUsageMetricsSlotUsageAutoscenes(counters, slot))


    /**
     * Time spent in each auto scene for one slot. For example, wind in slot 2 is read from
     * "AutoSceneProgram_WindProgram2". AuxiliaryInput is not read here.
     */
    private fun createCDMSoundProcessorUsageMetricsSlotUsageAutoscenes(counters: List<Counter>, slot: Int) =
            CDMSoundProcessorUsageMetricsSlotUsageAutoscenes(
                    counters.findUIntOrNull(getProgramCompositeKey(AUTO_SCENE_PROGRAM, Environment.Music.name, slot)),
                    counters.findUIntOrNull(getProgramCompositeKey(AUTO_SCENE_PROGRAM, Environment.Wind.name, slot)),
                    counters.findUIntOrNull(getProgramCompositeKey(AUTO_SCENE_PROGRAM, Environment.SpeechInNoise.name, slot)),
                    counters.findUIntOrNull(getProgramCompositeKey(AUTO_SCENE_PROGRAM, Environment.Speech.name, slot)),
                    counters.findUIntOrNull(getProgramCompositeKey(AUTO_SCENE_PROGRAM, Environment.Quiet.name, slot)),
                    counters.findUIntOrNull(getProgramCompositeKey(AUTO_SCENE_PROGRAM, Environment.Noise.name, slot)),
                    null)

    /**
     * Appends the level suffix directly after the slot key, so slot 1 above default is
     * "ProgramSensitivity_Program1aboveDefault".
     */
    private fun createCDMSoundProcessorUsageMetricsSlotUsageSensitivity(counters: List<Counter>, slot: Int) =
            CDMSoundProcessorUsageMetricsSlotUsageSensitivity(
                    counters.findUIntOrNull(getProgramKey(PROGRAM_SENSITIVITY, slot) + "aboveDefault"),
                    counters.findUIntOrNull(getProgramKey(PROGRAM_SENSITIVITY, slot) + "default"),
                    counters.findUIntOrNull(getProgramKey(PROGRAM_SENSITIVITY, slot) + "belowDefault"),
                    null)

    /**
     * Same key scheme as sensitivity, for example "ProgramVolume_Program3belowDefault".
     */
    private fun createCDMSoundProcessorUsageMetricsSlotUsageVolume(counters: List<Counter>, slot: Int) =
            CDMSoundProcessorUsageMetricsSlotUsageVolume(
                    counters.findUIntOrNull(getProgramKey(PROGRAM_VOLUME, slot) + "aboveDefault"),
                    counters.findUIntOrNull(getProgramKey(PROGRAM_VOLUME, slot) + "default"),
                    counters.findUIntOrNull(getProgramKey(PROGRAM_VOLUME, slot) + "belowDefault"),
                    null)

    /**
     * Event counts for program slots 1 to 4.
     */
    private fun createCDMSoundProcessorUsageMetricsSlots(counters: List<Counter>) =
            CDMSoundProcessorUsageMetricsSlots(
                    program1 = createCDMSoundProcessorUsageMetricsSlotEvents(counters, 1),
                    program2 = createCDMSoundProcessorUsageMetricsSlotEvents(counters, 2),
                    program3 = createCDMSoundProcessorUsageMetricsSlotEvents(counters, 3),
                    program4 = createCDMSoundProcessorUsageMetricsSlotEvents(counters, 4))

    /**
     * Covers all seven Environment entries, including AuxiliaryInput, which fills the aux field.
     */
    private fun createCDMSoundProcessorUsageMetricsSpatialNR(counters: List<Counter>) =
            CDMSoundProcessorUsageMetricsSpatialNR(
                    music = createCDMSoundProcessorUsageMetricsSpatialNRMatrix(counters, Environment.Music),
                    wind = createCDMSoundProcessorUsageMetricsSpatialNRMatrix(counters, Environment.Wind),
                    aux = createCDMSoundProcessorUsageMetricsSpatialNRMatrix(counters, Environment.AuxiliaryInput),
                    speechInNoise = createCDMSoundProcessorUsageMetricsSpatialNRMatrix(counters, Environment.SpeechInNoise),
                    speech = createCDMSoundProcessorUsageMetricsSpatialNRMatrix(counters, Environment.Speech),
                    quiet = createCDMSoundProcessorUsageMetricsSpatialNRMatrix(counters, Environment.Quiet),
                    noise = createCDMSoundProcessorUsageMetricsSpatialNRMatrix(counters, Environment.Noise))

    /**
     * The environment is spliced through its toString, which is its name, followed by a range
     * suffix, giving for example "SpatialNRPerEnvironment_Wind6to10".
     */
    private fun createCDMSoundProcessorUsageMetricsSpatialNRMatrix(counters: List<Counter>, environment: Environment) =
            CDMSoundProcessorUsageMetricsSpatialNRMatrix(
                    counters.findUIntOrNull("${SPATIAL_NR_PER_ENVIRONMENT}_${environment}1to5"),
                    counters.findUIntOrNull("${SPATIAL_NR_PER_ENVIRONMENT}_${environment}6to10"),
                    counters.findUIntOrNull("${SPATIAL_NR_PER_ENVIRONMENT}_${environment}11to20"),
                    counters.findUIntOrNull("${SPATIAL_NR_PER_ENVIRONMENT}_${environment}21to30"),
                    null)

    /**
     * The second argument is derived: when both OperatingTimeSinceLastLogReset and OnAir are
     * found, it is their difference, so 1000 and 800 give 200. If either counter is missing, the
     * whole value is null.
     */
    private fun createCDMSoundProcessorUsageMetricsStimulationState(counters: List<Counter>) =
            CDMSoundProcessorUsageMetricsStimulationState(
                    createCDMSoundProcessorUsageMetricsStimulationStateStimulating(counters),
                    counters.findUIntOrNull(OPERATING_TIME_SINCE_LAST_LOG_RESET)?.let { operatingTime ->
                        counters.findUIntOrNull("OnAir")?.let { onAir ->
                            operatingTime - onAir
                        }
                    },
                    null)

    /**
     * Combines the environmental scene, program usage and input source breakdowns, each computed
     * from the full counter list.
     */
    @ExperimentalUnsignedTypes
    private fun createCDMSoundProcessorUsageMetricsStimulationStateStimulating(counters: List<Counter>) =
            CDMSoundProcessorUsageMetricsStimulationStateStimulating(
                    environmental_scenes = createCDMSoundProcessorUsageMetricsEnvironmentalScenes(counters),
                    program_usage = createCDMSoundProcessorUsageMetricsProgramUsage(counters),
                    input_source = createCDMSoundProcessorUsageMetricsInputSource(counters))

    /**
     * Reads a clean/in-noise pair. With the primary key "OvdCounterByEnvironment" and the
     * secondary key "Conver", this reads "OvdCounterByEnvironment_ConverClean" and
     * "OvdCounterByEnvironment_ConverInNoise".
     */
    @ExperimentalUnsignedTypes
    private fun createCDMSoundProcessorUsageMetricsVocalisationEnvironment(counters: List<Counter>, primaryKey: String, secondaryKey: String) =
            CDMSoundProcessorUsageMetricsVocalisationEnvironment(
                    counters.findUIntOrNull("${primaryKey}_${secondaryKey}Clean"),
                    counters.findUIntOrNull("${primaryKey}_${secondaryKey}InNoise"),
                    null)

    /**
     * Extends the secondary key with "Mono" or "InConver" before the environment pair is read, so
     * "OwnVocal" leads to keys ending in "OwnVocalMonoClean" or "OwnVocalInConverInNoise".
     */
    @ExperimentalUnsignedTypes
    private fun createCDMSoundProcessorUsageMetricsVocalisationType(counters: List<Counter>, primaryKey: String, secondaryKey: String) =
            CDMSoundProcessorUsageMetricsVocalisationType(
                    mono = createCDMSoundProcessorUsageMetricsVocalisationEnvironment(counters, primaryKey, "${secondaryKey}Mono"),
                    conversation = createCDMSoundProcessorUsageMetricsVocalisationEnvironment(counters, primaryKey, "${secondaryKey}InConver"))

    /**
     * Prefixes the secondary key with "Own" or "Ext" to split the activity into own-voice and
     * external-voice parts.
     */
    @ExperimentalUnsignedTypes
    private fun createCDMSoundProcessorUsageMetricsVoiceActivity(counters: List<Counter>, primaryKey: String, secondaryKey: String) =
            CDMSoundProcessorUsageMetricsVoiceActivity(
                    own = createCDMSoundProcessorUsageMetricsVocalisationType(counters, primaryKey, "Own${secondaryKey}"),
                    external = createCDMSoundProcessorUsageMetricsVocalisationType(counters, primaryKey, "Ext${secondaryKey}"))

    /**
     * Traced in full, the mono clean own-vocalisation duration is read from
     * "OvdDurationByEnvironment_OwnVocalMonoClean", and the pause branch gives keys such as
     * "OvdDurationByEnvironment_ExtPauseInConverInNoise".
     */
    @ExperimentalUnsignedTypes
    private fun createCDMSoundProcessorUsageMetricsVoiceActivityDurations(counters: List<Counter>) =
            CDMSoundProcessorUsageMetricsVoiceActivityDurations(
                    vocalisation = createCDMSoundProcessorUsageMetricsVoiceActivity(
                            counters,
                            OVD_DURATION_BY_ENVIRONMENT,
                            "Vocal"),
                    pause = createCDMSoundProcessorUsageMetricsVoiceActivity(
                            counters,
                            OVD_DURATION_BY_ENVIRONMENT,
                            "Pause"))

    /**
     * Event counters under OvdCounterByEnvironment. The own and external vocal counts are split by
     * mono and conversation; the two conversation totals are read directly as clean/in-noise
     * pairs.
     */
    @ExperimentalUnsignedTypes
    private fun createCDMSoundProcessorUsageMetricsVoiceActivityEvents(counters: List<Counter>) =
            CDMSoundProcessorUsageMetricsVoiceActivityEvents(
                    oWN_VOCAL = createCDMSoundProcessorUsageMetricsVocalisationType(
                            counters,
                            OVD_COUNTER_BY_ENVIRONMENT,
                            "OwnVocal"),
                    eXT_VOCAL = createCDMSoundProcessorUsageMetricsVocalisationType(
                            counters,
                            OVD_COUNTER_BY_ENVIRONMENT,
                            "ExtVocal"),
                    aLL_CONVERSATION = createCDMSoundProcessorUsageMetricsVocalisationEnvironment(
                            counters,
                            OVD_COUNTER_BY_ENVIRONMENT,
                            "Conver"),
                    aLL_CONVERSATION_TURNS = createCDMSoundProcessorUsageMetricsVocalisationEnvironment(
                            counters,
                            OVD_COUNTER_BY_ENVIRONMENT,
                            "ConverTurns"))

    /**
     * Reconnect counts for three wireless sources, keyed as "InputSourceWirelessReconnect_" plus
     * the source name.
     */
    @ExperimentalUnsignedTypes
    private fun createCDMSoundProcessorUsageMetricsWirelessReconnect(counters: List<Counter>) =
            CDMSoundProcessorUsageMetricsWirelessReconnect(
            counters.findUIntOrNull("${INPUT_STREAM_WIRELESS_RECONNECT}_miniMic"),
            counters.findUIntOrNull("${INPUT_STREAM_WIRELESS_RECONNECT}_tvStreamer"),
            counters.findUIntOrNull("${INPUT_STREAM_WIRELESS_RECONNECT}_btb"),
            null)

    /**
     * Composite slot key: for example, ("PowerLevelRanges", "Pmin", 1) gives
     * "PowerLevelRanges_PminProgram1".
     */
    private fun getProgramCompositeKey(primaryKey: String, secondaryKey: String, slot: Int) =
            primaryKey + "_" + secondaryKey + "Program" + slot

    /**
     * Simple slot key: for example, ("ProgramChanges", 4) gives "ProgramChanges_Program4". Callers
     * may append a further suffix.
     */
    private fun getProgramKey(primaryKey: String, slot: Int) = primaryKey + "_Program" + slot

    /**
     * Public entry for the duration metrics. The eight nested parts are positional and are built
     * in the order the constructor lists them.
     */
    @ExperimentalUnsignedTypes
    fun createCDMSoundProcessorUsageMetricsDurations(counters: List<Counter>) = CDMSoundProcessorUsageMetricsDurations(
            createCDMSoundProcessorUsageMetricsStimulationState(counters),
            createCDMSoundProcessorUsageMetricsAccessoryStateDurations(counters),
            createCDMSoundProcessorUsageMetricsBatteryTypes(counters),
            createCDMSoundProcessorUsageMetricsSpatialNR(counters),
            createCDMSoundProcessorUsageMetricsPowerLevels(counters),
            createCDMSoundProcessorUsageMetricsRFLink(counters),
            createCDMSoundProcessorUsageMetricsCompliance(counters),
            createCDMSoundProcessorUsageMetricsVoiceActivityDurations(counters))

    /**
     * Public entry for the event metrics. PowerCycles is the only top-level counter read directly
     * rather than through a nested builder.
     */
    @ExperimentalUnsignedTypes
    fun createCDMSoundProcessorUsageMetricsEvents(counters: List<Counter>) = CDMSoundProcessorUsageMetricsEvents(
            createCDMSoundProcessorUsageMetricsSlots(counters),
            createCDMSoundProcessorUsageMetricsProgramChangesPerScene(counters),
            createCDMSoundProcessorUsageMetricsAccessoryStateEvents(counters),
            createCDMSoundProcessorUsageMetricsInputSelection(counters),
            createCDMSoundProcessorUsageMetricsWirelessReconnect(counters),
            createCDMSoundProcessorUsageMetricsAlarms(counters),
            counters.findUIntOrNull("PowerCycles"),
            createCDMSoundProcessorUsageMetricsVoiceActivityEvents(counters),
            null)

    /**
     * Pairs the recipient's hashed identifier with the snapshot's device configuration id as a
     * root identifier.
     */
    fun createDeviceConfigurationIdentifier(
            hashedRecipientId: HashedIdentifier<CDMPerson>,
            snapshot: DataLogSnapshotDocument
    ) = CDMOwnedIdentifier<CDMDeviceConfiguration>(
            hashedRecipientId.hashed,
            CDMRootIdentifier(snapshot.deviceConfigurationId))

    /**
     * Builds a device UUID from the device number parts and a check digit. Any missing part stops
     * the method with IllegalStateException, so no identifier is produced from a partial device
     * number.
     */
    fun createDeviceIdentifier(snapshot: DataLogSnapshotDocument): CDMRootIdentifier<CDMDevice> {
        val deviceNumber = snapshot.deviceNumber
        val companyIdentifier = deviceNumber.companyIdentifier?.get()
                ?: throw IllegalStateException("Bad device number: no companyIdentifier")
        val productType = deviceNumber.productType?.get()
                ?: throw IllegalStateException("Bad device number: no productType")
        val productModel = deviceNumber.productModel?.get()
                ?: throw IllegalStateException("Bad device number: no productModel")
        val serialNumber = deviceNumber.serialNumber?.get()
                ?: throw IllegalStateException("Bad device number: no serialNumber")
        val checksumDigit = deviceNumber.checksumDigit?.get()
                ?: throw IllegalStateException("Bad device number: no checksumDigit")

        // Check digit over the last six serial number digits, weighted 3/1 from the least significant digit
        val serial = serialNumber.toDouble()
        // Worked example for serial 123456: 6×3 + 5 + 4×3 + 3 + 2×3 + 1 = 45. Digits above the
        // sixth do not contribute.
        val weightedSum = serial % 10 * 3 +
                floor(serial % 100 / 10) +
                floor(serial % 1000 / 100) * 3 +
                floor(serial % 10000 / 1000) +
                floor(serial % 100000 / 10000) * 3 +
                floor(serial % 1000000 / 100000)
        // Distance up to the next multiple of ten: 45 gives 50 − 45 = 5, and a sum of 40 gives 0,
        // so the check digit is always between 0 and 9.
        val checksum = (ceil(weightedSum / 10) * 10 - weightedSum).toInt().toShort()
        // A mismatch raises AssertionError only when JVM assertions are enabled. Either way, the
        // computed checksum, not the stored digit, is written into the last byte.
        assert(checksum == checksumDigit) { "Wrong checksum" }

        // Sixteen bytes in order: four serial bytes, most significant first; two product-model
        // bytes; two fixed bytes around productType; companyIdentifier; five zero bytes; and the
        // checksum. The top serial byte uses the Long value, and the other three use its Int
        // truncation.
        val bytes = byteArrayOf(
                (serialNumber and 0xFF000000L shr 24).toByte(),
                (serialNumber.toInt() and 0xFF0000 shr 16).toByte(),
                (serialNumber.toInt() and 0xFF00 shr 8).toByte(),
                (serialNumber.toInt() and 0xFF).toByte(),
                (productModel and 0xFF00 shr 8).toByte(),
                (productModel and 0xFF).toByte(),
                0x80.toByte(),
                productType.toByte(),
                0x83.toByte(),
                companyIdentifier.toByte(),
                0.toByte(),
                0.toByte(),
                0.toByte(),
                0.toByte(),
                0.toByte(),
                checksum.toByte())
        // ByteBuffer defaults to big-endian, so bytes 0–7 become the UUID's most significant half
        // and bytes 8–15 its least significant half.
        val byteBuffer = ByteBuffer.wrap(bytes)
        return CDMRootIdentifier(UUID(byteBuffer.getLong(0), byteBuffer.getLong(8)))
    }

    /**
     * Builds a firmware UUID from the four version fields, fixed marker bytes and the
     * eight-character build string. Any missing version field throws IllegalStateException.
     */
    fun createFirmwareIdentifier(snapshot: DataLogSnapshotDocument): CDMRootIdentifier<CDMFirmware> {
        // getBuildInfo returns eight characters in both of its branches, which the indexing below
        // relies on.
        val buildInfo = getBuildInfo(snapshot.firmwareBuild.get())
        val firmwareVersion = snapshot.firmwareVersion
        // Layout: platform, revision, major and minor revision as single bytes, three fixed bytes,
        // build character 7, one more fixed byte, and then build characters 0 to 6 appended by
        // also, for 9 + 7 = 16 bytes. Char::toByte keeps only the low eight bits of each
        // character.
        val bytes = arrayListOf<Byte>(
                (firmwareVersion.productPlatform?.get() ?: throw IllegalStateException("Bad firmware version")).toByte(),
                (firmwareVersion.revision?.get() ?: throw IllegalStateException("Bad firmware version")).toByte(),
                (firmwareVersion.majorRevision?.get() ?: throw IllegalStateException("Bad firmware version")).toByte(),
                (firmwareVersion.minorRevision?.get() ?: throw IllegalStateException("Bad firmware version")).toByte(),
                69, 70, 128.toByte(),
                buildInfo[7].toByte(), 132.toByte())
                .also { it.addAll(buildInfo.substring(0..6).map(Char::toByte)) }
        // Reads the 16 bytes back as two big-endian longs for the UUID halves, as in
        // createDeviceIdentifier.
        val byteBuffer = ByteBuffer.wrap(bytes.toByteArray())
        return CDMRootIdentifier(UUID(byteBuffer.getLong(0), byteBuffer.getLong(8)))
    }

    /**
     * For each i from 0 to 7, takes byte 7−i of both UUID halves, so i = 0 uses the top bytes. It
     * adds the two bytes as numbers and truncates the sum to a byte, so 0x30 + 0x01 gives 0x31,
     * the character '1'.
     */
    fun getBuildInfo(firmwareBuild: UUID) =
            ByteArray(8) { i ->
                ((
                        firmwareBuild.mostSignificantBits shr (7 - i) * 8 and 0xFF) +
                        (firmwareBuild.leastSignificantBits shr (7 - i) * 8 and 0xFF)).toByte()
            }.let { byteArray ->
                val shouldBeLowercaseHexString = byteArray.find { it !in 0..0x7F } != null
                // Bytes are signed, so any sum whose low byte is 0x80 or above becomes negative
                // and fails the 0..0x7F test. A single such byte switches the whole result to the
                // UUID-string branch.
                if (shouldBeLowercaseHexString) {
                    // Not plain ASCII, so use the last eight characters of the UUID string instead
                    with(firmwareBuild.toString()) { substring(length - 8) }
                } else {
                    // Reached only when all eight bytes are in the ASCII range, so decoding with
                    // the default charset gives one character per byte.
                    String(byteArray)
                }
            }

    /**
     * accountPrivarioId must be a canonical UUID string, otherwise UUID.fromString throws
     * IllegalArgumentException.
     */
    fun getCombinedRecipientId(snapshot: DataLogSnapshotDocument): HashedIdentifier<CDMPerson> = HashedIdentifier(
            CDMRootIdentifier(UUID.fromString(snapshot.accountPrivarioId)),
            CDMRootIdentifier(snapshot.recipientId))


    /**
     * The record id is a name-based UUID over the 13-digit device string followed by the
     * LastResetTime and OperatingTimeSinceLastLogReset values, with 0 used for a missing counter.
     * It is combined with a fixed root identifier. Equal inputs give the same name-based UUID, so
     * the same snapshot maps to the same input id.
     */
    fun getId(snapshot: DataLogSnapshotDocument): CDMRootIdentifier<CDMSoundProcessorUsageMetrics> =
            HashedIdentifier(
                    CDMRootIdentifier("6bc4ccff-0395-45ae-b649-edca157f2e42"),
                    CDMRootIdentifier(
                            (snapshot.deviceNumber.toThirteenDigitString()
                                    + (snapshot.counters.findOrNull(LAST_RESET_TIME)?.asNumber() ?: 0)
                                    + (snapshot.counters.findOrNull(OPERATING_TIME_SINCE_LAST_LOG_RESET)?.asNumber() ?: 0))
                                    .toByteArray()
                                    .let { UUID.nameUUIDFromBytes(it) }
                                    .toString())).hashed

    /**
     * The start time is LastResetTime ticks multiplied by the tick length in milliseconds.
     * TickDurationMs is used when present; otherwise the CDM default is used. For example, 1000
     * ticks of 500 ms give 500000 ms after the epoch, and a missing reset time gives the epoch
     * itself. The date is converted in UTC.
     */
    fun getStartTime(counters: List<Counter>) = CDMDateTime(
            CDMDateConverter.toPersist(
                    Date((counters.findOrNull(LAST_RESET_TIME)?.asNumber()?.toLong()
                            ?: 0L) * (counters.findUIntOrNull(TICK_DURATION_MS)
                            ?: CDMSoundProcessorUsageMetrics.DEFAULT_TICK_DURATION_MS).toLong()),
                    TimeZone.getTimeZone("UTC")))
}
