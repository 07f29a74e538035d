/*
 * Creates CDMParticipantRelationshipRole values, either by copying or from JSON. fromJson relies
 * on the generic CDM parser and narrows its result. fromJsonStrict validates the persisted schema
 * against SCHEMA and runs updateJson on accepted JSON, then reads ref_ManagedBy and lastModified
 * into a new instance.
 */
package com.privario.cdm

/**
 * The result is always a plain CDMParticipantRelationshipRole, even when called on a subclass
 * instance.
 */
fun CDMParticipantRelationshipRole.copy(
    refManagedBy: CDMRootIdentifier<CDMOrganisation>? = this.refManagedBy,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified
): CDMParticipantRelationshipRole =
    CDMParticipantRelationshipRole(refManagedBy, lastModified)

fun CDMParticipantRelationshipRole.Companion.fromJson(
    json: Map<String, Any?>
): CDMValue<CDMParticipantRelationshipRole> {
    // An entity of any other type becomes Unrecognised, reporting its own schema next to SCHEMA.
    return CDM.fromJson(json)
        .flatMap { entity ->
            (entity as? CDMParticipantRelationshipRole)
                ?.asCDMValue
                ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, SCHEMA))
        }
}

fun CDMParticipantRelationshipRole.Companion.fromJsonStrict(
    json: Map<String, Any?>
): CDMValue<CDMParticipantRelationshipRole> {
    return json.tryGetSchema()
        .flatMap { persistedSchema ->
            val currentVersion = CDMVersion.parse(SCHEMA.version)
            // With SCHEMA at version 1.0, a persisted version whose major is 2 fails because 2 >
            // 1. A mismatched schema or class name fails whatever the version.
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
                // Each field is optional: when a lookup yields null, the matching property stays
                // null instead of failing the parse.
                CDMParticipantRelationshipRole(
                    refManagedBy = tryLookupOptionalElement(CDMParticipantRelationshipRole.Key.REF_MANAGED_BY)
                        ?.let { element -> CDMRootIdentifier.fromJson(element) },
                    lastModified = tryLookupOptionalObject(CDMParticipantRelationshipRole.Key.LAST_MODIFIED)
                        ?.let { lastModified -> CDMAuditData.fromJson(lastModified) }
                )
            }
        }
}

// No migrations; the JSON is returned as is.
fun CDMParticipantRelationshipRole.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> {
    return json
}
