/*
 * Records six optional unsigned counters, one per automatic scene type, with value equality, a
 * JSON map form and a serialised form built from that map. The Key names are the wire names shared
 * with the parser, so toJson and fromJsonStrict stay matched through them.
 */
package com.privario.cdm

open class CDMSoundProcessorUsageMetricsSlotUsageAutoscenes(
    val music: UInt? = null,
    val wind: UInt? = null,
    val speechInNoise: UInt? = null,
    val speech: UInt? = null,
    val quiet: UInt? = null,
    val noise: UInt? = null,
): CDMEntity() {
    object Key {
        const val MUSIC: String = "music"
        const val WIND: String = "wind"
        const val SPEECH_IN_NOISE: String = "speechInNoise"
        const val SPEECH: String = "speech"
        const val QUIET: String = "quiet"
        const val NOISE: String = "noise"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Objects of different runtime classes, subclasses included, are never equal here.
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsSlotUsageAutoscenes

        if (music != other.music) return false
        if (wind != other.wind) return false
        if (speechInNoise != other.speechInNoise) return false
        if (speech != other.speech) return false
        if (quiet != other.quiet) return false
        if (noise != other.noise) return false

        return true
    }

    override fun hashCode(): Int {
        // Fields are folded in declaration order with multiplier 31 and null as 0, so reordering
        // these steps changes the hash values.
        var result = music?.hashCode() ?: 0
        result = 31 * result + (wind?.hashCode() ?: 0)
        result = 31 * result + (speechInNoise?.hashCode() ?: 0)
        result = 31 * result + (speech?.hashCode() ?: 0)
        result = 31 * result + (quiet?.hashCode() ?: 0)
        result = 31 * result + (noise?.hashCode() ?: 0)
        return result
    }

    override fun toJson(): Map<String, Any?> {
        return mapOf(
            Key.MUSIC to music?.toLong(),
            Key.WIND to wind?.toLong(),
            Key.SPEECH_IN_NOISE to speechInNoise?.toLong(),
            Key.SPEECH to speech?.toLong(),
            Key.QUIET to quiet?.toLong(),
            Key.NOISE to noise?.toLong(),
        )
    }

    // Serialised as raw JSON tagged with the type name
    override fun writeReplace(): Any {
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessorUsageMetricsSlotUsageAutoscenes")
    }

    companion object {
        private const val serialVersionUID: Long = 1L
    }
}
