/*
 * Adds a copy helper and two JSON decoders for CDMPersonOrganisationRelationship. fromJson defers
 * to the generic CDM.fromJson and then narrows the decoded entity to this type. fromJsonStrict
 * first checks the stored schema against SCHEMA, then passes the map through updateJson, then
 * builds each field as its own CDMValue. Fields are wrapped separately, so one bad field does not
 * hide the others.
 */
package com.privario.cdm

/**
 * Every parameter defaults to the receiver's current value, so callers name only the fields they
 * change; the result is always a new instance built through the primary constructor.
 */
fun CDMPersonOrganisationRelationship.copy(
    refSource: CDMRootIdentifier<CDMPerson> = this.refSource,
    refTarget: CDMRootIdentifier<CDMOrganisation> = this.refTarget,
    relationshipRoles: List<CDMValue<CDMRelationshipRole>> = this.relationshipRoles,
    id: CDMRelationshipIdentifier<CDMPersonOrganisationRelationship> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMPersonOrganisationRelationship =
    CDMPersonOrganisationRelationship(refSource, refTarget, relationshipRoles, id, rev, lastModified, originator, documentState)


//
// Json Decoding
//

fun CDMPersonOrganisationRelationship.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMPersonOrganisationRelationship> =
    CDM.fromJson(json).flatMap {
        // Any entity of another type becomes Unrecognised, keeping the raw map and recording the
        // decoded schema against the expected one.
        when (it) {
            is CDMPersonOrganisationRelationship -> it.asCDMValue
            else -> Unrecognised(
                unrecognised = CDMUnrecognisedEntity(json),
                cause = IncompatibleSchema(it.schema, CDMPersonOrganisationRelationship.SCHEMA))
        }
    }

/**
 * Null elements inside the roles array become Recognised(null) rather than a failure, while
 * missing optional keys leave their fields null.
 */
fun CDMPersonOrganisationRelationship.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMPersonOrganisationRelationship> =
    json.tryGetSchema().flatMap { schema ->
        val targetSchema = CDMPersonOrganisationRelationship.SCHEMA
        val targetVersion = CDMVersion.parse(targetSchema.version)

        val persistedVersion = CDMVersion.parse(schema.version)
        // Both the schema name and the class must match exactly; the version is compared
        // separately below.
        val compatibleSchema = schema.schema == targetSchema.schema && schema.`class` == targetSchema.`class`
        // Only the major version gates decoding: with a target of major 1, a stored "1.9" or "1.0"
        // passes but "2.0" is rejected, as is any version string that CDMVersion.parse cannot
        // read.
        if (persistedVersion == null || targetVersion == null || !compatibleSchema || persistedVersion.major > targetVersion.major) {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(schema, targetSchema))
        } else {
            Recognised(
                CDMPersonOrganisationRelationship.updateJson(
                    json,
                    persistedVersion
                )
            )
        }
    }.flatMap { json ->
        json.parseJsonCdmValue { jsonMap ->
            CDMPersonOrganisationRelationship(
                refSource = jsonMap.tryLookupElement(CDMPersonOrganisationRelationship.Key.REF_SOURCE).let { CDMRootIdentifier.fromJson(it) },
                refTarget = jsonMap.tryLookupElement(CDMPersonOrganisationRelationship.Key.REF_TARGET).let { CDMRootIdentifier.fromJson(it) },
                relationshipRoles = jsonMap.tryLookupObjectArray(CDMPersonOrganisationRelationship.Key.RELATIONSHIP_ROLES)
                    .map { it?.let { CDMRelationshipRole.fromJson(it) } ?: Recognised(null) },
                id = jsonMap.tryLookupElement(CDMPersonOrganisationRelationship.Key.ID).let { CDMRelationshipIdentifier.fromJson(it) },
                rev = jsonMap.tryLookupOptionalElement(CDMPersonOrganisationRelationship.Key.REV)?.let { String.fromJson(it) },
                lastModified = jsonMap.tryLookupOptionalObject(CDMPersonOrganisationRelationship.Key.LAST_MODIFIED)?.let { CDMAuditData.fromJson(it) },
                originator = jsonMap.tryLookupOptionalObject(CDMPersonOrganisationRelationship.Key.ORIGINATOR)?.let { CDMAuditData.fromJson(it) },
                documentState = jsonMap.tryLookupOptionalElement(CDMPersonOrganisationRelationship.Key.DOCUMENT_STATE)?.let { CDMDocumentState.fromJson(it) }
            )
        }
    }

/**
 * The map is returned as given for every fromSchemaVersion, so each accepted version is parsed
 * with the current keys.
 */
fun CDMPersonOrganisationRelationship.Companion.updateJson(
    json: Map<String, Any>,
    fromSchemaVersion: CDMVersion
): Map<String, Any> {
    return json
}
