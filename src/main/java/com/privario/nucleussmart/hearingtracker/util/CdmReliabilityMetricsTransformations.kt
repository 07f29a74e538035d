/*
 * Turns a persisted data log snapshot into a sound processor reliability metrics record. Each
 * metric is read from the snapshot's counter list by a name built from the constants below, so a
 * counter that is not found is passed on as null. Battery charging, microphone degradation levels
 * and degradation state changes are grouped into their own sub-objects, each wrapped as a CDM
 * value. The record's owner comes from the snapshot's combined recipient id in hashed form, and
 * its own id comes from hashing the device number together with the operating time.
 */
package com.privario.nucleussmart.hearingtracker.util

import androidx.annotation.VisibleForTesting

import com.privario.cdm.CDMBatteryChargingCycles
import com.privario.cdm.CDMBatteryChargingDuration
import com.privario.cdm.CDMDateConverter
import com.privario.cdm.CDMDateTime
import com.privario.cdm.CDMMicrophoneDegradationLevels
import com.privario.cdm.CDMMicrophoneDegradationStateChanges
import com.privario.cdm.CDMPerson
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMSoundProcessorReliabilityMetrics
import com.privario.cdm.CDMSoundProcessorReliabilityMetricsBatteryCharging
import com.privario.cdm.CDMValue
import com.privario.cdm.asCDMValue
import com.privario.cds.cdmIdentifier
import com.privario.cds.HashedIdentifier
import com.privario.nucleussmart.hearingtracker.model.Counter
import com.privario.nucleussmart.hearingtracker.model.asNumber
import com.privario.nucleussmart.hearingtracker.model.persist.DataLogSnapshotDocument

import java.util.UUID

private const val OPERATING_TIME_SINCE_MANUFACTURE = "OperatingTimeSinceManufacture"

/**
 * Charger suffixes joined after a metric prefix with an underscore, so cycles on the home charger
 * are looked up as "ChargingCycles_HomeCharger".
 */
private const val HOME_CHARGER = "HomeCharger"
private const val ON_THE_GO_CHARGER = "OnTheGoCharger"
private const val CHARGING_CYCLES = "ChargingCycles"
private const val CHARGING_DURATION = "ChargingDuration"

/**
 * Prefix for the per-range microphone counters; findRange appends the range text and "dB" to it.
 */
private const val MICROPHONE_SOUND_LEVEL_DELTAS = "MicrophoneSoundLevelDeltas"
private const val MIC_DEGRADATION = "MicDegradation"

/**
 * Builds the cycle and duration pairs separately for each charger type; any of the four counters
 * can be absent without affecting the others.
 */
private fun createSoundProcessorReliabilityMetricsBatteryCharging(counters: List<Counter>) = CDMSoundProcessorReliabilityMetricsBatteryCharging(
        cycles = CDMBatteryChargingCycles(
                homeCharger = counters.findUIntOrNull("${CHARGING_CYCLES}_${HOME_CHARGER}"),
                onTheGoCharger = counters.findUIntOrNull("${CHARGING_CYCLES}_${ON_THE_GO_CHARGER}"),
        ).asCDMValue,
        duration = CDMBatteryChargingDuration(
                homeCharger = counters.findUIntOrNull("${CHARGING_DURATION}_${HOME_CHARGER}"),
                onTheGoCharger = counters.findUIntOrNull("${CHARGING_DURATION}_${ON_THE_GO_CHARGER}"),
        ).asCDMValue
)

/**
 * Each range string must match the counter name exactly. For example, "0_2to0_4" is looked up as
 * "MicrophoneSoundLevelDeltas_0_2to0_4dB" and fills range200to400mB.
 */
private fun createSoundProcessorReliabilityMetricsMicrophoneDegradationLevels(counters: List<Counter>) = CDMMicrophoneDegradationLevels(
        lessThan200mB = counters.findRange("0to0_2"),
        range200to400mB = counters.findRange("0_2to0_4"),
        range400to600mB = counters.findRange("0_4to0_6"),
        range600to800mB = counters.findRange("0_6to0_8"),
        range800to1000mB = counters.findRange("0_8to1"),
        range1000to2000mB = counters.findRange("1to2"),
        range2000to3000mB = counters.findRange("2to3"),
        range3000to4000mB = counters.findRange("3to4"),
        range4000to5000mB = counters.findRange("4to5"),
        range5000to6000mB = counters.findRange("5to6"),
        range6000to7000mB = counters.findRange("6to7"),
        range7000to8000mB = counters.findRange("7to8"),
        range8000to9000mB = counters.findRange("8to9"),
        range9000to10000mB = counters.findRange("9to10"),
        greaterThan10000mB = counters.findRange("10plus")
).asCDMValue

