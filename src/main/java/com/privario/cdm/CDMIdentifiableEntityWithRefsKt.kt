/*
 * Decodes JSON into a CDMIdentifiableEntityWithRefs by passing it to CDM.fromJson and keeping the
 * result only if it is of that type. Otherwise the original JSON comes back Unrecognised with an
 * IncompatibleSchema error.
 */
package com.privario.cdm

public fun CDMIdentifiableEntityWithRefs.Companion.fromJson(
    json: JsonObject
): CDMValue<CDMIdentifiableEntityWithRefs> =
    CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMIdentifiableEntityWithRefs)?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(
                    raw = json
                ),
                IncompatibleSchema(
                    schema = entity.schema,
                    expectedCompatibleWith = CDMIdentifiableEntityWithRefs.SCHEMA
                )
            )
    }

/**
 * Runs the same steps as fromJson; unlike the other strict readers here, it does not compare
 * schema versions itself.
 */
public fun CDMIdentifiableEntityWithRefs.Companion.fromJsonStrict(
    json: JsonObject
): CDMValue<CDMIdentifiableEntityWithRefs> =
    CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMIdentifiableEntityWithRefs)?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(
                    raw = json
                ),
                IncompatibleSchema(
                    schema = entity.schema,
                    expectedCompatibleWith = CDMIdentifiableEntityWithRefs.SCHEMA
                )
            )
    }

// Returns the JSON unchanged; no migration is applied for any older schema version.
public fun CDMIdentifiableEntityWithRefs.Companion.updateJson(
    json: JsonObject,
    fromSchemaVersion: CDMVersion
): JsonObject =
    json
