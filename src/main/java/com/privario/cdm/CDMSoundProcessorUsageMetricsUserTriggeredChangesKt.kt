/*
 * Parses and copies CDMSoundProcessorUsageMetricsUserTriggeredChanges. fromJson delegates to
 * fromJsonStrict, which reads the program and input keys as nested objects and hands each one to
 * the trigger's own fromJson. updateJson returns the map unchanged, and copy rebuilds an instance.
 */
package com.privario.cdm

@Suppress("UNUSED_PARAMETER") // Not all parameters need to be used
public fun CDMSoundProcessorUsageMetricsUserTriggeredChanges.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any> {
    // The schema version is not consulted, and the unchecked cast leaves any null values in place.
    @Suppress("UNCHECKED_CAST") // Return un-modified
    return json as Map<String, Any>
}

public fun CDMSoundProcessorUsageMetricsUserTriggeredChanges.Companion.fromJson(
    json: Map<String, Any?>
): CDMSoundProcessorUsageMetricsUserTriggeredChanges {
    return fromJsonStrict(json)
}

public fun CDMSoundProcessorUsageMetricsUserTriggeredChanges.Companion.fromJsonStrict(
    json: Map<String, Any?>
): CDMSoundProcessorUsageMetricsUserTriggeredChanges {
    // A missing key gives a null field. A present one is parsed by
    // CDMSoundProcessorUsageMetricsUserTrigger.fromJson, which in turn goes through its strict
    // parser.
    return json.parseJson {
        CDMSoundProcessorUsageMetricsUserTriggeredChanges(
            program = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsUserTriggeredChanges.Key.PROGRAM)?.let { CDMSoundProcessorUsageMetricsUserTrigger.fromJson(it) },
            input = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsUserTriggeredChanges.Key.INPUT)?.let { CDMSoundProcessorUsageMetricsUserTrigger.fromJson(it) }
        )
    }
}
/**
 * Return a copy of `this` [CDMSoundProcessorUsageMetricsUserTriggeredChanges] optionally overriding [program] and [input] property values.
 */
public fun CDMSoundProcessorUsageMetricsUserTriggeredChanges.copy(
    program: CDMSoundProcessorUsageMetricsUserTrigger? = this.program,
    input: CDMSoundProcessorUsageMetricsUserTrigger? = this.input
): CDMSoundProcessorUsageMetricsUserTriggeredChanges {
    // Unless they are overridden, the new instance holds the same nested trigger objects as the
    // old one.
    return CDMSoundProcessorUsageMetricsUserTriggeredChanges(
        program = program,
        input = input
    )
}
