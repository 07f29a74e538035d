package com.privario.cdm

/**
 * Every field defaults to this instance's value, so a call that names one field returns a new
 * relationship differing only in that field.
 */
fun CDMPersonPrivarioProgramRelationship.copy(refSource: CDMRootIdentifier<CDMPerson> = this.refSource, refTarget: CDMRootIdentifier<CDMPrivarioProgram> = this.refTarget, relationshipRoles: List<CDMValue<CDMRelationshipRole>> = this.relationshipRoles, id: CDMRelationshipIdentifier<CDMPersonPrivarioProgramRelationship> = this.id, rev: String? = this.rev, lastModified: CDMValue<CDMAuditData>? = this.lastModified, originator: CDMValue<CDMAuditData>? = this.originator, documentState: CDMEnumValue<CDMDocumentState>? = this.documentState): CDMPersonPrivarioProgramRelationship {
    return CDMPersonPrivarioProgramRelationship(refSource = refSource, refTarget = refTarget, relationshipRoles = relationshipRoles, id = id, rev = rev, lastModified = lastModified, originator = originator, documentState = documentState)
}

/**
 * Parses through the generic entity parser. A valid document of another type is still returned,
 * but as Unrecognised with an IncompatibleSchema pairing its schema and this one.
 */
fun CDMPersonPrivarioProgramRelationship.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMPersonPrivarioProgramRelationship> =
    CDM.fromJson(json).flatMap { parsed ->
        (parsed as? CDMPersonPrivarioProgramRelationship)?.asCDMValue ?: Unrecognised(CDMUnrecognisedEntity(json),
            IncompatibleSchema(parsed.schema, SCHEMA))
    }

/**
 * Only documents whose schema name and class match this type, at a major version no higher than
 * the current one, get past the version check. Anything else, including a version that fails to
 * parse, is Unrecognised.
 */
fun CDMPersonPrivarioProgramRelationship.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMPersonPrivarioProgramRelationship> =
    json.tryGetSchema().flatMap { persistedSchema ->
        val schemaVersion = CDMVersion.parse(SCHEMA.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        val isSameSchema = persistedSchema.schema == SCHEMA.schema && persistedSchema.`class` == SCHEMA.`class`
        // Accept the same schema up to the current major version
        if (persistedVersion != null && schemaVersion != null && isSameSchema && persistedVersion.major <= schemaVersion.major) {
            // A persisted major version equal to the current one is accepted even if its minor
            // version is newer.
            Recognised(updateJson(json, persistedVersion))
        } else {
            Unrecognised(CDMUnrecognisedEntity(
                json), IncompatibleSchema(persistedSchema, SCHEMA)
            )
        }
    }.flatMap { json ->
        json.parseJsonCdmValue {
            val refSource = tryLookupElement("ref_Source").let { CDMRootIdentifier.fromJson<CDMPerson>(it) }
            val refTarget = tryLookupElement("ref_Target").let { CDMRootIdentifier.fromJson<CDMPrivarioProgram>(it) }
            // A null entry in the roles array stays in the list as Recognised(null), so list
            // positions match the source array.
            val relationshipRoles = tryLookupObjectArray("relationshipRoles").map { it?.let { CDMRelationshipRole.fromJson(it) } ?: Recognised(null) }
            val id = tryLookupElement("_id").let { CDMRelationshipIdentifier.fromJson<CDMPersonPrivarioProgramRelationship>(it) }
            // The rev, audit fields and document state may be absent and then stay null. The
            // source, target and id use the non-optional lookups.
            val rev = tryLookupOptionalElement("_rev")?.let { String.fromJson(it) }
            val lastModified = tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) }
            val originator = tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) }
            val documentState = tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
            CDMPersonPrivarioProgramRelationship(
                refSource = refSource,
                refTarget = refTarget,
                relationshipRoles = relationshipRoles,
                id = id,
                rev = rev,
                lastModified = lastModified,
                originator = originator,
                documentState = documentState
            )
        }
    }

/**
 * No migrations exist yet, so every accepted version is returned unchanged.
 */
fun CDMPersonPrivarioProgramRelationship.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    var result = json
    return result
}
