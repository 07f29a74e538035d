/*
 * Holds three optional usage breakdowns, compares and hashes them field by field, and writes them
 * as a JSON map whose keys come from Key. writeReplace serialises that JSON text under the class
 * name.
 */
package com.privario.cdm

/**
 * Usage while the processor stimulates: per environmental scene, per program and per input source.
 */
class CDMSoundProcessorUsageMetricsStimulationStateStimulating(
    val environmentalScenes: CDMSoundProcessorUsageMetricsEnvironmentalScenes? = null,
    val programUsage: CDMSoundProcessorUsageMetricsProgramUsage? = null,
    val inputSource: CDMSoundProcessorUsageMetricsInputSource? = null
) : CDMEntity() {

    /**
     * Each breakdown is compared by its own equals. An absent breakdown on one side and an
     * all-null instance on the other are therefore unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsStimulationStateStimulating

        if (environmentalScenes != other.environmentalScenes) return false
        if (programUsage != other.programUsage) return false
        if (inputSource != other.inputSource) return false

        return true
    }

    override fun hashCode(): Int {
        var result = environmentalScenes?.hashCode() ?: 0
        result = 31 * result + (programUsage?.hashCode() ?: 0)
        result = 31 * result + (inputSource?.hashCode() ?: 0)
        return result
    }

    /**
     * A null breakdown is written as its key mapped to null, not left out. A present breakdown is
     * written as its own nested map.
     */
    override fun toJson(): Map<String, Any?> = mapOf(
        Key.ENVIRONMENTAL_SCENES to environmentalScenes?.toJson(),
        Key.PROGRAM_USAGE to programUsage?.toJson(),
        Key.INPUT_SOURCE to inputSource?.toJson()
    )

    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessorUsageMetricsStimulationStateStimulating")

    object Key {
        const val ENVIRONMENTAL_SCENES = "environmentalScenes"
        const val PROGRAM_USAGE = "programUsage"
        const val INPUT_SOURCE = "inputSource"
    }

    companion object {
        private const val serialVersionUID: Long = 1
    }
}
