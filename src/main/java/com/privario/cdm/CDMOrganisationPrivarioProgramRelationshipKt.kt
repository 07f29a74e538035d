/*
 * Reads, copies and migrates CDMOrganisationPrivarioProgramRelationship values from JSON maps.
 * fromJson goes through the generic CDM reader and rejects any other entity type. fromJsonStrict
 * first checks the stored schema and version, then passes compatible input through updateJson, and
 * then builds the object field by field. Failures come back as Unrecognised values carrying the
 * raw JSON and both schemas rather than being thrown.
 */
package com.privario.cdm

import com.privario.cdm.CDMOrganisationPrivarioProgramRelationship.Key

fun CDMOrganisationPrivarioProgramRelationship.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMOrganisationPrivarioProgramRelationship> =
    CDM.fromJson(json).flatMap { entity ->
        if (entity is CDMOrganisationPrivarioProgramRelationship) entity.asCDMValue else null
            ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, CDMOrganisationPrivarioProgramRelationship.SCHEMA))
    }

fun CDMOrganisationPrivarioProgramRelationship.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMOrganisationPrivarioProgramRelationship> =
    json.tryGetSchema().flatMap { schema: CDMSchema ->
        val companion = CDMOrganisationPrivarioProgramRelationship
        val currentSchema: CDMSchema = companion.SCHEMA
        val current = currentSchema.version.let { CDMVersion.parse(it) }
        // Both versions must parse. If either gives null, the condition below fails and the input
        // is rejected.
        val persistedVersion = schema.version.let { CDMVersion.parse(it) }
        // Only the same schema and class with a major version not newer than the current one can be read
        if (
            persistedVersion != null &&
            current != null &&
            schema.schema == currentSchema.schema &&
            schema.`class` == currentSchema.`class` &&
            persistedVersion.major <= current.major
        )
            // With the current version 1.0, a stored 1.4 or 0.9 reaches updateJson here. A stored
            // 2.0 fails the major check and becomes Unrecognised.
            Recognised(companion.updateJson(json, persistedVersion))
        else
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(schema, currentSchema))
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // schema is not read from the JSON, so the built object always takes the current
            // SCHEMA. Null entries in the roles array become Recognised(null) instead of failing.
            // rev, lastModified, originator and documentState stay null when their keys are
            // absent.
            CDMOrganisationPrivarioProgramRelationship(
                refSource = tryLookupElement(Key.REF_SOURCE).let(CDMRootIdentifier.Companion::fromJson),
                refTarget = tryLookupElement(Key.REF_TARGET).let(CDMRootIdentifier.Companion::fromJson),
                relationshipRoles = tryLookupObjectArray(Key.RELATIONSHIP_ROLES)
                    .map { it?.let { CDMRelationshipRole.fromJson(it) } ?: Recognised(null) },
                id = tryLookupElement(Key.ID).let(CDMRelationshipIdentifier.Companion::fromJson),
                rev = tryLookupOptionalElement(Key.REV)?.let { String.fromJson(it) },
                lastModified = tryLookupOptionalObject(Key.LAST_MODIFIED)?.let { CDMAuditData.fromJson(it) },
                originator = tryLookupOptionalObject(Key.ORIGINATOR)?.let { CDMAuditData.fromJson(it) },
                documentState = tryLookupOptionalElement(Key.DOCUMENT_STATE)?.let(
                    CDMDocumentState.Companion::fromJson
                )
            )

        }
    }

/**
 * Builds a new instance with any chosen fields replaced. schema is not a parameter because every
 * instance takes SCHEMA.
 */
fun CDMOrganisationPrivarioProgramRelationship.copy(
    refSource: CDMRootIdentifier<CDMOrganisation> = this.refSource,
    refTarget: CDMRootIdentifier<CDMPrivarioProgram> = this.refTarget,
    relationshipRoles: List<CDMValue<CDMRelationshipRole>> = this.relationshipRoles,
    id: CDMRelationshipIdentifier<CDMOrganisationPrivarioProgramRelationship> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMOrganisationPrivarioProgramRelationship =
    CDMOrganisationPrivarioProgramRelationship(
        refSource = refSource,
        refTarget = refTarget,
        relationshipRoles = relationshipRoles,
        id = id,
        rev = rev,
        lastModified = lastModified,
        originator = originator,
        documentState = documentState
    )

/**
 * Returns the map unchanged whatever fromSchemaVersion is, so accepted older JSON is parsed
 * exactly as stored.
 */
fun CDMOrganisationPrivarioProgramRelationship.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    return json
}
