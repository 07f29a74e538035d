/*
 * Holds one optional loudness matrix for each of eleven environmental scenes and converts them to
 * and from JSON maps. toJson writes each scene under its Key name using the matrix's own toJson.
 * fromJsonStrict reads the same names back through
 * CDMSoundProcessorUsageMetricsLoudnessMatrix.fromJson, so the two must stay in step. equals and
 * hashCode cover the same eleven fields in the same order. copy builds a changed instance, and
 * writeReplace stores the JSON text together with the type name.
 */
package com.privario.cdm

/**
 * Contains the histogram data about the user's environmental scenarios.
 */
open class CDMSoundProcessorUsageMetricsEnvironmentalScenes(
    val music: CDMSoundProcessorUsageMetricsLoudnessMatrix? = null,
    val wind: CDMSoundProcessorUsageMetricsLoudnessMatrix? = null,
    val telecoil: CDMSoundProcessorUsageMetricsLoudnessMatrix? = null,
    val accessory: CDMSoundProcessorUsageMetricsLoudnessMatrix? = null,
    val speechInNoise: CDMSoundProcessorUsageMetricsLoudnessMatrix? = null,
    val speech: CDMSoundProcessorUsageMetricsLoudnessMatrix? = null,
    val quiet: CDMSoundProcessorUsageMetricsLoudnessMatrix? = null,
    val noise: CDMSoundProcessorUsageMetricsLoudnessMatrix? = null,
    val wirelessAccessory: CDMSoundProcessorUsageMetricsLoudnessMatrix? = null,
    val phoneClip: CDMSoundProcessorUsageMetricsLoudnessMatrix? = null,
    val leaStream: CDMSoundProcessorUsageMetricsLoudnessMatrix? = null
) : CDMEntity() {

    /**
     * These are the JSON names used by toJson. fromJsonStrict repeats them as string literals, so
     * renaming a constant here without changing the matching literal there would make a value
     * written by toJson unreadable on parse.
     */
    object Key {
        const val MUSIC = "music"
        const val WIND = "wind"
        const val TELECOIL = "telecoil"
        const val ACCESSORY = "accessory"
        const val SPEECH_IN_NOISE = "speechInNoise"
        const val SPEECH = "speech"
        const val QUIET = "quiet"
        const val NOISE = "noise"
        const val WIRELESS_ACCESSORY = "wirelessAccessory"
        const val PHONE_CLIP = "phoneClip"
        const val LEA_STREAM = "leaStream"
    }

    /**
     * Folds each field's hash in with a factor of 31, starting from 0, and a null field counts as
     * 0. If every field is null, the result is 0. If only leaStream is set, with hash h, the
     * result is just h. If only music is set, its hash ends up multiplied by 31 ten times, with
     * Int overflow wrapping silently.
     */
    override fun hashCode(): Int {
        var result = 0
        result = (result * 31) + (music?.hashCode() ?: 0)
        result = (result * 31) + (wind?.hashCode() ?: 0)
        result = (result * 31) + (telecoil?.hashCode() ?: 0)
        result = (result * 31) + (accessory?.hashCode() ?: 0)
        result = (result * 31) + (speechInNoise?.hashCode() ?: 0)
        result = (result * 31) + (speech?.hashCode() ?: 0)
        result = (result * 31) + (quiet?.hashCode() ?: 0)
        result = (result * 31) + (noise?.hashCode() ?: 0)
        result = (result * 31) + (wirelessAccessory?.hashCode() ?: 0)
        result = (result * 31) + (phoneClip?.hashCode() ?: 0)
        result = (result * 31) + (leaStream?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) { return true }
        // Requires the exact same runtime class. Because this class is open, a subclass instance
        // never equals a base instance, even when all eleven fields match.
        if (other?.javaClass != javaClass) { return false }

        other as CDMSoundProcessorUsageMetricsEnvironmentalScenes
        
        if (music != other.music) { return false }
        if (wind != other.wind) { return false }
        if (telecoil != other.telecoil) { return false }
        if (accessory != other.accessory) { return false }
        if (speechInNoise != other.speechInNoise) { return false }
        if (speech != other.speech) { return false }
        if (quiet != other.quiet) { return false }
        if (noise != other.noise) { return false }
        if (wirelessAccessory != other.wirelessAccessory) { return false }
        if (phoneClip != other.phoneClip) { return false }
        return leaStream == other.leaStream
    }

    override fun toJson(): Map<String, Any?> {

        // Every key is put in the map, so the result always has eleven entries. A missing scene
        // appears as a key with a null value rather than being left out.
        return mutableMapOf<String, Any?>().apply {
        // Attributes
            this[Key.MUSIC] = music?.toJson()
            this[Key.WIND] = wind?.toJson()
            this[Key.TELECOIL] = telecoil?.toJson()
            this[Key.ACCESSORY] = accessory?.toJson()
            this[Key.SPEECH_IN_NOISE] = speechInNoise?.toJson()
            this[Key.SPEECH] = speech?.toJson()
            this[Key.QUIET] = quiet?.toJson()
            this[Key.NOISE] = noise?.toJson()
            this[Key.WIRELESS_ACCESSORY] = wirelessAccessory?.toJson()
            this[Key.PHONE_CLIP] = phoneClip?.toJson()
            this[Key.LEA_STREAM] = leaStream?.toJson()
        }
    }

    override fun writeReplace(): Any {
        // Replaces this object with a CDMSerialised that holds the JSON text and the class name.
        // The serialised form therefore carries the toJson output instead of the fields
        // themselves.
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessorUsageMetricsEnvironmentalScenes")
    }

    companion object {
        /**
         * Fixed version number for the serialised form of this class.
         */
        private const val serialVersionUID: Long = 1
    }
}

