/*
 * Holds optional usage counters for six sound scenes (music, wind, speech in noise, speech, quiet,
 * noise) and converts them to and from a string-keyed JSON-style map. toJson delegates each scene
 * to its slot counters' own toJson, and fromJsonStrict reads each scene back through the slot
 * counters' fromJson under the same key. equals and hashCode compare the same six fields in the
 * same order. The copy extension builds a new instance with any subset of scenes replaced.
 */
package com.privario.cdm

open class CDMSoundProcessorUsageMetricsProgramChangesPerScene(
    val music: CDMSoundProcessorUsageMetricsSlotCounters? = null,
    val wind: CDMSoundProcessorUsageMetricsSlotCounters? = null,
    val speechInNoise: CDMSoundProcessorUsageMetricsSlotCounters? = null,
    val speech: CDMSoundProcessorUsageMetricsSlotCounters? = null,
    val quiet: CDMSoundProcessorUsageMetricsSlotCounters? = null,
    val noise: CDMSoundProcessorUsageMetricsSlotCounters? = null
) : CDMEntity() {

    /**
     * The javaClass check means an instance of a subclass (the class is open) never equals a base
     * instance, even when all six scenes match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CDMSoundProcessorUsageMetricsProgramChangesPerScene
        if (music != other.music) return false
        if (wind != other.wind) return false
        if (speechInNoise != other.speechInNoise) return false
        if (speech != other.speech) return false
        if (quiet != other.quiet) return false
        if (noise != other.noise) return false
        return true
    }

    /**
     * A null scene adds 0, so an instance with all six scenes null hashes to 0. The fields are
     * combined in the same order that equals checks them.
     */
    override fun hashCode(): Int {
        var result = music?.hashCode() ?: 0
        result = 31 * result + (wind?.hashCode() ?: 0)
        result = 31 * result + (speechInNoise?.hashCode() ?: 0)
        result = 31 * result + (speech?.hashCode() ?: 0)
        result = 31 * result + (quiet?.hashCode() ?: 0)
        result = 31 * result + (noise?.hashCode() ?: 0)
        return result
    }

    /**
     * Every key is written even when its scene is null, so the map always has six entries. For
     * example, with only music set the result is {"music": {...}, "wind": null, "speechInNoise":
     * null, ...}.
     */
    override fun toJson(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        put("music", music?.toJson())
        put("wind", wind?.toJson())
        put("speechInNoise", speechInNoise?.toJson())
        put("speech", speech?.toJson())
        put("quiet", quiet?.toJson())
        put("noise", noise?.toJson())
    }

    // Serialised as its raw JSON string together with the type name
    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessorUsageMetricsProgramChangesPerScene")

    /**
     * The fromJson, fromJsonStrict and updateJson extensions below take Companion as their
     * receiver, so this object must exist for them to compile.
     */
    companion object {
        private const val serialVersionUID = 1L
    }

    /**
     * These strings match the literal keys used in toJson and fromJsonStrict. Changing a key in
     * one place only would make written maps unreadable under the new name.
     */
    object Key {
        const val MUSIC = "music"
        const val NOISE = "noise"
        const val QUIET = "quiet"
        const val SPEECH = "speech"
        const val SPEECH_IN_NOISE = "speechInNoise"
        const val WIND = "wind"
    }
}

/**
 * Each default reads the receiver's own field, so omitted arguments keep their current value.
 * Passing null explicitly clears that scene.
 */
fun CDMSoundProcessorUsageMetricsProgramChangesPerScene.copy(
    music: CDMSoundProcessorUsageMetricsSlotCounters? = this@copy.music, 
    wind: CDMSoundProcessorUsageMetricsSlotCounters? = this@copy.wind, 
    speechInNoise: CDMSoundProcessorUsageMetricsSlotCounters? = this@copy.speechInNoise, 
    speech: CDMSoundProcessorUsageMetricsSlotCounters? = this@copy.speech, 
    quiet: CDMSoundProcessorUsageMetricsSlotCounters? = this@copy.quiet, 
    noise: CDMSoundProcessorUsageMetricsSlotCounters? = this@copy.noise
): CDMSoundProcessorUsageMetricsProgramChangesPerScene = CDMSoundProcessorUsageMetricsProgramChangesPerScene(
                music = music, 
                wind = wind, 
                speechInNoise = speechInNoise, 
                speech = speech, 
                quiet = quiet, 
                noise = noise
            )

/**
 * Delegates directly to fromJsonStrict, so both entry points parse in the same way.
 */
fun CDMSoundProcessorUsageMetricsProgramChangesPerScene.Companion.fromJson(json: Map<String, Any?>): CDMSoundProcessorUsageMetricsProgramChangesPerScene {
    return CDMSoundProcessorUsageMetricsProgramChangesPerScene.fromJsonStrict(json)
}

fun CDMSoundProcessorUsageMetricsProgramChangesPerScene.Companion.fromJsonStrict(json: Map<String, Any?>): CDMSoundProcessorUsageMetricsProgramChangesPerScene {
    return json.parseJson {
        // When tryLookupOptionalObject gives null, let is skipped and the scene stays null instead
        // of being parsed.
        val music = tryLookupOptionalObject("music")?.let(CDMSoundProcessorUsageMetricsSlotCounters.Companion::fromJson)
        val wind = tryLookupOptionalObject("wind")?.let(CDMSoundProcessorUsageMetricsSlotCounters.Companion::fromJson)
        val speechInNoise = tryLookupOptionalObject("speechInNoise")?.let(CDMSoundProcessorUsageMetricsSlotCounters.Companion::fromJson)
        val speech = tryLookupOptionalObject("speech")?.let(CDMSoundProcessorUsageMetricsSlotCounters.Companion::fromJson)
        val quiet = tryLookupOptionalObject("quiet")?.let(CDMSoundProcessorUsageMetricsSlotCounters.Companion::fromJson)
        val noise = tryLookupOptionalObject("noise")?.let(CDMSoundProcessorUsageMetricsSlotCounters.Companion::fromJson)
        CDMSoundProcessorUsageMetricsProgramChangesPerScene(
                music = music, 
                wind = wind, 
                speechInNoise = speechInNoise, 
                speech = speech, 
                quiet = quiet, 
                noise = noise
            )
    }
}

/**
 * Returns the map unchanged for every fromSchemaVersion, so no migration step is applied before
 * parsing.
 */
fun CDMSoundProcessorUsageMetricsProgramChangesPerScene.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> = json
