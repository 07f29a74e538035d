package com.privario.cdm

/**
 * Create a copy of this object, replacing only the given values.
 */
fun CDMSoundProcessorUsageMetricsStimulationStateStimulating.copy(
    environmentalScenes: CDMSoundProcessorUsageMetricsEnvironmentalScenes? = this.environmentalScenes,
    programUsage: CDMSoundProcessorUsageMetricsProgramUsage? = this.programUsage,
    inputSource: CDMSoundProcessorUsageMetricsInputSource? = this.inputSource
): CDMSoundProcessorUsageMetricsStimulationStateStimulating
{
    // Arguments default to this object's current values, so a call naming no arguments gives an
    // equal but separate instance.
    return CDMSoundProcessorUsageMetricsStimulationStateStimulating(environmentalScenes, programUsage, inputSource)
}

/**
 * A Kotlin extension for the CDMSoundProcessorUsageMetricsStimulationStateStimulating class that adds support for converting a Map into a
 * CDMSoundProcessorUsageMetricsStimulationStateStimulating object.
 */
fun CDMSoundProcessorUsageMetricsStimulationStateStimulating.Companion.fromJson(json: Map<String, Any>): CDMSoundProcessorUsageMetricsStimulationStateStimulating
{
    // fromJson always delegates to the strict parser, so both behave the same on any input.
    return fromJsonStrict(json)
}

fun CDMSoundProcessorUsageMetricsStimulationStateStimulating.Companion.fromJsonStrict(json: Map<String, Any>): CDMSoundProcessorUsageMetricsStimulationStateStimulating
{
    // Each nested object is optional: a missing key leaves that property null instead of failing
    // the whole parse.
    return json.parseJson {
        CDMSoundProcessorUsageMetricsStimulationStateStimulating(
            environmentalScenes = tryLookupOptionalObject("environmentalScenes")?.let { CDMSoundProcessorUsageMetricsEnvironmentalScenes.fromJson(it) },
            programUsage = tryLookupOptionalObject("programUsage")?.let { CDMSoundProcessorUsageMetricsProgramUsage.fromJson(it) },
            inputSource = tryLookupOptionalObject("inputSource")?.let { CDMSoundProcessorUsageMetricsInputSource.fromJson(it) }
        )
    }
}

/**
 * Update a stored JSON object based on the schema version it was defined at.
 */
fun CDMSoundProcessorUsageMetricsStimulationStateStimulating.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any>
{
    // No schema changes are handled for this type, so stored JSON is returned unchanged for every
    // source version.
    return json
}
