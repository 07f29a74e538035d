/*
 * Adds copying and two JSON decoders for CDMBatteryChargingCycles. The lenient fromJson relies on
 * the general CDM decoder. fromJsonStrict checks the map's schema against SCHEMA, runs updateJson
 * and then reads each count with UInt.fromJson. Failures come back as Unrecognised values that
 * hold the input map.
 */
package com.privario.cdm

/**
 * The schema is not a parameter, so a copy always carries this class's SCHEMA.
 */
public fun CDMBatteryChargingCycles.copy(
        homeCharger: UInt? = this.homeCharger,
        onTheGoCharger: UInt? = this.onTheGoCharger
): CDMBatteryChargingCycles {
    return CDMBatteryChargingCycles(
            homeCharger = homeCharger,
            onTheGoCharger = onTheGoCharger,
    )
}

public fun CDMBatteryChargingCycles.Companion.fromJson(
        json: Map<String, Any?>
): CDMValue<CDMBatteryChargingCycles> {
    return CDM.fromJson(json).flatMap {
        (it as? CDMBatteryChargingCycles)?.asCDMValue ?: Unrecognised(
            CDMUnrecognisedEntity(json),
            IncompatibleSchema(it.schema, CDMBatteryChargingCycles.SCHEMA)
        )
    }
}

public fun CDMBatteryChargingCycles.Companion.fromJsonStrict(
        json: Map<String, Any?>
): CDMValue<CDMBatteryChargingCycles> {
    return json.tryGetSchema()
        .flatMap { schema ->
            val currentSchema = CDMBatteryChargingCycles.SCHEMA
            val thisVersion = CDMVersion.parse(s = currentSchema.version)
            val persistedVersion = CDMVersion.parse(s = schema.version)
            val isSameSchema = schema.schema == currentSchema.schema && schema.`class` == currentSchema.`class`
            when {
                // SCHEMA is version 1.0. A stored 1.4 has major 1 and passes, a stored 2.0 has
                // major 2 and is rejected, and a version that CDMVersion.parse cannot read is
                // rejected too.
                persistedVersion == null || thisVersion == null || !isSameSchema || (isSameSchema && persistedVersion.major > thisVersion.major) -> Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(
                        schema = schema,
                        expectedCompatibleWith = currentSchema
                    )
                )
                else -> {
                    // The map goes through updateJson before any field is read, so field parsing
                    // only sees maps that have passed the schema and version check.
                    Recognised(CDMBatteryChargingCycles.updateJson(json = json, fromSchemaVersion = persistedVersion))
                }
            }
        }
        .flatMap { json ->
            json.parseJsonCdmValue {
                // An absent key leaves the count null, the same as a count the constructor
                // defaults to null.
                val homeChargerFromJson = tryLookupOptionalElement(CDMBatteryChargingCycles.Key.HOME_CHARGER)?.let {
                    UInt.fromJson(it)
                }
                val onTheGoChargerFromJson = tryLookupOptionalElement(CDMBatteryChargingCycles.Key.ON_THE_GO_CHARGER)?.let {
                    UInt.fromJson(it)
                }
                CDMBatteryChargingCycles(
                    homeCharger = homeChargerFromJson,
                    onTheGoCharger = onTheGoChargerFromJson
                )
            }
        }
}

/**
 * Returns the map unchanged for every fromSchemaVersion, so any accepted 1.x map is parsed with
 * the current field names.
 */
internal fun CDMBatteryChargingCycles.Companion.updateJson(
        json: Map<String, Any?>,
        fromSchemaVersion: CDMVersion
): Map<String, Any?> {
    return json
}
