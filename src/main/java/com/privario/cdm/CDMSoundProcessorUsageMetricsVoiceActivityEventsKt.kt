package com.privario.cdm

/**
 * Creates a new [CDMSoundProcessorUsageMetricsVoiceActivityEvents] with the given values,
 * defaulting to the values of this instance.
 */
fun CDMSoundProcessorUsageMetricsVoiceActivityEvents.copy(
    own: CDMSoundProcessorUsageMetricsVocalisationType? = this.own,
    other: CDMSoundProcessorUsageMetricsVocalisationType? = this.other,
    conversations: CDMSoundProcessorUsageMetricsVocalisationEnvironment? = this.conversations,
    conversationalTurns: CDMSoundProcessorUsageMetricsVocalisationEnvironment? = this.conversationalTurns
): CDMSoundProcessorUsageMetricsVoiceActivityEvents =
    CDMSoundProcessorUsageMetricsVoiceActivityEvents(own, other, conversations, conversationalTurns)

/**
 * Factory function for generating an instance of [CDMSoundProcessorUsageMetricsVoiceActivityEvents]
 * from the given json map.
 * @param json Map<String, Any> containing serialized json.
 * @return the newly constructed instance of [CDMSoundProcessorUsageMetricsVoiceActivityEvents]
 * @throws [IllegalArgumentException] if the json map does not contain the required values.
 * @throws [ClassCastException] if the json map attempts to map to an object of an unexpected
 * type.
 */
fun CDMSoundProcessorUsageMetricsVoiceActivityEvents.Companion.fromJson(
    json: Map<String, Any>
): CDMSoundProcessorUsageMetricsVoiceActivityEvents = fromJsonStrict(json)

/**
 * Function for generating an instance of [CDMSoundProcessorUsageMetricsVoiceActivityEvents] from
 * the given json map using strict parsing.
 * @param json Map<String, Any> containing serialized json.
 * @return the newly constructed instance of [CDMSoundProcessorUsageMetricsVoiceActivityEvents]
 * @throws [IllegalArgumentException] if the json map does not contain the required values.
 * @throws [ClassCastException] if the json map attempts to map to an object of an unexpected
 * type.
 */
@Suppress("UNCHECKED_CAST")
fun CDMSoundProcessorUsageMetricsVoiceActivityEvents.Companion.fromJsonStrict(
    json: Map<String, Any>
): CDMSoundProcessorUsageMetricsVoiceActivityEvents =
    json.parseJson {
        // Every field is optional: a missing key yields null, and an empty map builds an instance
        // with all fields null.
        CDMSoundProcessorUsageMetricsVoiceActivityEvents(
            own = tryLookupOptionalObject(
                CDMSoundProcessorUsageMetricsVoiceActivityEvents.Key.OWN
            )?.let { CDMSoundProcessorUsageMetricsVocalisationType.fromJson(it) },
            other = tryLookupOptionalObject(
                CDMSoundProcessorUsageMetricsVoiceActivityEvents.Key.OTHER
            )?.let { CDMSoundProcessorUsageMetricsVocalisationType.fromJson(it) },
            conversations = tryLookupOptionalObject(
                CDMSoundProcessorUsageMetricsVoiceActivityEvents.Key.CONVERSATIONS
            )?.let { CDMSoundProcessorUsageMetricsVocalisationEnvironment.fromJson(it) },
            conversationalTurns = tryLookupOptionalObject(
                CDMSoundProcessorUsageMetricsVoiceActivityEvents.Key.CONVERSATIONAL_TURNS
            )?.let { CDMSoundProcessorUsageMetricsVocalisationEnvironment.fromJson(it) }
        )
    }

/**
 * No schema updates apply; the json is returned unchanged.
 */
fun CDMSoundProcessorUsageMetricsVoiceActivityEvents.Companion.updateJson(
    json: Map<String, Any>,
    fromSchemaVersion: CDMVersion
): Map<String, Any> {
    // The map is returned as the same instance, not copied, so callers that mutate it also mutate
    // the input.
    return json
}
