package com.privario.cdm

/**
 * Creates a new [CDMSoundProcessorUsageMetricsVoiceActivity] with the given values,
 * defaulting to the values of this instance.
 */
fun CDMSoundProcessorUsageMetricsVoiceActivity.copy(
    own: CDMSoundProcessorUsageMetricsVocalisationType? = this.own,
    other: CDMSoundProcessorUsageMetricsVocalisationType? = this.other
): CDMSoundProcessorUsageMetricsVoiceActivity =
    CDMSoundProcessorUsageMetricsVoiceActivity(own, other)

/**
 * Factory function for generating an instance of [CDMSoundProcessorUsageMetricsVoiceActivity]
 * from the given json map.
 * @param json Map<String, Any> containing serialized json.
 * @return the newly constructed instance of [CDMSoundProcessorUsageMetricsVoiceActivity]
 * @throws [IllegalArgumentException] if the json map does not contain the required values.
 * @throws [ClassCastException] if the json map attempts to map to an object of an unexpected
 * type.
 */
fun CDMSoundProcessorUsageMetricsVoiceActivity.Companion.fromJson(
    json: Map<String, Any>
): CDMSoundProcessorUsageMetricsVoiceActivity = fromJsonStrict(json)

/**
 * Function for generating an instance of [CDMSoundProcessorUsageMetricsVoiceActivity] from
 * the given json map using strict parsing.
 * @param json Map<String, Any> containing serialized json.
 * @return the newly constructed instance of [CDMSoundProcessorUsageMetricsVoiceActivity]
 * @throws [IllegalArgumentException] if the json map does not contain the required values.
 * @throws [ClassCastException] if the json map attempts to map to an object of an unexpected
 * type.
 */
@Suppress("UNCHECKED_CAST")
fun CDMSoundProcessorUsageMetricsVoiceActivity.Companion.fromJsonStrict(
    json: Map<String, Any>
): CDMSoundProcessorUsageMetricsVoiceActivity =
    json.parseJson {
        // Unlike the events parser, the keys here are written as literals; they must match
        // whatever toJson in CDMSoundProcessorUsageMetricsVoiceActivity writes.
        CDMSoundProcessorUsageMetricsVoiceActivity(
            own = tryLookupOptionalObject("own")
                ?.let { CDMSoundProcessorUsageMetricsVocalisationType.fromJson(it) },
            other = tryLookupOptionalObject("other")
                ?.let { CDMSoundProcessorUsageMetricsVocalisationType.fromJson(it) }
        )
    }

/**
 * No schema updates apply; the json is returned unchanged.
 */
fun CDMSoundProcessorUsageMetricsVoiceActivity.Companion.updateJson(
    json: Map<String, Any>,
    fromSchemaVersion: CDMVersion
): Map<String, Any> {
    // The map is returned as the same instance, not copied, whatever fromSchemaVersion is.
    return json
}
