/*
 * Holds the stimulating breakdown and the off-air count of a usage log, compares and hashes them,
 * and writes them to JSON. fromJson and fromJsonStrict both read the object back from the keys in
 * Key.
 */
package com.privario.cdm

/**
 * Minutes of a usage log spent stimulating (broken down in [stimulating]) and off air.
 */
class CDMSoundProcessorUsageMetricsStimulationState(
    val stimulating: CDMSoundProcessorUsageMetricsStimulationStateStimulating? = null,
    val offAir: UInt? = null
) : CDMEntity() {

    /**
     * Equal only when both fields match; the nested stimulating breakdown is compared by its own
     * equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsStimulationState

        if (stimulating != other.stimulating) return false
        if (offAir != other.offAir) return false

        return true
    }

    override fun hashCode(): Int {
        // For stimulating = null and offAir = 5u, result starts at 0 and becomes 31 * 0 +
        // 5u.hashCode().
        var result = stimulating?.hashCode() ?: 0
        result = 31 * result + (offAir?.hashCode() ?: 0)
        return result
    }

    override fun toJson(): Map<String, Any?> = mapOf(
        Key.STIMULATING to stimulating?.toJson(),
        Key.OFF_AIR to offAir?.toJson()
    )

    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessorUsageMetricsStimulationState")

    object Key {
        const val STIMULATING = "stimulating"
        const val OFF_AIR = "offAir"
    }

    companion object {
        private const val serialVersionUID: Long = 1
    }
}

/**
 * Delegates to fromJsonStrict, so the lenient reader and the strict reader behave the same.
 */
fun CDMSoundProcessorUsageMetricsStimulationState.Companion.fromJson(json: Map<String, Any?>): CDMSoundProcessorUsageMetricsStimulationState =
    fromJsonStrict(json)

/**
 * Both fields are optional: a missing key leaves the field null.
 */
fun CDMSoundProcessorUsageMetricsStimulationState.Companion.fromJsonStrict(json: Map<String, Any?>): CDMSoundProcessorUsageMetricsStimulationState =
    json.parseJson {
        // stimulating is looked up as a nested object and read by the stimulating type's fromJson.
        // offAir is looked up as a plain element and converted by UInt.fromJson.
        CDMSoundProcessorUsageMetricsStimulationState(
            stimulating = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsStimulationState.Key.STIMULATING)
                ?.let { CDMSoundProcessorUsageMetricsStimulationStateStimulating.fromJson(it) },
            offAir = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsStimulationState.Key.OFF_AIR)?.let { UInt.fromJson(it) }
        )
    }
