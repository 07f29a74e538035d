package com.privario.cdm

/**
 * Spatial Noise Reduction summary per acoustic environment
 * @property music Spatial Noise Reduction summary per acoustic environment
 * @property wind Spatial Noise Reduction summary per acoustic environment
 * @property auxiliary Spatial Noise Reduction summary per acoustic environment
 * @property speechInNoise Spatial Noise Reduction summary per acoustic environment
 * @property speech Spatial Noise Reduction summary per acoustic environment
 * @property quiet Spatial Noise Reduction summary per acoustic environment
 * @property noise Spatial Noise Reduction summary per acoustic environment
 */
class CDMSoundProcessorUsageMetricsSpatialNR(
    val music: CDMSoundProcessorUsageMetricsSpatialNRMatrix? = null,
    val wind: CDMSoundProcessorUsageMetricsSpatialNRMatrix? = null,
    val auxiliary: CDMSoundProcessorUsageMetricsSpatialNRMatrix? = null,
    val speechInNoise: CDMSoundProcessorUsageMetricsSpatialNRMatrix? = null,
    val speech: CDMSoundProcessorUsageMetricsSpatialNRMatrix? = null,
    val quiet: CDMSoundProcessorUsageMetricsSpatialNRMatrix? = null,
    val noise: CDMSoundProcessorUsageMetricsSpatialNRMatrix? = null,
) : CDMEntity() {
    /**
     * Wire names for each environment; fromJsonStrict looks fields up by these same constants, so
     * renaming one breaks reading of stored json.
     */
    object Key {
        const val MUSIC = "music"
        const val WIND = "wind"
        const val AUXILIARY = "auxiliary"
        const val SPEECH_IN_NOISE = "speechInNoise"
        const val SPEECH = "speech"
        const val QUIET = "quiet"
        const val NOISE = "noise"
    }

    /**
     * Absent environments are written as explicit null entries rather than omitted, so the map
     * always holds all seven keys.
     */
    override fun toJson(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        this[Key.MUSIC] = music?.toJson()
        this[Key.WIND] = wind?.toJson()
        this[Key.AUXILIARY] = auxiliary?.toJson()
        this[Key.SPEECH_IN_NOISE] = speechInNoise?.toJson()
        this[Key.SPEECH] = speech?.toJson()
        this[Key.QUIET] = quiet?.toJson()
        this[Key.NOISE] = noise?.toJson()
    }

    /**
     * Equality is by value across all seven environments, with a null matrix equal only to another
     * null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so an instance never equals a subclass instance even with the same
        // fields.
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsSpatialNR

        if (music != other.music) return false
        if (wind != other.wind) return false
        if (auxiliary != other.auxiliary) return false
        if (speechInNoise != other.speechInNoise) return false
        if (speech != other.speech) return false
        if (quiet != other.quiet) return false
        if (noise != other.noise) return false

        return true
    }

    /**
     * Combines fields in the same order as equals with the usual 31 multiplier; a null field
     * contributes 0.
     */
    override fun hashCode(): Int {
        var result = music?.hashCode() ?: 0
        result = 31 * result + (wind?.hashCode() ?: 0)
        result = 31 * result + (auxiliary?.hashCode() ?: 0)
        result = 31 * result + (speechInNoise?.hashCode() ?: 0)
        result = 31 * result + (speech?.hashCode() ?: 0)
        result = 31 * result + (quiet?.hashCode() ?: 0)
        result = 31 * result + (noise?.hashCode() ?: 0)
        return result
    }

    /**
     * Kept at 1 because Java serialisation goes through writeReplace, which emits json plus the
     * class name instead of the fields.
     */
    companion object {
        private const val serialVersionUID: Long = 1L
    }

    /**
     * Serialises as the raw json string tagged with the simple class name, so readers must resolve
     * types by that name.
     */
    override fun writeReplace(): Any = CDMSerialised(
        toJson().toRawJson().toRawString(),
        CDMSoundProcessorUsageMetricsSpatialNR::class.simpleName!!,
    )
}
