package com.privario.cdm

/**
 * Returns a new instance with the given fields replaced; slot counter objects are shared with the
 * original, not copied.
 */
fun CDMSoundProcessorUsageMetricsPowerLevels.copy(
    pmin: CDMSoundProcessorUsageMetricsSlotCounters? = this@copy.pmin, 
    pminToPopt: CDMSoundProcessorUsageMetricsSlotCounters? = this@copy.pminToPopt, 
    poptToPmax: CDMSoundProcessorUsageMetricsSlotCounters? = this@copy.poptToPmax, 
    pmax: CDMSoundProcessorUsageMetricsSlotCounters? = this@copy.pmax
): CDMSoundProcessorUsageMetricsPowerLevels = CDMSoundProcessorUsageMetricsPowerLevels(
                pmin = pmin, 
                pminToPopt = pminToPopt, 
                poptToPmax = poptToPmax, 
                pmax = pmax
            )

fun CDMSoundProcessorUsageMetricsPowerLevels.Companion.fromJson(json: Map<String, Any?>): CDMSoundProcessorUsageMetricsPowerLevels {
    return CDMSoundProcessorUsageMetricsPowerLevels.fromJsonStrict(json)
}

/**
 * Each of the four bands is optional: an absent key leaves that field null instead of failing the
 * parse.
 */
fun CDMSoundProcessorUsageMetricsPowerLevels.Companion.fromJsonStrict(json: Map<String, Any?>): CDMSoundProcessorUsageMetricsPowerLevels {
    return json.parseJson {
        val pmin = tryLookupOptionalObject("pmin")?.let(CDMSoundProcessorUsageMetricsSlotCounters.Companion::fromJson)
        val pminToPopt = tryLookupOptionalObject("pminToPopt")?.let(CDMSoundProcessorUsageMetricsSlotCounters.Companion::fromJson)
        val poptToPmax = tryLookupOptionalObject("poptToPmax")?.let(CDMSoundProcessorUsageMetricsSlotCounters.Companion::fromJson)
        val pmax = tryLookupOptionalObject("pmax")?.let(CDMSoundProcessorUsageMetricsSlotCounters.Companion::fromJson)
        CDMSoundProcessorUsageMetricsPowerLevels(
                pmin = pmin, 
                pminToPopt = pminToPopt, 
                poptToPmax = poptToPmax, 
                pmax = pmax
            )
    }
}

/**
 * Returns the map unchanged for every schema version, so no field migration is applied.
 */
fun CDMSoundProcessorUsageMetricsPowerLevels.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> = json
