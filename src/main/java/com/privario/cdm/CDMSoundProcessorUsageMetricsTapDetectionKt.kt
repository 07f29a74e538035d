package com.privario.cdm

/**
 * Create a copy of this object, replacing only the given values.
 */
fun CDMSoundProcessorUsageMetricsTapDetection.copy(
    doubleTap: UInt? = this.doubleTap,
    tripleTap: UInt? = this.tripleTap,
    quadrupleTap: UInt? = this.quadrupleTap
): CDMSoundProcessorUsageMetricsTapDetection
{
    return CDMSoundProcessorUsageMetricsTapDetection(doubleTap, tripleTap, quadrupleTap)
}

/**
 * A Kotlin extension for the CDMSoundProcessorUsageMetricsTapDetection class that adds support for converting a Map into a
 * CDMSoundProcessorUsageMetricsTapDetection object.
 */
fun CDMSoundProcessorUsageMetricsTapDetection.Companion.fromJson(json: Map<String, Any>): CDMSoundProcessorUsageMetricsTapDetection
{
    // Delegates to the strict parser, so invalid input is handled exactly as fromJsonStrict
    // handles it.
    return fromJsonStrict(json)
}

fun CDMSoundProcessorUsageMetricsTapDetection.Companion.fromJsonStrict(json: Map<String, Any>): CDMSoundProcessorUsageMetricsTapDetection
{
    // A missing key leaves its count null; a present value is converted through UInt.fromJson, so
    // the stored Long becomes unsigned again.
    return json.parseJson {
        CDMSoundProcessorUsageMetricsTapDetection(
            doubleTap = tryLookupOptionalElement("doubleTap")?.let { UInt.fromJson(it) },
            tripleTap = tryLookupOptionalElement("tripleTap")?.let { UInt.fromJson(it) },
            quadrupleTap = tryLookupOptionalElement("quadrupleTap")?.let { UInt.fromJson(it) }
        )
    }
}

/**
 * Update a stored JSON object based on the schema version it was defined at.
 */
fun CDMSoundProcessorUsageMetricsTapDetection.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any>
{
    // No migrations exist for this type yet, so the map is returned as is regardless of
    // fromSchemaVersion.
    return json
}