/**
 * This is written by hand, because the class is not a data class. Each argument defaults to the
 * current value. Passing null explicitly clears that scene, since null is a valid value and not
 * "keep".
 */
fun CDMSoundProcessorUsageMetricsEnvironmentalScenes.copy(
    music: CDMSoundProcessorUsageMetricsLoudnessMatrix? = this.music,
    wind: CDMSoundProcessorUsageMetricsLoudnessMatrix? = this.wind,
    telecoil: CDMSoundProcessorUsageMetricsLoudnessMatrix? = this.telecoil,
    accessory: CDMSoundProcessorUsageMetricsLoudnessMatrix? = this.accessory,
    speechInNoise: CDMSoundProcessorUsageMetricsLoudnessMatrix? = this.speechInNoise,
    speech: CDMSoundProcessorUsageMetricsLoudnessMatrix? = this.speech,
    quiet: CDMSoundProcessorUsageMetricsLoudnessMatrix? = this.quiet,
    noise: CDMSoundProcessorUsageMetricsLoudnessMatrix? = this.noise,
    wirelessAccessory: CDMSoundProcessorUsageMetricsLoudnessMatrix? = this.wirelessAccessory,
    phoneClip: CDMSoundProcessorUsageMetricsLoudnessMatrix? = this.phoneClip,
    leaStream: CDMSoundProcessorUsageMetricsLoudnessMatrix? = this.leaStream
): CDMSoundProcessorUsageMetricsEnvironmentalScenes = CDMSoundProcessorUsageMetricsEnvironmentalScenes(
    music, wind, telecoil, accessory, speechInNoise,
    speech, quiet, noise, wirelessAccessory, phoneClip, leaStream
)

/**
 * Public entry point that simply delegates to fromJsonStrict.
 */
fun CDMSoundProcessorUsageMetricsEnvironmentalScenes.Companion.fromJson(json: Map<String, Any?>): CDMSoundProcessorUsageMetricsEnvironmentalScenes = fromJsonStrict(json)

internal fun CDMSoundProcessorUsageMetricsEnvironmentalScenes.Companion.fromJsonStrict(json: Map<String, Any?>): CDMSoundProcessorUsageMetricsEnvironmentalScenes {
    // Each scene is looked up by name, and its nested map goes through the loudness matrix's
    // fromJson only when the lookup returns non-null. Otherwise the field is left null, so a map
    // with none of the keys yields an instance with all eleven scenes null.
    return json.parseJson {
        CDMSoundProcessorUsageMetricsEnvironmentalScenes(
            music = tryLookupOptionalObject("music")
                    ?.let(CDMSoundProcessorUsageMetricsLoudnessMatrix.Companion::fromJson),
            wind = tryLookupOptionalObject("wind")
                    ?.let(CDMSoundProcessorUsageMetricsLoudnessMatrix.Companion::fromJson),
            telecoil = tryLookupOptionalObject("telecoil")
                    ?.let(CDMSoundProcessorUsageMetricsLoudnessMatrix.Companion::fromJson),
            accessory = tryLookupOptionalObject("accessory")
                    ?.let(CDMSoundProcessorUsageMetricsLoudnessMatrix.Companion::fromJson),
            speechInNoise = tryLookupOptionalObject("speechInNoise")
                    ?.let(CDMSoundProcessorUsageMetricsLoudnessMatrix.Companion::fromJson),
            speech = tryLookupOptionalObject("speech")
                    ?.let(CDMSoundProcessorUsageMetricsLoudnessMatrix.Companion::fromJson),
            quiet = tryLookupOptionalObject("quiet")
                    ?.let(CDMSoundProcessorUsageMetricsLoudnessMatrix.Companion::fromJson),
            noise = tryLookupOptionalObject("noise")
                    ?.let(CDMSoundProcessorUsageMetricsLoudnessMatrix.Companion::fromJson),
            wirelessAccessory = tryLookupOptionalObject("wirelessAccessory")
                    ?.let(CDMSoundProcessorUsageMetricsLoudnessMatrix.Companion::fromJson),
            phoneClip = tryLookupOptionalObject("phoneClip")
                    ?.let(CDMSoundProcessorUsageMetricsLoudnessMatrix.Companion::fromJson),
            leaStream = tryLookupOptionalObject("leaStream")
                    ?.let(CDMSoundProcessorUsageMetricsLoudnessMatrix.Companion::fromJson)
        )
    }
}

/* ktlint-disable */
@Suppress("UNCHECKED_CAST")
internal fun CDMSoundProcessorUsageMetricsEnvironmentalScenes.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any> = json as Map<String, Any>
/* ktlint-enable */
