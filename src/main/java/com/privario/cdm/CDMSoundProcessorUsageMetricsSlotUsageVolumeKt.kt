package com.privario.cdm

import kotlin.UInt

/**
 * Create a copy of the instance with optional overrides.
 */
fun CDMSoundProcessorUsageMetricsSlotUsageVolume.copy(
    above: UInt? = this.above,
    default: UInt? = this.default,
    below: UInt? = this.below
): CDMSoundProcessorUsageMetricsSlotUsageVolume {
    // Each override defaults to the current value, so passing null clears a field rather than
    // keeping it.
    return CDMSoundProcessorUsageMetricsSlotUsageVolume(
        above = above,
        default = default,
        below = below
    )
}

/**
 * Create the instance from the JSON object.
 */
fun CDMSoundProcessorUsageMetricsSlotUsageVolume.Companion.fromJson(json: Map<String, Any>): CDMSoundProcessorUsageMetricsSlotUsageVolume {
    // The public entry point always goes through strict parsing; there is no lenient path.
    return fromJsonStrict(json)
}

/**
 * Create an instance with strict validation.
 */
internal fun CDMSoundProcessorUsageMetricsSlotUsageVolume.Companion.fromJsonStrict(json: Map<String, Any>): CDMSoundProcessorUsageMetricsSlotUsageVolume {
    return json.parseJson {
        // Each volume key is optional; a missing key leaves that field null instead of failing the
        // parse.
        CDMSoundProcessorUsageMetricsSlotUsageVolume(
            above = tryLookupOptionalElement("above")?.let { UInt.fromJson(it) },
            default = tryLookupOptionalElement("default")?.let { UInt.fromJson(it) },
            below = tryLookupOptionalElement("below")?.let { UInt.fromJson(it) }
        )
    }
}

/**
 * Update json versions.
 */
internal fun CDMSoundProcessorUsageMetricsSlotUsageVolume.Companion.updateJson(
    json: Map<String, Any>,
    fromSchemaVersion: CDMVersion
): Map<String, Any> {
    // Nothing to do here yet
    return json
}
