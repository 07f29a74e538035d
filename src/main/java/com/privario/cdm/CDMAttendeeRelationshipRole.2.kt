package com.privario.cdm

/**
 * Only lastModified is copyable, since it is the sole field this type carries; omitting it keeps
 * the current value.
 */
fun CDMAttendeeRelationshipRole.copy(
    lastModified: CDMValue<CDMAuditData>? = this.lastModified
): CDMAttendeeRelationshipRole = CDMAttendeeRelationshipRole(lastModified)

/**
 * Parses through the generic entity reader, then narrows; any other recognised entity type becomes
 * Unrecognised with its schema set against ours.
 */
fun CDMAttendeeRelationshipRole.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMAttendeeRelationshipRole> {
    return CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMAttendeeRelationshipRole)?.asCDMValue
            ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, SCHEMA))
    }
}

/**
 * Reads the persisted schema first and only then builds the object, so a foreign schema or newer
 * major never reaches field parsing.
 */
fun CDMAttendeeRelationshipRole.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMAttendeeRelationshipRole> {
    return json.tryGetSchema().flatMap { persistedSchema ->
        val entitySchema = CDMAttendeeRelationshipRole.SCHEMA
        val updateSchemaFrom = CDMVersion.parse(entitySchema.version)
        val schemaFrom = CDMVersion.parse(persistedSchema.version)
        val matchesSchema = persistedSchema.schema == entitySchema.schema && persistedSchema.`class` == entitySchema.`class`
        // Only the major version decides compatibility: a persisted major newer than ours is rejected
        if (schemaFrom != null && updateSchemaFrom != null && matchesSchema && schemaFrom.major <= updateSchemaFrom.major) {
            // A persisted version with an equal or older major is accepted and passed through
            // updateJson, so minor differences never reject a document.
            Recognised(updateJson(json, schemaFrom))
        } else {
            Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(persistedSchema, entitySchema)
            )
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            CDMAttendeeRelationshipRole(
                tryLookupOptionalObject("lastModified")?.let {
                    CDMAuditData.fromJson(
                        it
                    )
                }
            )
        }
    }
}

/**
 * Receives the persisted version so upgrades can branch on it; at present the map is returned
 * unchanged.
 */
fun CDMAttendeeRelationshipRole.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    // Here place upgrades between versions

    return json
}
