/*
 * Adds copying and JSON reading to the vocalisation-type entity. fromJson passes straight to
 * fromJsonStrict, which looks up each key as an optional object and builds a nested environment
 * value from it. updateJson hands back its input unchanged, whatever version it is given.
 */
package com.privario.cdm

/**
 * Each argument defaults to the current value, so copy(solo = x) keeps the existing
 * inConversation.
 */
fun CDMSoundProcessorUsageMetricsVocalisationType.copy(solo : CDMSoundProcessorUsageMetricsVocalisationEnvironment? = this.solo,
                                                       inConversation : CDMSoundProcessorUsageMetricsVocalisationEnvironment? = this.inConversation): CDMSoundProcessorUsageMetricsVocalisationType =
    CDMSoundProcessorUsageMetricsVocalisationType(solo, inConversation)

fun CDMSoundProcessorUsageMetricsVocalisationType.Companion.fromJson(json : Json): CDMSoundProcessorUsageMetricsVocalisationType = fromJsonStrict(json)

fun CDMSoundProcessorUsageMetricsVocalisationType.Companion.fromJsonStrict(json : Json): CDMSoundProcessorUsageMetricsVocalisationType = json.parseJson {
    // A lookup that yields null leaves that field null and skips the nested fromJson call.
    CDMSoundProcessorUsageMetricsVocalisationType(
        tryLookupOptionalObject(CDMSoundProcessorUsageMetricsVocalisationType.Key.SOLO)?.let { CDMSoundProcessorUsageMetricsVocalisationEnvironment.fromJson(it) },
        tryLookupOptionalObject(CDMSoundProcessorUsageMetricsVocalisationType.Key.IN_CONVERSATION)?.let { CDMSoundProcessorUsageMetricsVocalisationEnvironment.fromJson(it) },
    )
}

fun CDMSoundProcessorUsageMetricsVocalisationType.Companion.updateJson(json: Json, fromSchemaVersion : CDMVersion): Json {
    return json
}
