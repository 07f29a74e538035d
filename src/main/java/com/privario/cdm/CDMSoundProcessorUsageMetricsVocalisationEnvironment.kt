package com.privario.cdm

/**
 * Tracking the amount of acoustic input experienced while in certain environments over the course of the usage period.
 * Metrics indicate the cumulative duration while the implant is experiencing Clean speech or Noise.
 */
public class CDMSoundProcessorUsageMetricsVocalisationEnvironment(
    /**
     * The amount of time of acoustic exposure in Clean Speech.
     */
    public val cleanSpeech: UInt? = null,
    /**
     * The amount of time of acoustic exposure in Noise.
     */
    public val inNoise: UInt? = null
): CDMEntity() {

    /**
     * UInt values are widened to Long so the JSON holds a plain non-negative number; for example
     * 4294967295u becomes 4294967295L instead of -1.
     */
    override fun toJson(): Map<String, Any?> {
        return mapOf(
            Key.CLEAN_SPEECH to cleanSpeech?.toLong(),
            Key.IN_NOISE to inNoise?.toLong()
        )
    }
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is final, but the exact class check still rejects any other type.
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsVocalisationEnvironment

        if (cleanSpeech != other.cleanSpeech) return false
        if (inNoise != other.inNoise) return false

        return true
    }

    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (cleanSpeech?.hashCode() ?: 0)
        result = 31 * result + (inNoise?.hashCode() ?: 0)
        return result
    }

    /**
     * Serialises through the JSON form, so the stored payload matches toJson and the class name
     * tag.
     */
    override fun writeReplace(): Any {
        return CDMSerialised(
            json = toJson().toRawJson().toRawString(),
            typeName = "CDMSoundProcessorUsageMetricsVocalisationEnvironment"
        )
    }
    
    public companion object {
        private const val serialVersionUID = 1L
    }
    
    internal object Key {
        const val CLEAN_SPEECH = "cleanSpeech"
        const val IN_NOISE = "inNoise"
    }
}
