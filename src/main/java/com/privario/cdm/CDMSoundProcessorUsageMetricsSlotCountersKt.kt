/*
 * Rebuilds slot counters from a JSON map and offers a copy with chosen slots replaced. fromJson
 * goes straight to fromJsonStrict, and updateJson leaves maps from any schema version as they are.
 */
package com.privario.cdm

fun CDMSoundProcessorUsageMetricsSlotCounters.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    return json
}

fun CDMSoundProcessorUsageMetricsSlotCounters.Companion.fromJson(json: Map<String, Any?>): CDMSoundProcessorUsageMetricsSlotCounters {
    return CDMSoundProcessorUsageMetricsSlotCounters.fromJsonStrict(json)
}

/**
 * When a lookup yields null, UInt.fromJson is skipped and that slot stays null, so an empty map
 * gives four null slots.
 */
fun CDMSoundProcessorUsageMetricsSlotCounters.Companion.fromJsonStrict(json: Map<String, Any?>): CDMSoundProcessorUsageMetricsSlotCounters = json.parseJson {
    CDMSoundProcessorUsageMetricsSlotCounters(
        slot1 = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsSlotCounters.Key.SLOT1)?.let { UInt.fromJson(it) },
        slot2 = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsSlotCounters.Key.SLOT2)?.let { UInt.fromJson(it) },
        slot3 = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsSlotCounters.Key.SLOT3)?.let { UInt.fromJson(it) },
        slot4 = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsSlotCounters.Key.SLOT4)?.let { UInt.fromJson(it) }
    )
}

/**
 * Defaults take the current values. The result is always the base class, even when copy is called
 * on a subclass, so it will not equal that subclass original.
 */
fun CDMSoundProcessorUsageMetricsSlotCounters.copy(
    slot1: UInt? = this.slot1,
    slot2: UInt? = this.slot2,
    slot3: UInt? = this.slot3,
    slot4: UInt? = this.slot4
) = CDMSoundProcessorUsageMetricsSlotCounters(
    slot1 = slot1,
    slot2 = slot2,
    slot3 = slot3,
    slot4 = slot4
)
