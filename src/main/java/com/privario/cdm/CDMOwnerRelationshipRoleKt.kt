/*
 * Builds CDMOwnerRelationshipRole values. copy rebuilds one with a replaced lastModified, and
 * fromJson goes through the generic CDM parser and narrows the result to this type. fromJsonStrict
 * reads the persisted schema itself and checks it against SCHEMA, then passes accepted JSON
 * through updateJson before parsing the fields.
 */
package com.privario.cdm

fun CDMOwnerRelationshipRole.copy(
    lastModified: CDMValue<CDMAuditData>? = this.lastModified
): CDMOwnerRelationshipRole =
    CDMOwnerRelationshipRole(lastModified)

fun CDMOwnerRelationshipRole.Companion.fromJson(
    json: Map<String, Any?>
): CDMValue<CDMOwnerRelationshipRole> {
    // Any entity that CDM.fromJson produces but that is not an owner role becomes Unrecognised,
    // which keeps the raw JSON and both schemas for the caller.
    return CDM.fromJson(json)
        .flatMap { entity ->
            (entity as? CDMOwnerRelationshipRole)
                ?.asCDMValue
                ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, SCHEMA))
        }
}

fun CDMOwnerRelationshipRole.Companion.fromJsonStrict(
    json: Map<String, Any?>
): CDMValue<CDMOwnerRelationshipRole> {
    return json.tryGetSchema()
        .flatMap { persistedSchema ->
            val currentVersion = CDMVersion.parse(SCHEMA.version)
            // If either version fails to parse, the check below rejects the JSON. A persisted
            // major of 2 is also rejected when our major is 1.
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            // Only the same schema and class with a major version not newer than ours is accepted
            if (persistedVersion != null && currentVersion != null &&
                persistedSchema.schema == SCHEMA.schema &&
                persistedSchema.`class` == SCHEMA.`class` &&
                persistedVersion.major <= currentVersion.major
            ) {
                Recognised(updateJson(json, persistedVersion))
            } else {
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, SCHEMA))
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // When the lastModified lookup yields null, the property stays null rather than
                // failing the parse.
                CDMOwnerRelationshipRole(
                    lastModified = tryLookupOptionalObject(CDMOwnerRelationshipRole.Key.LAST_MODIFIED)
                        ?.let { lastModified -> CDMAuditData.fromJson(lastModified) }
                )
            }
        }
}

// No migrations; the JSON is returned as is.
fun CDMOwnerRelationshipRole.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> {
    return json
}
