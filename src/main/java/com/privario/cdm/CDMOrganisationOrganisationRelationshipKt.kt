/*
 * Extension functions for CDMOrganisationOrganisationRelationship that copy it with chosen fields
 * replaced and build it from a JSON map. fromJson goes through the generic CDM parser and accepts
 * only a result of this class. fromJsonStrict first checks the stored schema against SCHEMA,
 * passes compatible JSON through updateJson, then parses each field itself.
 */
package com.privario.cdm

fun CDMOrganisationOrganisationRelationship.copy(
  refSource: CDMRootIdentifier<CDMOrganisation> = this.refSource,
  refTarget: CDMRootIdentifier<CDMOrganisation> = this.refTarget,
  relationshipRoles: List<CDMValue<CDMRelationshipRole>> = this.relationshipRoles,
  id: CDMRelationshipIdentifier<CDMOrganisationOrganisationRelationship> = this.id,
  rev: String? = this.rev,
  lastModified: CDMValue<CDMAuditData>? = this.lastModified,
  originator: CDMValue<CDMAuditData>? = this.originator,
  documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMOrganisationOrganisationRelationship {

  // Omitted arguments default to the receiver's current values, so copy(rev = null) changes only
  // rev.
  return CDMOrganisationOrganisationRelationship(refSource, refTarget, relationshipRoles, id, rev, lastModified, originator, documentState)
}

fun CDMOrganisationOrganisationRelationship.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMOrganisationOrganisationRelationship> {

  // If CDM.fromJson recognises the map as some other class, the result becomes Unrecognised,
  // carrying the original JSON and an IncompatibleSchema with the found and expected schemas.
  return CDM.fromJson(json).flatMap {
    (it as? CDMOrganisationOrganisationRelationship)?.asCDMValue ?:
      Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, SCHEMA))
  }
}

fun CDMOrganisationOrganisationRelationship.Companion.fromJsonStrict(json: Map<String, Any?>) : CDMValue<CDMOrganisationOrganisationRelationship> {

  val knownSchema: CDMSchemaFor<CDMOrganisationOrganisationRelationship> = CDMOrganisationOrganisationRelationship.SCHEMA

  return json.tryGetSchema().flatMap { schema: CDMSchema ->

    val knownVersion = CDMVersion.parse(knownSchema.version)
    val schemaVersion = CDMVersion.parse(schema.version)
    val isCompatible = (schema.schema == knownSchema.schema && schema.`class` == knownSchema.`class`)

    // Rejects the map if either version fails to parse, if the schema name or class differs, or if
    // the stored major version is newer. For example, stored major 2 against known major 1 fails,
    // while the same major with a higher minor passes.
    if (schemaVersion == null || knownVersion == null || !isCompatible || schemaVersion.major > knownVersion.major) {
      Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(schema, knownSchema))
    } else {
      Recognised(updateJson(json, schemaVersion))
    }
  }.flatMap { compatibleJson: Map<String, Any?> ->

    compatibleJson.parseJsonCdmValue {

    CDMOrganisationOrganisationRelationship(
    refSource = CDMRootIdentifier.fromJson(tryLookupElement("ref_Source")),
    refTarget = CDMRootIdentifier.fromJson(tryLookupElement("ref_Target")),
    relationshipRoles = tryLookupObjectArray("relationshipRoles").map {
            // A null array entry becomes Recognised(null) rather than failing the whole list.
            it?.let({ CDMRelationshipRole.fromJson(it) }) ?: Recognised(null)
  },
    id = CDMRelationshipIdentifier.fromJson(tryLookupElement("_id")),
    rev = tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
    lastModified = tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
    originator = tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
    documentState = tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
    )
    }
  }
}

// No migrations exist yet, so the stored JSON is returned unchanged
fun CDMOrganisationOrganisationRelationship.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String,Any?> {

  return json
}
