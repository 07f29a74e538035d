/*
 * Adds copying, JSON parsing and schema updating to the program-usage entity as top-level
 * extension functions, compiled into a class with the given JVM name. fromJson only delegates to
 * fromJsonStrict. fromJsonStrict looks up each slot key inside parseJson and builds a nested
 * slot-usage entity from whatever object the lookup returns.
 */
@file:JvmName("CDMSoundProcessorUsageMetricsProgramUsageKt")

package com.privario.cdm

public fun CDMSoundProcessorUsageMetricsProgramUsage.copy(
    slot1: CDMSoundProcessorUsageMetricsSlotUsage? = this.slot1,
    slot2: CDMSoundProcessorUsageMetricsSlotUsage? = this.slot2,
    slot3: CDMSoundProcessorUsageMetricsSlotUsage? = this.slot3,
    slot4: CDMSoundProcessorUsageMetricsSlotUsage? = this.slot4
): CDMSoundProcessorUsageMetricsProgramUsage {
    // Each argument defaults to the receiver's value, so copy(slot2 = x) keeps slots 1, 3 and 4.
    // The result is always the base class, even for a subclass receiver.
    return CDMSoundProcessorUsageMetricsProgramUsage(slot1, slot2, slot3, slot4)
}

public fun CDMSoundProcessorUsageMetricsProgramUsage.Companion.fromJson(json: Map<String, Any>): CDMSoundProcessorUsageMetricsProgramUsage {
    return fromJsonStrict(json)
}

public fun CDMSoundProcessorUsageMetricsProgramUsage.Companion.fromJsonStrict(json: Map<String, Any>): CDMSoundProcessorUsageMetricsProgramUsage {
    return json.parseJson {
        // A slot whose lookup yields null stays null and is not parsed. The keys come from the Key
        // object, so they match what toJson writes.
        CDMSoundProcessorUsageMetricsProgramUsage(
            slot1 = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsProgramUsage.Key.SLOT1)
                ?.let { json -> CDMSoundProcessorUsageMetricsSlotUsage.fromJson(json) },
            slot2 = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsProgramUsage.Key.SLOT2)
                ?.let { json -> CDMSoundProcessorUsageMetricsSlotUsage.fromJson(json) },
            slot3 = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsProgramUsage.Key.SLOT3)
                ?.let { json -> CDMSoundProcessorUsageMetricsSlotUsage.fromJson(json) },
            slot4 = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsProgramUsage.Key.SLOT4)
                ?.let { json -> CDMSoundProcessorUsageMetricsSlotUsage.fromJson(json) }
        )
    }
}

public fun CDMSoundProcessorUsageMetricsProgramUsage.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> {
    // Returns the given map unchanged, whatever fromSchemaVersion is.
    return json
}
