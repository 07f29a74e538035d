/*
 * Parses and copies CDMSoundProcessorUsageMetricsVocalisationEnvironment. updateJson returns the
 * map unchanged, and fromJson delegates to fromJsonStrict, which reads cleanSpeech and inNoise
 * through UInt.fromJson. copy rebuilds an instance from current or overridden values.
 */
package com.privario.cdm

@Suppress("UNUSED_PARAMETER") // Not all parameters need to be used
public fun CDMSoundProcessorUsageMetricsVocalisationEnvironment.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any> {
    // Every fromSchemaVersion yields the same map, and the unchecked cast keeps any null values.
    @Suppress("UNCHECKED_CAST") // Return un-modified
    return json as Map<String, Any>
}

public fun CDMSoundProcessorUsageMetricsVocalisationEnvironment.Companion.fromJson(
    json: Map<String, Any?>
): CDMSoundProcessorUsageMetricsVocalisationEnvironment {
    return fromJsonStrict(json)
}

public fun CDMSoundProcessorUsageMetricsVocalisationEnvironment.Companion.fromJsonStrict(
    json: Map<String, Any?>
): CDMSoundProcessorUsageMetricsVocalisationEnvironment {
    // Each duration is optional: a key the lookup does not return leaves that field null, so an
    // empty map gives both fields null.
    return json.parseJson {
        CDMSoundProcessorUsageMetricsVocalisationEnvironment(
            cleanSpeech = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsVocalisationEnvironment.Key.CLEAN_SPEECH)?.let { UInt.fromJson(it) },
            inNoise = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsVocalisationEnvironment.Key.IN_NOISE)?.let { UInt.fromJson(it) }
        )
    }
}
/**
 * Return a copy of `this` [CDMSoundProcessorUsageMetricsVocalisationEnvironment] optionally overriding [cleanSpeech] and [inNoise] property values.
 */
public fun CDMSoundProcessorUsageMetricsVocalisationEnvironment.copy(
    cleanSpeech: UInt? = this.cleanSpeech,
    inNoise: UInt? = this.inNoise
): CDMSoundProcessorUsageMetricsVocalisationEnvironment {
    // An explicit null clears a field, so copy(inNoise = 0u) keeps cleanSpeech and sets inNoise to
    // zero.
    return CDMSoundProcessorUsageMetricsVocalisationEnvironment(
        cleanSpeech = cleanSpeech,
        inNoise = inNoise
    )
}
