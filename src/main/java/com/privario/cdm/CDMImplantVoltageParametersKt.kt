/*
 * Extension functions for CDMImplantVoltageParameters: copy builds a new instance, fromJson runs
 * the general CDM parser and checks the resulting type, and fromJsonStrict first checks the
 * persisted schema name, class and major version. Only if that check passes does it read the two
 * optional integer fields. updateJson runs between the schema check and field parsing.
 */
package com.privario.cdm

/**
 * @param vddLowLimit The value of vddLowLimit parameter of implant.
 * @param vddHighLimit The value of vddHighLimit parameter of implant.
 */
fun CDMImplantVoltageParameters.copy (
    vddLowLimit : Int? = this.vddLowLimit,
    vddHighLimit : Int? = this.vddHighLimit

): CDMImplantVoltageParameters {
    return CDMImplantVoltageParameters(
        vddLowLimit,
        vddHighLimit
    )
}

/**
 * @param json a JSON representation of a CDMImplantVoltageParameters object.
 */
fun CDMImplantVoltageParameters.Companion.fromJson(json: Map<String,Any>): CDMValue<CDMImplantVoltageParameters> =
    CDM.fromJson(json).flatMap {
        (it as? CDMImplantVoltageParameters)?.asCDMValue
            ?: Unrecognised(CDMUnrecognisedEntity(json),
                IncompatibleSchema(it.schema, CDMImplantVoltageParameters.SCHEMA))
    }

/**
 * @param json a JSON representation of an CDMImplantVoltageParameters object.
 */
fun CDMImplantVoltageParameters.Companion.fromJsonStrict(json: Map<String,Any>): CDMValue<CDMImplantVoltageParameters> =
        json.tryGetSchema().flatMap { persistedSchema ->
            val currentVersion = CDMVersion.parse(SCHEMA.version)
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            val sameSchema = persistedSchema.schema == SCHEMA.schema && persistedSchema.`class` == SCHEMA.`class`
            // Only the major version is compared. For example, a persisted "1.3" against the
            // current "1.0" passes because 1 <= 1, while "2.0" is rejected; a version that fails
            // to parse is also rejected.
            if (persistedVersion != null && currentVersion != null && sameSchema &&
                    persistedVersion.major <= currentVersion.major) {
                Recognised(updateJson(json, persistedVersion))
            } else
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, SCHEMA))

        }.flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // When a key's lookup yields null, the ?.let leaves that field null instead of
                // failing.
                CDMImplantVoltageParameters(
                    vddLowLimit = tryLookupOptionalElement(CDMImplantVoltageParameters.Key.VDD_LOW_LIMIT)?.let { Int.fromJson(it) },
                    vddHighLimit = tryLookupOptionalElement(CDMImplantVoltageParameters.Key.VDD_HIGH_LIMIT)?.let { Int.fromJson(it) }

                )
            }
        }

/**
 * Returns the map as given, so every accepted version is parsed with the current keys.
 */
fun CDMImplantVoltageParameters.Companion.updateJson(json: Map<String,Any>, fromSchemaVersion: CDMVersion): Map<String,Any> {
    return json
}
