/*
 * Parses a CDMCICandidate from JSON in one of two ways. The lenient path uses the generic
 * CDM.fromJson plus a type check. The strict path compares the persisted schema with SCHEMA, runs
 * updateJson and builds a fresh instance, since the class has no fields to read; copy likewise
 * just creates a new instance.
 */
package com.privario.cdm

fun CDMCICandidate.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMCICandidate> =
        CDM.fromJson(json).flatMap { entity ->
            ((entity as? CDMCICandidate)?.asCDMValue
                    ?: Unrecognised(
                            CDMUnrecognisedEntity(json),
                            IncompatibleSchema(entity.schema, SCHEMA)
                    ))
        }

fun CDMCICandidate.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMCICandidate> = json.tryGetSchema().flatMap { persistedSchema ->
    val currentVersion = CDMVersion.parse(SCHEMA.version)
    // A version string that fails to parse gives null, which sends the map to the
    // IncompatibleSchema rejection below.
    val persistedVersion = CDMVersion.parse(persistedSchema.version)
    val isSameSchema = persistedSchema.schema == SCHEMA.schema && persistedSchema.`class` == SCHEMA.`class`
    // Same schema with an equal or older major version can be migrated; anything else is rejected
    if (persistedVersion != null && currentVersion != null && isSameSchema && persistedVersion.major <= currentVersion.major)
        Recognised(updateJson(json, persistedVersion))
    else
        Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, SCHEMA))
}.flatMap { compatibleJson -> compatibleJson.parseJsonCdmValue { CDMCICandidate() } }

/**
 * Every accepted version is returned as is.
 */
internal fun CDMCICandidate.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    return json
}

fun CDMCICandidate.copy(): CDMCICandidate = CDMCICandidate()
