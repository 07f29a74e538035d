/*
 * Adds copying, JSON parsing and a schema update step to the autoscenes counters. fromJson
 * forwards to fromJsonStrict, which reads each field by its Key constant and builds a new
 * instance, while copy rebuilds one from the current fields with chosen overrides.
 */
package com.privario.cdm

/**
 * Defaults come from the receiver, so an omitted argument keeps its value while an explicit null
 * clears that counter in the copy.
 */
fun CDMSoundProcessorUsageMetricsSlotUsageAutoscenes.copy(
    music: UInt? = this.music,
    wind: UInt? = this.wind,
    speechInNoise: UInt? = this.speechInNoise,
    speech: UInt? = this.speech,
    quiet: UInt? = this.quiet,
    noise: UInt? = this.noise,
): CDMSoundProcessorUsageMetricsSlotUsageAutoscenes {
    return CDMSoundProcessorUsageMetricsSlotUsageAutoscenes(
        music,
        wind,
        speechInNoise,
        speech,
        quiet,
        noise,
    )
}

fun CDMSoundProcessorUsageMetricsSlotUsageAutoscenes.Companion.fromJson(
    json: Map<String, Any?>,
): CDMSoundProcessorUsageMetricsSlotUsageAutoscenes {
    return fromJsonStrict(json)
}

fun CDMSoundProcessorUsageMetricsSlotUsageAutoscenes.Companion.fromJsonStrict(
    json: Map<String, Any?>,
): CDMSoundProcessorUsageMetricsSlotUsageAutoscenes {
    return json.parseJson {
        // When the lookup yields null, the ?.let skips UInt.fromJson and the counter stays null,
        // so an absent key leaves its field null.
        val _music = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsSlotUsageAutoscenes.Key.MUSIC)?.let { value ->
            UInt.fromJson(value)
        }
        val _wind = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsSlotUsageAutoscenes.Key.WIND)?.let { value ->
            UInt.fromJson(value)
        }
        val _speechInNoise = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsSlotUsageAutoscenes.Key.SPEECH_IN_NOISE)?.let { value ->
            UInt.fromJson(value)
        }
        val _speech = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsSlotUsageAutoscenes.Key.SPEECH)?.let { value ->
            UInt.fromJson(value)
        }
        val _quiet = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsSlotUsageAutoscenes.Key.QUIET)?.let { value ->
            UInt.fromJson(value)
        }
        val _noise = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsSlotUsageAutoscenes.Key.NOISE)?.let { value ->
            UInt.fromJson(value)
        }
        // This constructor call is the lambda's last expression and so the value it returns to
        // parseJson.
        CDMSoundProcessorUsageMetricsSlotUsageAutoscenes(
            _music,
            _wind,
            _speechInNoise,
            _speech,
            _quiet,
            _noise,
        )
    }
}

internal fun CDMSoundProcessorUsageMetricsSlotUsageAutoscenes.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion,
): Map<String, Any?> {
    // The map is returned unchanged for every fromSchemaVersion, so no key is renamed or
    // converted.
    return json
}
