/*
 * Turns JSON maps into CDMPersonPersonRelationship values and copies them with chosen fields
 * replaced. fromJson hands decoding to the generic CDM.fromJson and keeps the result only if it is
 * this type. fromJsonStrict checks the persisted schema header against SCHEMA, passes the JSON
 * through updateJson, then reads each field by key. Every result is wrapped in CDMValue, and
 * rejected input becomes Unrecognised carrying the raw JSON and an IncompatibleSchema.
 */
package com.privario.cdm

fun CDMPersonPersonRelationship.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMPersonPersonRelationship> {
	// If the JSON decodes as some other CDM entity, the result is Unrecognised, reporting that
	// entity's schema against SCHEMA.
	return CDM.fromJson(json).flatMap {
		(it as? CDMPersonPersonRelationship)?.asCDMValue ?: Unrecognised(
			CDMUnrecognisedEntity(json),
			IncompatibleSchema(it.schema, SCHEMA)
		)
	}
}

fun CDMPersonPersonRelationship.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMPersonPersonRelationship> {
	return json.tryGetSchema().flatMap { persistedSchema ->
		val currentVersion = CDMVersion.parse(SCHEMA.version)
		val persistedVersion = CDMVersion.parse(persistedSchema.version)

		// Schema and class must match, both versions must parse, and the persisted major must not
		// exceed the current one, so persisted major 1 under current major 2 passes, while major 3
		// under 2 is rejected.
		if (persistedSchema.schema == SCHEMA.schema &&
			persistedSchema.`class` == SCHEMA.`class` &&
			persistedVersion != null &&
			currentVersion != null &&
			persistedVersion.major <= currentVersion.major) {
			// updateJson is given the persisted version but returns the map unchanged.
			Recognised(updateJson(json, persistedVersion))
		} else {
			Unrecognised(
				CDMUnrecognisedEntity(json),
				IncompatibleSchema(persistedSchema, SCHEMA)
			)
		}
	}.flatMap { compatibleJson ->
		compatibleJson.parseJsonCdmValue {
			// The _id and ref keys are read with tryLookupElement, while _rev, lastModified,
			// originator and documentState become null when absent.
			CDMPersonPersonRelationship(
				CDMRootIdentifier.fromJson(tryLookupElement("ref_Source")),
				CDMRootIdentifier.fromJson(tryLookupElement("ref_Target")),
				// Missing role entries are kept as recognised null values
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
}

fun CDMPersonPersonRelationship.Companion.updateJson(json: Map<String, Any?>, @Suppress("UNUSED_PARAMETER") fromSchemaVersion: CDMVersion): Map<String, Any?> =
	json

/**
 * Arguments left out keep this instance's current values.
 */
fun CDMPersonPersonRelationship.copy(refSource: CDMRootIdentifier<CDMPerson> = this.refSource, refTarget: CDMRootIdentifier<CDMPerson> = this.refTarget, relationshipRoles: List<CDMValue<CDMRelationshipRole>> = this.relationshipRoles, id: CDMRelationshipIdentifier<CDMPersonPersonRelationship> = this.id, rev: String? = this.rev, lastModified: CDMValue<CDMAuditData>? = this.lastModified, originator: CDMValue<CDMAuditData>? = this.originator, documentState: CDMEnumValue<CDMDocumentState>? = this.documentState): CDMPersonPersonRelationship =
	CDMPersonPersonRelationship(refSource, refTarget, relationshipRoles, id, rev, lastModified, originator, documentState)
