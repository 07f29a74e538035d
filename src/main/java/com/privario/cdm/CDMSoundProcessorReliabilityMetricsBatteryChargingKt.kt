/*
 * Builds a battery-charging section of reliability metrics from a JSON map and lets callers copy
 * it with some fields replaced. Parsing reads two optional nested objects, cycles and duration.
 * The JSON is never migrated.
 */
package com.privario.cdm

internal fun CDMSoundProcessorReliabilityMetricsBatteryCharging.copy(
        cycles: CDMValue<CDMBatteryChargingCycles>? = this.cycles,
        duration: CDMValue<CDMBatteryChargingDuration>? = this.duration
) = CDMSoundProcessorReliabilityMetricsBatteryCharging(cycles = cycles,
        duration = duration)

/**
 * Delegates straight to the strict parser.
 */
internal fun CDMSoundProcessorReliabilityMetricsBatteryCharging.Companion.fromJson(json: Map<String, Any?>) =
        fromJsonStrict(json)

/**
 * Each nested object is parsed by its own type's fromJson. A null lookup result leaves that field
 * null.
 */
internal fun CDMSoundProcessorReliabilityMetricsBatteryCharging.Companion.fromJsonStrict(json: Map<String, Any?>) = json.parseJson {
    val cycles = tryLookupOptionalObject("cycles")
            ?.let { map -> CDMBatteryChargingCycles.fromJson(json = map) }

    val duration = tryLookupOptionalObject("duration")
            ?.let { map -> CDMBatteryChargingDuration.fromJson(json = map) }

    CDMSoundProcessorReliabilityMetricsBatteryCharging(cycles = cycles,
            duration = duration)
}

/**
 * Ignores fromSchemaVersion and hands back the same map.
 */
internal fun CDMSoundProcessorReliabilityMetricsBatteryCharging.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    return json
}
