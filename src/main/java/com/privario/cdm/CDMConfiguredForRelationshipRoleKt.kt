/*
 * Extension functions for CDMConfiguredForRelationshipRole that copy it and decode it from a JSON
 * map. fromJson goes through the generic CDM decoder and then narrows the result to this type.
 * fromJsonStrict checks the persisted schema itself, passes accepted JSON through updateJson, and
 * then builds the entity straight from the map.
 */
package com.privario.cdm

fun CDMConfiguredForRelationshipRole.copy(
    lastModified: CDMValue<CDMAuditData>? = this.lastModified
): CDMConfiguredForRelationshipRole = CDMConfiguredForRelationshipRole(
    lastModified = lastModified
)


/**
 * Any failure from CDM.fromJson passes through flatMap unchanged. A successful decode into some
 * other entity type becomes Unrecognised, with an IncompatibleSchema that pairs that entity's
 * schema with SCHEMA.
 */
fun CDMConfiguredForRelationshipRole.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMConfiguredForRelationshipRole> =
    CDM.fromJson(json).flatMap { (it as? CDMConfiguredForRelationshipRole)?.asCDMValue
        ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, SCHEMA))
    }

/**
 * Unlike fromJson, this never dispatches on the class field. The map must name this exact schema
 * and class, or it is rejected.
 */
fun CDMConfiguredForRelationshipRole.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMConfiguredForRelationshipRole> =
    json.tryGetSchema()
        .flatMap { persistedSchema ->
            val currentVersion = CDMVersion.parse(SCHEMA.version)
            // A version string that parses to null makes the entity unrecognised. For example,
            // persisted major 1 against current major 2 is accepted, while persisted major 3 is
            // rejected.
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            // Compatible when schema and class match and the persisted major version is not newer
            if (persistedVersion != null && currentVersion != null &&
                persistedSchema.schema == SCHEMA.schema && persistedSchema.`class` == SCHEMA.`class` &&
                persistedVersion.major <= currentVersion.major
            ) {
                // updateJson receives the persisted version so that older layouts can be migrated
                // before parsing.
                Recognised(updateJson(json, persistedVersion))
            } else
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, SCHEMA))
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue { _compatibleJson ->
                CDMConfiguredForRelationshipRole(
                    lastModified = _compatibleJson.tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) }
                )
            }
        }

/**
 * fromSchemaVersion is ignored, so every accepted version is parsed exactly as stored.
 */
@Suppress("UNUSED_PARAMETER")
fun CDMConfiguredForRelationshipRole.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> =
    json
