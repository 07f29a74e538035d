/*
 * Builds CDMNPC values: fromJson accepts whatever CDM.fromJson decodes only if it is a CDMNPC,
 * while fromJsonStrict checks the persisted schema against SCHEMA, passes accepted maps through
 * updateJson, then parses; with no fields beyond the schema, parsing yields a fresh instance.
 */
package com.privario.cdm

/**
 * Returns a copy of this CDMNPC.
 *
 * Represents NPC
 *
 */
fun CDMNPC.copy(): CDMNPC = CDMNPC()

/**
 * An entity of any other type becomes Unrecognised, reporting that entity's schema.
 */
fun CDMNPC.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMNPC> =
    CDM.fromJson(json).flatMap { entity ->
        entity.let { it as? CDMNPC }
            ?.asCDMValue
    .let { it ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, CDMNPC.SCHEMA)) } }

fun CDMNPC.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMNPC> =
    JsonExtensions.tryGetSchema(json).let { maybeSchema ->
        maybeSchema.flatMap success@ { persistedSchema ->
            val currentVersion = SCHEMA.version.let(CDMVersion::parse)
            val persistedVersion = persistedSchema.version.let(CDMVersion::parse)
            val schemasMatch = persistedSchema.schema == SCHEMA.schema && persistedSchema.`class` == SCHEMA.`class`

            // Only the same schema with a major version not newer than the current one is accepted
            (if (persistedVersion == null || currentVersion == null || !schemasMatch || persistedVersion.major > currentVersion.major) {
                // A version that fails to parse lands here, as does a persisted major of 2 against
                // the current 1.0.
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, SCHEMA))
            } else {
                Recognised(updateJson(json, persistedVersion))
            })
        }
    }.flatMap { compatibleJson ->
        JsonExtensions.parseJsonCdmValue(compatibleJson) {

            CDMNPC(
                )
        }
    }

/**
 * Returns the map unchanged for every version, so no migration runs.
 */
internal fun CDMNPC.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> {
    return json

}
