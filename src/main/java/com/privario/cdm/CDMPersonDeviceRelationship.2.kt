package com.privario.cdm

/**
 * Every parameter defaults to the receiver's value, so callers override only the fields they name.
 */
fun CDMPersonDeviceRelationship.copy(
    refSource: CDMRootIdentifier<out CDMPerson> = this.refSource,
    refTarget: CDMRootIdentifier<out CDMDevice> = this.refTarget,
    relationshipRoles: List<CDMValue<out CDMRelationshipRole>> = this.relationshipRoles,
    id: CDMRelationshipIdentifier<out CDMPersonDeviceRelationship> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<out CDMAuditData>? = this.lastModified,
    originator: CDMValue<out CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<out CDMDocumentState>? = this.documentState
): CDMPersonDeviceRelationship = CDMPersonDeviceRelationship(
    refSource,
    refTarget,
    relationshipRoles,
    id,
    rev,
    lastModified,
    originator,
    documentState
)

/**
 * Parses any CDM entity from [json] and accepts it only if it is a [CDMPersonDeviceRelationship].
 */
fun CDMPersonDeviceRelationship.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMPersonDeviceRelationship> =
    CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMPersonDeviceRelationship)?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(entity.schema, CDMPersonDeviceRelationship.SCHEMA)
            )
    }

/**
 * Parses [json] as a [CDMPersonDeviceRelationship], accepting only a matching schema whose major
 * version is not newer than the current one.
 */
fun CDMPersonDeviceRelationship.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMPersonDeviceRelationship> =
    json.tryGetSchema().flatMap { persistedSchema ->
        val schema = CDMPersonDeviceRelationship.SCHEMA
        val currentVersion = CDMVersion.parse(schema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        // Both the schema name and the class must match; a matching version alone is not enough.
        val isSameSchema = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
        // Only a same-schema document whose major version is at most the current one is accepted,
        // so a minor or patch newer than ours still parses, but a higher major is rejected as
        // incompatible. An unparseable version on either side also rejects.
        if (persistedVersion != null && currentVersion != null && isSameSchema &&
            persistedVersion.major <= currentVersion.major
        ) {
            // Accepted documents pass through updateJson with their persisted version before field
            // parsing, so any migration runs ahead of the field lookups below.
            Recognised(updateJson(json, persistedVersion))
        } else {
            // The original json is kept in the unrecognised result alongside both schemas.
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // Argument order must follow the constructor's positional parameters, as in copy
            // above.
            CDMPersonDeviceRelationship(
                CDMRootIdentifier.fromJson(tryLookupElement("ref_Source")),
                CDMRootIdentifier.fromJson(tryLookupElement("ref_Target")),
                tryLookupObjectArray("relationshipRoles").map { role ->
                    role?.let { CDMRelationshipRole.fromJson(it) } ?: Recognised(null)
                },
                CDMRelationshipIdentifier.fromJson(tryLookupElement("_id")),
                tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
            )
        }
    }

// NOTE: If we need to migrate old versions of our entities to gain backwards compatibility
//       with newly created documents, the updateJson function should contain the migration
//       code.
fun CDMPersonDeviceRelationship.Companion.updateJson(
    json: Map<String, Any>,
    fromSchemaVersion: CDMVersion
): Map<String, Any> {
    // The document is returned unchanged, so every accepted version is parsed with the current
    // field names.
    return json
}
