/*
 * Provides copy and the two decoders for the relative role, mirroring the base-role versions but
 * producing CDMRelativeRelationshipRole. Strict decoding checks the stored schema against SCHEMA,
 * passes the JSON through updateJson and then reads lastModified.
 */
package com.privario.cdm

@Suppress("DuplicatedCode", "UNCHECKED_CAST")
fun CDMRelativeRelationshipRole.copy(
        lastModified: CDMValue<CDMAuditData>? = this.lastModified
)
    :CDMRelativeRelationshipRole {

    // Always builds a plain relative role, so a subclass instance loses its concrete type and any
    // extra fields here.
    return CDMRelativeRelationshipRole(
        lastModified)
}

/**
 * On this lenient path, CDM.fromJson decodes the entity, and it is kept only if it is a relative
 * role or a subclass of one. Otherwise the found schema is reported against the expected one.
 */
fun CDMRelativeRelationshipRole.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMRelativeRelationshipRole> =
        CDM.fromJson(json).flatMap { cdmTypedEntity ->
            (cdmTypedEntity as? CDMRelativeRelationshipRole)?.let { recognised ->
                recognised.asCDMValue
            } ?: Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(cdmTypedEntity.schema, CDMRelativeRelationshipRole.SCHEMA)
            )
        }

fun CDMRelativeRelationshipRole.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMRelativeRelationshipRole> {
    return json.tryGetSchema().flatMap { persistedSchema ->
        // Source version must be in compatible range.
        val candidateSchema = CDMRelativeRelationshipRole.SCHEMA
        val candidateSchemaVersion = CDMVersion.parse(candidateSchema.version)
        val persistedSchemaVersion = CDMVersion.parse(persistedSchema.version)

        // With SCHEMA at version 1.1, a stored version of 2.0 fails because major 2 is greater
        // than 1. Versions 1.9 or 0.4 pass, provided the schema and class strings match exactly.
        if (         persistedSchemaVersion == null
                || candidateSchemaVersion == null
                || persistedSchema.schema    != candidateSchema.schema
                || persistedSchema.`class` != candidateSchema.`class`
                || persistedSchemaVersion.major > candidateSchemaVersion.major) {

            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(
                persistedSchema,
                candidateSchema
            ))
        } else {
            // JSON is compatible with this version of CDM
            Recognised(updateJson(json, persistedSchemaVersion))
        }
    }
    .flatMap { compatibleJson ->

        compatibleJson.parseJsonCdmValue {
            // lastModified is decoded through CDMAuditData.fromJson only when the lookup returns
            // an object, and it stays null otherwise.
            CDMRelativeRelationshipRole(
                lastModified = tryLookupOptionalObject(CDMRelativeRelationshipRole.Key.LAST_MODIFIED)?.let { CDMAuditData.fromJson(it) }
            )
        }
    }
}

/**
 * Returns the input map unchanged, whatever fromSchemaVersion is.
 */
fun CDMRelativeRelationshipRole.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> {
    return json
}