/**
 * Reads the "MicDegradation_None", "MicDegradation_Gradual" and "MicDegradation_Catastrophic"
 * counters into the matching state-change fields.
 */
private fun createSoundProcessorReliabilityMetricsMicrophoneDegradationStates(counters: List<Counter>): CDMValue<CDMMicrophoneDegradationStateChanges> {
    return CDMMicrophoneDegradationStateChanges(
            noDegradation = counters.findUIntOrNull("${MIC_DEGRADATION}_None"),
            gradualDegradation = counters.findUIntOrNull("${MIC_DEGRADATION}_Gradual"),
            catastrophicDegradation = counters.findUIntOrNull("${MIC_DEGRADATION}_Catastrophic")
    ).asCDMValue
}

private fun List<Counter>.findRange(dbRange: String) = findUIntOrNull("${MICROPHONE_SOUND_LEVEL_DELTAS}_${dbRange}dB")

/**
 * The recipient id is returned in its hashed form, so the record is tied to the person without
 * holding the unhashed id.
 */
private fun createRecipientIdentifier(snapshot: DataLogSnapshotDocument): CDMRootIdentifier<CDMPerson> {
    val recipientId = getCombinedRecipientId(snapshot)
    return recipientId.hashed
}

/**
 * The id must be the same each time the same snapshot is converted, so that converting a snapshot
 * again yields the same record id.
 */
@VisibleForTesting
internal fun getReliabilityMetricsId(snapshot: DataLogSnapshotDocument): CDMRootIdentifier<CDMSoundProcessorReliabilityMetrics> {
    // Ensure constructed ID is unique and deterministic by using
    // combination of the device number and operating time since manufacture as key
    val deviceNumber = snapshot.deviceNumber.toThirteenDigitString()
    // If the operating-time counter is missing, the key ends in "0"; a device number string "D"
    // with a count of 1234 gives the key "D1234".
    val operatingTimeSinceManufacture = snapshot.counters.findOrNull(OPERATING_TIME_SINCE_MANUFACTURE)?.asNumber() ?: 0
    val key = "$deviceNumber$operatingTimeSinceManufacture"

    // nameUUIDFromBytes builds a name-based (MD5, version 3) UUID, so equal keys always give equal
    // UUID strings.
    val keyHash = UUID.nameUUIDFromBytes(key.toByteArray()).toString()

    // The result is hashed again together with a fixed person identifier, and only this hashed
    // form is returned.
    return HashedIdentifier(
            CDMRootIdentifier<CDMPerson>("ef3fe8a0-9448-49c6-8d97-3cd41f5120b8"),
            CDMRootIdentifier<CDMSoundProcessorReliabilityMetrics>(keyHash)
    ).hashed
}

/**
 * Counters are read with findUIntOrNull; a missing tick duration falls back to the record's
 * default instead of null. The capture time is converted using the snapshot's own time zone
 * offset.
 */
fun DataLogSnapshotDocument.toCdmSoundProcessorReliabilityMetrics() = CDMSoundProcessorReliabilityMetrics(
        powerOns = counters.findUIntOrNull("PowerCycles"),
        operatingTimeSinceManufacture = counters.findUIntOrNull(OPERATING_TIME_SINCE_MANUFACTURE),
        tickDuration_ms = counters.findUIntOrNull("TickDurationMs") ?: CDMSoundProcessorReliabilityMetrics.DEFAULT_TICK_DURATION_MS,
        frontButtonPresses = counters.findUIntOrNull("FrontButtonPress"),
        microphoneDegradationStates = createSoundProcessorReliabilityMetricsMicrophoneDegradationStates(counters),
        microphoneDegradationLevels = createSoundProcessorReliabilityMetricsMicrophoneDegradationLevels(counters),
        batteryCharging = createSoundProcessorReliabilityMetricsBatteryCharging(counters),
        dateTime = CDMDateTime(CDMDateConverter.toPersist(captureTime, captureTimeZoneOffset.toSimpleTimeZone())),
        refDevice = deviceNumber.cdmIdentifier,
        belongsTo = createRecipientIdentifier(this@toCdmSoundProcessorReliabilityMetrics),
        id = getReliabilityMetricsId(this@toCdmSoundProcessorReliabilityMetrics)
)
