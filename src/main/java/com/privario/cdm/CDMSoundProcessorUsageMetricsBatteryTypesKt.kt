/*
 * Builds and decodes CDMSoundProcessorUsageMetricsBatteryTypes outside the class. copy rebuilds an
 * instance with any of the four counts replaced, and fromJson forwards to fromJsonStrict, which
 * reads each count by its Key name. updateJson is the schema step and hands the map back
 * unchanged.
 */
package com.privario.cdm

/**
 * Creates a copy of this JSON-serialisable class and allows for specified properties
 * to be changed
 */
fun CDMSoundProcessorUsageMetricsBatteryTypes.copy(
        zincAir: UInt? = this.zincAir,
        lithiumIonSmall: UInt? = this.lithiumIonSmall,
        lithiumIonLarge: UInt? = this.lithiumIonLarge,
        aaaBatteryPack: UInt? = this.aaaBatteryPack): CDMSoundProcessorUsageMetricsBatteryTypes
        = CDMSoundProcessorUsageMetricsBatteryTypes(
        zincAir = zincAir,
        lithiumIonSmall = lithiumIonSmall,
        lithiumIonLarge = lithiumIonLarge,
        aaaBatteryPack = aaaBatteryPack
)

/**
 * Has no lenient path of its own, so it gives the same result and the same failures as
 * fromJsonStrict.
 */
fun CDMSoundProcessorUsageMetricsBatteryTypes.Companion.fromJson(
        json: Map<String, Any?>): CDMSoundProcessorUsageMetricsBatteryTypes
        = CDMSoundProcessorUsageMetricsBatteryTypes.fromJsonStrict(json)

fun CDMSoundProcessorUsageMetricsBatteryTypes.Companion.fromJsonStrict(
        json: Map<String, Any?>): CDMSoundProcessorUsageMetricsBatteryTypes
        = json.parseJson {
    // Each key is optional: if its lookup gives null, the let is skipped and that count stays
    // null, so an empty map yields all four counts null.
    CDMSoundProcessorUsageMetricsBatteryTypes(
            zincAir = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsBatteryTypes.Key.ZINC_AIR)?.let { UInt.fromJson(it) },
            lithiumIonSmall = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsBatteryTypes.Key.LITHIUM_ION_SMALL)?.let { UInt.fromJson(it) },
            lithiumIonLarge = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsBatteryTypes.Key.LITHIUM_ION_LARGE)?.let { UInt.fromJson(it) },
            aaaBatteryPack = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsBatteryTypes.Key.AAA_BATTERY_PACK)?.let { UInt.fromJson(it) }
    )
}

fun CDMSoundProcessorUsageMetricsBatteryTypes.Companion.updateJson(
        json: Map<String, Any?>,
        fromSchemaVersion: CDMVersion
): Map<String, Any?> {
    // fromSchemaVersion is never read, so the map returns unchanged for every schema version.
    return json
}
