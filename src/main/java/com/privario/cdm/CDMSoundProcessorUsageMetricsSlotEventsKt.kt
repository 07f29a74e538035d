/*
 * Parses event counts from a JSON map and copies them with chosen counts replaced. fromJson
 * delegates straight to fromJsonStrict, and updateJson returns the map unchanged whatever
 * fromSchemaVersion is.
 */
package com.privario.cdm

fun CDMSoundProcessorUsageMetricsSlotEvents.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    return json
}

fun CDMSoundProcessorUsageMetricsSlotEvents.Companion.fromJson(json: Map<String, Any?>): CDMSoundProcessorUsageMetricsSlotEvents {
    return CDMSoundProcessorUsageMetricsSlotEvents.fromJsonStrict(json)
}

/**
 * A null lookup result bypasses UInt.fromJson, so missing counts become null and an empty map
 * yields an instance with all three counts null.
 */
fun CDMSoundProcessorUsageMetricsSlotEvents.Companion.fromJsonStrict(json: Map<String, Any?>): CDMSoundProcessorUsageMetricsSlotEvents = json.parseJson {
    CDMSoundProcessorUsageMetricsSlotEvents(
        selections = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsSlotEvents.Key.SELECTIONS)?.let { UInt.fromJson(it) },
        volumeChanges = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsSlotEvents.Key.VOLUME_CHANGES)?.let { UInt.fromJson(it) },
        sensitivityChanges = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsSlotEvents.Key.SENSITIVITY_CHANGES)?.let { UInt.fromJson(it) }
    )
}

/**
 * The class is not a data class, so copy is written by hand here. It always builds the base class,
 * which drops any subclass type.
 */
fun CDMSoundProcessorUsageMetricsSlotEvents.copy(
    selections: UInt? = this.selections,
    volumeChanges: UInt? = this.volumeChanges,
    sensitivityChanges: UInt? = this.sensitivityChanges
) = CDMSoundProcessorUsageMetricsSlotEvents(
    selections = selections,
    volumeChanges = volumeChanges,
    sensitivityChanges = sensitivityChanges
)
