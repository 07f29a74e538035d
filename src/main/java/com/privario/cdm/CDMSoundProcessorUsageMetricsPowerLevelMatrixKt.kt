/*
 * Builds and rebuilds power-level matrix values from outside the class. copy makes a new instance
 * with chosen fields replaced. fromJson passes straight to fromJsonStrict, which reads each of the
 * seven optional keys from a map through parseJson, and updateJson hands the map back unchanged.
 */
package com.privario.cdm

/**
 * Each parameter defaults to the receiver's current value, so m.copy(range50to59Percent = 3u) sets
 * only that field and keeps the other six, while passing null explicitly clears a field rather
 * than keeping it.
 */
fun CDMSoundProcessorUsageMetricsPowerLevelMatrix.copy(
    lessThan40Percent: UInt? = this.lessThan40Percent,
    range40to49Percent: UInt? = this.range40to49Percent,
    range50to59Percent: UInt? = this.range50to59Percent,
    range60to69Percent: UInt? = this.range60to69Percent,
    range70to79Percent: UInt? = this.range70to79Percent,
    range80to89Percent: UInt? = this.range80to89Percent,
    range90to100Percent: UInt? = this.range90to100Percent
) = CDMSoundProcessorUsageMetricsPowerLevelMatrix(
    lessThan40Percent = lessThan40Percent,
    range40to49Percent = range40to49Percent,
    range50to59Percent = range50to59Percent,
    range60to69Percent = range60to69Percent,
    range70to79Percent = range70to79Percent,
    range80to89Percent = range80to89Percent,
    range90to100Percent = range90to100Percent
)

/**
 * Adds no checks of its own, so both names reach the same parser.
 */
fun CDMSoundProcessorUsageMetricsPowerLevelMatrix.Companion.fromJson(json: Map<String, *>) = fromJsonStrict(json)

fun CDMSoundProcessorUsageMetricsPowerLevelMatrix.Companion.fromJsonStrict(json: Map<String, *>) = json.parseJson {
    // A key whose lookup yields null leaves that field null; any other element goes through
    // UInt.fromJson, so a present value is converted rather than stored as it is.
    CDMSoundProcessorUsageMetricsPowerLevelMatrix(
        lessThan40Percent = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsPowerLevelMatrix.Key.LESS_THAN40_PERCENT)?.let { UInt.fromJson(it) },
        range40to49Percent = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsPowerLevelMatrix.Key.RANGE40TO49_PERCENT)?.let { UInt.fromJson(it) },
        range50to59Percent = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsPowerLevelMatrix.Key.RANGE50TO59_PERCENT)?.let { UInt.fromJson(it) },
        range60to69Percent = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsPowerLevelMatrix.Key.RANGE60TO69_PERCENT)?.let { UInt.fromJson(it) },
        range70to79Percent = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsPowerLevelMatrix.Key.RANGE70TO79_PERCENT)?.let { UInt.fromJson(it) },
        range80to89Percent = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsPowerLevelMatrix.Key.RANGE80TO89_PERCENT)?.let { UInt.fromJson(it) },
        range90to100Percent = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsPowerLevelMatrix.Key.RANGE90TO100_PERCENT)?.let { UInt.fromJson(it) }
    )
}

@Suppress("UNCHECKED_CAST")
fun CDMSoundProcessorUsageMetricsPowerLevelMatrix.Companion.updateJson(json: Map<String, *>, fromSchemaVersion: CDMVersion): Map<String, Any> {
    // The cast neither copies nor checks the entries, and fromSchemaVersion is never read, so the
    // same map comes back for every version.
    return json as Map<String, Any>
}
