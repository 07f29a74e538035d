/*
 * Builds compliance records from JSON maps, passes maps through unchanged across schema versions,
 * and makes altered copies.
 */
package com.privario.cdm

fun CDMSoundProcessorUsageMetricsCompliance.Companion.fromJson(json: Map<String, Any?>): CDMSoundProcessorUsageMetricsCompliance {
    return fromJsonStrict(json)
}

fun CDMSoundProcessorUsageMetricsCompliance.Companion.fromJsonStrict(json: Map<String, Any?>): CDMSoundProcessorUsageMetricsCompliance {
    return json.parseJson {
        CDMSoundProcessorUsageMetricsCompliance(
                    tryLookupOptionalObject("outOfCompliance")?.let { CDMSoundProcessorUsageMetricsSlotCounters.fromJson(it) },
                        tryLookupOptionalObject("outOfComplianceAtStartup")?.let { CDMSoundProcessorUsageMetricsSlotCounters.fromJson(it) }
                )
    }
}

fun CDMSoundProcessorUsageMetricsCompliance.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any> {
    // Unchecked cast of the same map; fromSchemaVersion is ignored, so no migration happens.
    @Suppress("UNCHECKED_CAST")
    return json as Map<String, Any>
}

public fun CDMSoundProcessorUsageMetricsCompliance.copy(
outOfCompliance: CDMSoundProcessorUsageMetricsSlotCounters? = this.outOfCompliance,
outOfComplianceAtStartup: CDMSoundProcessorUsageMetricsSlotCounters? = this.outOfComplianceAtStartup) : CDMSoundProcessorUsageMetricsCompliance {
    // Arguments left out keep this instance's values, and the nested counter objects are passed by
    // reference, so the copy shares them.
    return CDMSoundProcessorUsageMetricsCompliance(
                outOfCompliance = outOfCompliance,
                outOfComplianceAtStartup = outOfComplianceAtStartup
        )
    }
