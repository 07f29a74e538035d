/*
 * Applies the same copy and decode pattern to CDMCIClinician, which holds no data beyond its
 * schema. Copying creates a fresh instance. Loose decoding accepts only what CDM.fromJson resolves
 * to a CDMCIClinician. Strict decoding checks the persisted schema before it builds an empty
 * clinician.
 */
package com.privario.cdm

fun CDMCIClinician.copy() : CDMCIClinician = CDMCIClinician()

fun CDMCIClinician.Companion.fromJson(json : Map<String, Any?>) : CDMValue<CDMCIClinician> = CDM.fromJson(json).flatMap { entity ->
    (entity as? CDMCIClinician)?.asCDMValue
        ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, CDMCIClinician.SCHEMA))
}

fun CDMCIClinician.Companion.fromJsonStrict(json : Map<String, Any?>) : CDMValue<CDMCIClinician> =
    json.tryGetSchema().flatMap { persistedSchema ->
        val schema = CDMCIClinician.SCHEMA
        val currentVersion = CDMVersion.parse(schema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        // Only the same entity with a major version not newer than the current one is accepted
        val isSameEntity = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
        // Only the major part is compared, so a persisted "1.0" against the current "1.0" passes
        // (1 <= 1), while a persisted major of 2 is rejected.
        if (persistedVersion != null && currentVersion != null && isSameEntity && persistedVersion.major <= currentVersion.major)
            Recognised(updateJson(json, persistedVersion))
        else
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // No fields are read from the map; the result always equals any other CDMCIClinician.
            CDMCIClinician()
        }
    }

/**
 * Returns the map unchanged for every persisted version.
 */
fun CDMCIClinician.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion) : Map<String, Any?> =
    json
