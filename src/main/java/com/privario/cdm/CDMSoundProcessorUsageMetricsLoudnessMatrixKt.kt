/*
 * Adds copying, reading from a map and a schema hook to the loudness matrix. fromJson delegates
 * straight to fromJsonStrict, which reads each band by its Key constant and rebuilds the object.
 * updateJson takes a map and a source schema version and currently returns the map unchanged.
 */
package com.privario.cdm

/**
 * Each parameter defaults to the current value, so only the bands that are named change. Passing
 * null explicitly clears that band.
 */
fun CDMSoundProcessorUsageMetricsLoudnessMatrix.copy(
    lessThan40dBspl: UInt? = this.lessThan40dBspl,
    range40to49dBspl: UInt? = this.range40to49dBspl,
    range50to59dBspl: UInt? = this.range50to59dBspl,
    range60to69dBspl: UInt? = this.range60to69dBspl,
    range70to79dBspl: UInt? = this.range70to79dBspl,
    greaterThanOrEqualTo80dBspl: UInt? = this.greaterThanOrEqualTo80dBspl
) = CDMSoundProcessorUsageMetricsLoudnessMatrix(
    lessThan40dBspl,
    range40to49dBspl,
    range50to59dBspl,
    range60to69dBspl,
    range70to79dBspl,
    greaterThanOrEqualTo80dBspl,
)


/**
 * This has no lenient path: it behaves exactly like fromJsonStrict.
 */
fun CDMSoundProcessorUsageMetricsLoudnessMatrix.Companion.fromJson(json: Map<String, Any?>) =
    fromJsonStrict(json)


fun CDMSoundProcessorUsageMetricsLoudnessMatrix.Companion.fromJsonStrict(json: Map<String, Any?>): CDMSoundProcessorUsageMetricsLoudnessMatrix =
    json.parseJson {
        // When the lookup yields null, the band stays null and UInt.fromJson is not called. Each
        // of the six bands follows this same pattern.
        val lessThan40dBspl = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsLoudnessMatrix.Key.LESS_THAN40D_BSPL)
            ?.let { UInt.fromJson(it) }
        val range40to49dBspl = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsLoudnessMatrix.Key.RANGE40TO49D_BSPL)
            ?.let { UInt.fromJson(it) }
        val range50to59dBspl = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsLoudnessMatrix.Key.RANGE50TO59D_BSPL)
            ?.let { UInt.fromJson(it) }
        val range60to69dBspl = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsLoudnessMatrix.Key.RANGE60TO69D_BSPL)
            ?.let { UInt.fromJson(it) }
        val range70to79dBspl = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsLoudnessMatrix.Key.RANGE70TO79D_BSPL)
            ?.let { UInt.fromJson(it) }
        val greaterThanOrEqualTo80dBspl = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsLoudnessMatrix.Key.GREATER_THAN_OR_EQUAL_TO80D_BSPL)
            ?.let { UInt.fromJson(it) }
        // The arguments are positional and all share the type UInt?. Reordering them would
        // silently move counts into the wrong bands.
        CDMSoundProcessorUsageMetricsLoudnessMatrix(
            lessThan40dBspl,
            range40to49dBspl,
            range50to59dBspl,
            range60to69dBspl,
            range70to79dBspl,
            greaterThanOrEqualTo80dBspl,
        )
    }


fun CDMSoundProcessorUsageMetricsLoudnessMatrix.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion,
): Map<String, Any?> {
    // fromSchemaVersion is ignored, so input from any version is passed through unchanged.
    return json
}
