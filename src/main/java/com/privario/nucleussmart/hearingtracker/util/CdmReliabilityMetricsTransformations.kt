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
import com.privario.cdm.getAsCDMValue
import com.privario.cds.getCdmIdentifier
import com.privario.cds.HashedIdentifier
import com.privario.nucleussmart.hearingtracker.model.Counter
import com.privario.nucleussmart.hearingtracker.model.asNumber
import com.privario.nucleussmart.hearingtracker.model.persist.DataLogSnapshotDocument

import java.util.UUID

/**
 * Counter names below are matched as exact strings when building keys such as
 * "ChargingCycles_HomeCharger".
 */
private const val OPERATING_TIME_SINCE_MANUFACTURE = "OperatingTimeSinceManufacture"

private const val HOME_CHARGER = "HomeCharger"
private const val ON_THE_GO_CHARGER = "OnTheGoCharger"
private const val CHARGING_CYCLES = "ChargingCycles"
private const val CHARGING_DURATION = "ChargingDuration"

private const val MICROPHONE_SOUND_LEVEL_DELTAS = "MicrophoneSoundLevelDeltas"
private const val MIC_DEGRADATION = "MicDegradation"

private fun createSoundProcessorReliabilityMetricsBatteryCharging(counters: List<Counter>) = CDMSoundProcessorReliabilityMetricsBatteryCharging(
        chargingCycles = CDMBatteryChargingCycles(
                homeCharger = counters.findUIntOrNull("${CHARGING_CYCLES}_${HOME_CHARGER}"),
                onTheGoCharger = counters.findUIntOrNull("${CHARGING_CYCLES}_${ON_THE_GO_CHARGER}"),
        ).getAsCDMValue(),
        chargingDuration = CDMBatteryChargingDuration(
                homeCharger = counters.findUIntOrNull("${CHARGING_DURATION}_${HOME_CHARGER}"),
                onTheGoCharger = counters.findUIntOrNull("${CHARGING_DURATION}_${ON_THE_GO_CHARGER}"),
        ).getAsCDMValue()
)

/**
 * Each bucket resolves to a counter like "MicrophoneSoundLevelDeltas_0_2to0_4dB"; a missing
 * counter leaves that level null.
 */
private fun createSoundProcessorReliabilityMetricsMicrophoneDegradationLevels(counters: List<Counter>) = CDMMicrophoneDegradationLevels(
        levelDbRange0x0 = counters.findRange("0to0_2"),
        levelDbRange0x2 = counters.findRange("0_2to0_4"),
        levelDbRange0x4 = counters.findRange("0_4to0_6"),
        levelDbRange0x6 = counters.findRange("0_6to0_8"),
        levelDbRange0x8 = counters.findRange("0_8to1"),
        levelDbRange1 = counters.findRange("1to2"),
        levelDbRange2 = counters.findRange("2to3"),
        levelDbRange3 = counters.findRange("3to4"),
        levelDbRange4 = counters.findRange("4to5"),
        levelDbRange5 = counters.findRange("5to6"),
        levelDbRange6 = counters.findRange("6to7"),
        levelDbRange7 = counters.findRange("7to8"),
        levelDbRange8 = counters.findRange("8to9"),
        levelDbRange9 = counters.findRange("9to10"),
        levelDbRange10 = counters.findRange("10plus")
).getAsCDMValue()

private fun createSoundProcessorReliabilityMetricsMicrophoneDegradationStates(counters: List<Counter>): CDMValue<CDMMicrophoneDegradationStateChanges> {
    return CDMMicrophoneDegradationStateChanges(
            noDegradationsCount = counters.findUIntOrNull("${MIC_DEGRADATION}_None"),
            gradualDegradationsCount = counters.findUIntOrNull("${MIC_DEGRADATION}_Gradual"),
            catastrophicDegradationsCount = counters.findUIntOrNull("${MIC_DEGRADATION}_Catastrophic")
    ).getAsCDMValue()
}

/**
 * The "dB" suffix is appended here, so the range arguments must not include it.
 */
private fun List<Counter>.findRange(dbRange: String) = findUIntOrNull("${MICROPHONE_SOUND_LEVEL_DELTAS}_${dbRange}dB")

private fun createRecipientIdentifier(snapshot: DataLogSnapshotDocument): CDMRootIdentifier<CDMPerson> {
    val recipientId = getCombinedRecipientId(snapshot)
    return recipientId.hashed
}

@VisibleForTesting
internal fun getReliabilityMetricsId(snapshot: DataLogSnapshotDocument): CDMRootIdentifier<CDMSoundProcessorReliabilityMetrics> {
    // Ensure constructed ID is unique and deterministic by using
    // combination of the device number and operating time since manufacture as key
    val deviceNumber = snapshot.deviceNumber.toThirteenDigitString()
    // A missing operating-time counter falls back to 0, so all such snapshots from one device
    // share the same identifier.
    val operatingTimeSinceManufacture = snapshot.counters.findOrNull(OPERATING_TIME_SINCE_MANUFACTURE)?.asNumber() ?: 0
    // Device number is padded to thirteen digits so the concatenated key stays unambiguous; for
    // example device 42 at time 100 gives "0000000000042100".
    val key = "$deviceNumber$operatingTimeSinceManufacture"

    // A name-based UUID is derived from the key, so the same device and operating time always give
    // the same ID.
    val keyHash = UUID.nameUUIDFromBytes(key.toByteArray()).toString()

    // The fixed namespace identifier is combined with the key hash, keeping these IDs apart from
    // other hashed identifiers built from the same key.
    return HashedIdentifier(
            CDMRootIdentifier<CDMSoundProcessorReliabilityMetrics>("ef3fe8a0-9448-49c6-8d97-3cd41f5120b8"),
            CDMRootIdentifier<CDMSoundProcessorReliabilityMetrics>(keyHash)
    ).hashed
}

fun DataLogSnapshotDocument.toCdmSoundProcessorReliabilityMetrics() = CDMSoundProcessorReliabilityMetrics(
        powerCycleCount = counters.findUIntOrNull("PowerCycles"),
        operatingTimeSinceManufacture = counters.findUIntOrNull(OPERATING_TIME_SINCE_MANUFACTURE),
        tickDurationMs = counters.findUIntOrNull("TickDurationMs") ?: CDMSoundProcessorReliabilityMetrics.DEFAULT_TICK_DURATION_MS,
        frontButtonPressCount = counters.findUIntOrNull("FrontButtonPress"),
        microphoneDegradationStates = createSoundProcessorReliabilityMetricsMicrophoneDegradationStates(counters),
        microphoneDegradationLevels = createSoundProcessorReliabilityMetricsMicrophoneDegradationLevels(counters),
        batteryCharging = createSoundProcessorReliabilityMetricsBatteryCharging(counters),
        captureDateTime = CDMDateTime(CDMDateConverter.toPersist(captureTime, captureTimeZoneOffset.toSimpleTimeZone())),
        deviceIdentifier = deviceNumber.getCdmIdentifier(),
        personIdentifier = createRecipientIdentifier(this@toCdmSoundProcessorReliabilityMetrics),
        identifier = getReliabilityMetricsId(this@toCdmSoundProcessorReliabilityMetrics)
)
