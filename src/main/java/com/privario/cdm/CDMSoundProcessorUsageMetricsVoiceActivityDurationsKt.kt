/*
 * Gives the durations entity a copy method with per-field defaults, JSON reading and a version
 * update that returns its input. For reading, fromJson hands off to fromJsonStrict, which parses
 * each optional object key through the voice-activity fromJson.
 */
package com.privario.cdm

fun CDMSoundProcessorUsageMetricsVoiceActivityDurations.copy(vocalisation : CDMSoundProcessorUsageMetricsVoiceActivity? = this.vocalisation,
                                                             pause : CDMSoundProcessorUsageMetricsVoiceActivity? = this.pause): CDMSoundProcessorUsageMetricsVoiceActivityDurations =
    CDMSoundProcessorUsageMetricsVoiceActivityDurations(vocalisation, pause)

fun CDMSoundProcessorUsageMetricsVoiceActivityDurations.Companion.fromJson(json : Json): CDMSoundProcessorUsageMetricsVoiceActivityDurations = fromJsonStrict(json)

/**
 * When a lookup returns null, that field stays null and the nested parse is not run.
 */
fun CDMSoundProcessorUsageMetricsVoiceActivityDurations.Companion.fromJsonStrict(json : Json): CDMSoundProcessorUsageMetricsVoiceActivityDurations = json.parseJson {
    CDMSoundProcessorUsageMetricsVoiceActivityDurations(
        tryLookupOptionalObject(CDMSoundProcessorUsageMetricsVoiceActivityDurations.Key.VOCALISATION)?.let { CDMSoundProcessorUsageMetricsVoiceActivity.fromJson(it) },
        tryLookupOptionalObject(CDMSoundProcessorUsageMetricsVoiceActivityDurations.Key.PAUSE)?.let { CDMSoundProcessorUsageMetricsVoiceActivity.fromJson(it) },
    )
}

/**
 * fromSchemaVersion is not read, so every version yields the same Json object that was passed in.
 */
fun CDMSoundProcessorUsageMetricsVoiceActivityDurations.Companion.updateJson(json: Json, fromSchemaVersion : CDMVersion): Json {
    return json
}
