package com.privario.cdm

/**
 * Any entity CDM.fromJson recognises but that is not a CDMCountryRelationship becomes
 * Unrecognised, reporting its own schema against the expected one.
 */
fun CDMCountryRelationship.Companion.fromJson(json: Json): CDMValue<CDMCountryRelationship> = CDM.fromJson(json).flatMap {
    (it as? CDMCountryRelationship)?.asCDMValue
        ?: Unrecognised(
            CDMUnrecognisedEntity(json),
            IncompatibleSchema(it.schema, CDMCountryRelationship.SCHEMA)
        )
}

/**
 * This companion member will parse [json] into a [CDMCountryRelationship] instance and return it wrapped in a
 * [Recognised] when the JSON is a valid and supported [CDMCountryRelationship] entity. If the [json]
 * provided is not a valid or is of an unsupported [CDMCountryRelationship] entity, then the result will be
 * [Unrecognised] containing the [json] and an [IncompatibleSchema] to further describe why the
 * [json] is not a valid and supported [CDMCountryRelationship] entity.
 *
 * @param json the JSON to convert into a [CDMCountryRelationship] entity.
 *
 * @return a [CDMValue] wrapping a [CDMCountryRelationship] instance.
 */
fun CDMCountryRelationship.Companion.fromJsonStrict(json: Json): CDMValue<CDMCountryRelationship> = CDM.fromJson(json).flatMap {
    (it as? CDMCountryRelationship)?.asCDMValue
        ?: Unrecognised(
            CDMUnrecognisedEntity(json),
            IncompatibleSchema(it.schema, CDMCountryRelationship.SCHEMA)
        )
}

/**
 * This returns the JSON unchanged, so no schema migration is applied.
 */
internal fun CDMCountryRelationship.Companion.updateJson(json: Json, fromSchemaVersion: CDMVersion): Json = json
