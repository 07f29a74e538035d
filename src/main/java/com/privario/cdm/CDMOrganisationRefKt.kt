/*
 * Extension functions that copy a CDMOrganisationRef and read one from a JSON map. fromJson sends
 * the map through the generic CDM decoder and then narrows the result to this type. fromJsonStrict
 * checks the persisted schema itself, passes compatible JSON through updateJson, and then builds
 * the entity key by key.
 */
package com.privario.cdm

/**
 * Every parameter defaults to the current value, so callers name only the fields they change.
 */
fun CDMOrganisationRef.copy(
    refOrganisation: CDMRootIdentifier<CDMOrganisation>? = this.refOrganisation,
    name: String? = this.name,
    id: CDMRootIdentifier<CDMOrganisationRef> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMOrganisationRef = CDMOrganisationRef(refOrganisation, name, id, rev, lastModified, originator, documentState)

/**
 * Decodes by the schema embedded in the JSON, then requires the result to be a CDMOrganisationRef.
 */
fun CDMOrganisationRef.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMOrganisationRef> =
    CDM.fromJson(json).flatMap {
        (it as? CDMOrganisationRef)?.asCDMValue
            ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, CDMOrganisationRef.SCHEMA))
    }

/**
 * Accepts only the same schema and class whose major version is not newer than the current one.
 */
fun CDMOrganisationRef.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMOrganisationRef> =
    json.tryGetSchema().flatMap { persistedSchema ->
        val schema = CDMOrganisationRef.SCHEMA
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        val schemaVersion = CDMVersion.parse(schema.version)
        // The schema name and the class must both match; a matching version alone is not enough.
        val same = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
        // A null parse on either side fails the check. For example, a persisted major version of 2
        // against a current major of 1 gives 2 <= 1, which is false, so the result is
        // Unrecognised. Any lower or equal major version is accepted, whatever its minor part.
        if (persistedVersion != null && schemaVersion != null && same && persistedVersion.major <= schemaVersion.major) {
            Recognised(CDMOrganisationRef.updateJson(json, persistedVersion))
        } else {
            // The unrecognised entity keeps the original json, and the error names both the
            // persisted schema and the expected one.
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // Only _id is looked up as a required element. Every other key uses an optional
            // lookup, so a missing key leaves its field null.
            CDMOrganisationRef(
                refOrganisation = tryLookupOptionalElement("ref_Organisation")?.let { CDMRootIdentifier.fromJson(it) },
                name = tryLookupOptionalElement("name")?.let { String.fromJson(it) },
                id = CDMRootIdentifier.fromJson(tryLookupElement("_id")),
                rev = tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                lastModified = tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                originator = tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                documentState = tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
            )
        }
    }

/**
 * Returns the json unchanged for every source version, so the upgrade step in fromJsonStrict
 * passes the map through as it is.
 */
fun CDMOrganisationRef.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> = json
