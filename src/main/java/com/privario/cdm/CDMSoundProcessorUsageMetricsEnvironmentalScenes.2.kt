package com.privario.cdm

/**
 * Each scene defaults to this object's current value, so a caller can replace one scene and keep
 * the other ten; passing null explicitly clears that scene.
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
 * The public entry point always takes the strict path.
 */
fun CDMSoundProcessorUsageMetricsEnvironmentalScenes.Companion.fromJson(json: Map<String, Any?>): CDMSoundProcessorUsageMetricsEnvironmentalScenes = fromJsonStrict(json)

internal fun CDMSoundProcessorUsageMetricsEnvironmentalScenes.Companion.fromJsonStrict(json: Map<String, Any?>): CDMSoundProcessorUsageMetricsEnvironmentalScenes {
    // Every scene key is optional: an absent key gives a null scene, not an error, so an empty map
    // builds an object with all eleven scenes null.
    return json.parseJson {
        // Arguments are named because all eleven share one type, and a positional swap would
        // compile but misplace scenes.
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
