/*
 * Builds and decodes CDMSoundProcessorUsageMetricsChargerConnections. copy replaces either count,
 * and fromJson forwards to fromJsonStrict, which reads both keys from a JSON map. updateJson
 * passes the map through unchanged.
 */
package com.privario.cdm

/**
 * Creates a copy of this JSON-serialisable class and allows for specified properties
 * to be changed
 */
fun CDMSoundProcessorUsageMetricsChargerConnections.copy(
        homeCharger: UInt? = this.homeCharger,
        onTheGoCharger: UInt? = this.onTheGoCharger): CDMSoundProcessorUsageMetricsChargerConnections
        = CDMSoundProcessorUsageMetricsChargerConnections(
        homeCharger = homeCharger,
        onTheGoCharger = onTheGoCharger
)

fun CDMSoundProcessorUsageMetricsChargerConnections.Companion.fromJson(
        json: Map<String, Any?>): CDMSoundProcessorUsageMetricsChargerConnections
        = CDMSoundProcessorUsageMetricsChargerConnections.fromJsonStrict(json)

fun CDMSoundProcessorUsageMetricsChargerConnections.Companion.fromJsonStrict(
        json: Map<String, Any?>): CDMSoundProcessorUsageMetricsChargerConnections
        = json.parseJson {
    // A missing key leaves its count null because the let is skipped, and a present value is
    // converted by UInt.fromJson.
    CDMSoundProcessorUsageMetricsChargerConnections(
            homeCharger = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsChargerConnections.Key.HOME_CHARGER)?.let { UInt.fromJson(it) },
            onTheGoCharger = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsChargerConnections.Key.ON_THE_GO_CHARGER)?.let { UInt.fromJson(it) }
    )
}

fun CDMSoundProcessorUsageMetricsChargerConnections.Companion.updateJson(
        json: Map<String, Any?>,
        fromSchemaVersion: CDMVersion
): Map<String, Any?> {
    // fromSchemaVersion is not read, so every schema version gets the input map back as it is.
    return json
}
