/*
 * Turns a data-log snapshot into sound processor reliability metrics values. Counters are looked
 * up by names built from the companion prefixes, and the results are wrapped in Recognised values.
 * The counters fill two groups: microphone degradation levels, one per dB bucket, and counts of
 * degradation state changes. Each field takes whatever the named lookup returns, which may be
 * null. The device identifier is delegated to the usage metrics transformations. The methods hold
 * no state beyond the constants, so they can be called in any order.
 */
package com.privario.nucleussmart.hearingtracker.util

import com.privario.cdm.CDMDevice
import com.privario.cdm.CDMMicrophoneDegradationLevels
import com.privario.cdm.CDMMicrophoneDegradationStateChanges
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMSoundProcessorReliabilityMetrics
import com.privario.cdm.CDMValue
import com.privario.cdm.Recognised
import com.privario.cds.HashedIdentifier
import com.privario.nucleussmart.hearingtracker.model.Counter
import com.privario.nucleussmart.hearingtracker.model.asNumber
import com.privario.nucleussmart.hearingtracker.model.persist.DataLogSnapshotDocument

import java.util.UUID

class CdmSoundProcessorReliabilityMetricsTransformations {

    companion object {
        /**
         * findRange joins this prefix, the bucket text and "dB", so "1to2" looks up
         * "MicrophoneSoundLevelDeltas_1to2dB".
         */
        const val MICROPHONE_SOUND_LEVEL_DELTAS = "MicrophoneSoundLevelDeltas"
        /**
         * Joined with a state suffix, for example "MicDegradation_Gradual".
         */
        const val MIC_DEGRADATION = "MicDegradation"
    }

    /**
     * Uses a new usage metrics transformer, so both metric kinds derive the device identifier the
     * same way.
     */
    fun createDeviceIdentifier(snapshot: DataLogSnapshotDocument): CDMRootIdentifier<CDMDevice> =
        CdmSoundProcessorUsageMetricsTransformations().createDeviceIdentifier(snapshot)

    /**
     * Each field is named after its bucket's lower bound, so range1dbL takes the "1to2" counter,
     * and range10dbL takes the open-ended "10plus" counter. The trailing null fills the
     * constructor's last argument by position.
     */
    fun createSoundProcessorReliabilityMetricsMicrophoneDegradationLevels(counters: List<Counter>): CDMValue<CDMMicrophoneDegradationLevels> =
        Recognised(
            CDMMicrophoneDegradationLevels(
                range0_0dbL = counters.findRange("0to0_2"),
                range0_2dbL = counters.findRange("0_2to0_4"),
                range0_4dbL = counters.findRange("0_4to0_6"),
                range0_6dbL = counters.findRange("0_6to0_8"),
                range0_8dbL = counters.findRange("0_8to1"),
                range1dbL = counters.findRange("1to2"),
                range2dbL = counters.findRange("2to3"),
                range3dbL = counters.findRange("3to4"),
                range4dbL = counters.findRange("4to5"),
                range5dbL = counters.findRange("5to6"),
                range6dbL = counters.findRange("6to7"),
                range7dbL = counters.findRange("7to8"),
                range8dbL = counters.findRange("8to9"),
                range9dbL = counters.findRange("9to10"),
                range10dbL = counters.findRange("10plus"),
                null
            )
        )

    /**
     * Reads the None, Gradual and Catastrophic counters, and passes null positionally as the last
     * constructor argument.
     */
    fun createSoundProcessorReliabilityMetricsMicrophoneDegradationStates(counters: List<Counter>): CDMValue<CDMMicrophoneDegradationStateChanges> =
        Recognised(
            CDMMicrophoneDegradationStateChanges(
                none = counters.findUIntOrNull("${MIC_DEGRADATION}_None"),
                gradual = counters.findUIntOrNull("${MIC_DEGRADATION}_Gradual"),
                catastrophic = counters.findUIntOrNull("${MIC_DEGRADATION}_Catastrophic"),
                null
            )
        )

    // Identifier derived from the device number and its operating time since manufacture, hashed into a fixed namespace
    fun getId(snapshot: DataLogSnapshotDocument): CDMRootIdentifier<CDMSoundProcessorReliabilityMetrics> =
        HashedIdentifier(
            namespace = CDMRootIdentifier("ef3fe8a0-9448-49c6-8d97-3cd41f5120b8"),
            objectToHash = CDMRootIdentifier(
                UUID.nameUUIDFromBytes(
                    (snapshot.deviceNumber.toThirteenDigitString() +
                            (snapshot.counters.findOrNull("OperatingTimeSinceManufacture")?.asNumber()
                                ?: 0)).toByteArray()
                ).toString()
            )
        ).getHashed()

    /**
     * Builds the full counter name, for example "0_8to1" gives
     * "MicrophoneSoundLevelDeltas_0_8to1dB", and returns that counter as a UInt or null.
     */
    private fun List<Counter>.findRange(dbRange: String): UInt? =
        findUIntOrNull("${MICROPHONE_SOUND_LEVEL_DELTAS}_${dbRange}dB")
}
