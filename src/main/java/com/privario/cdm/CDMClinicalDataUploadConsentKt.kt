package com.privario.cdm

/**
 * Hand-written equivalent of a data-class copy; any argument left out keeps the current value,
 * including a null one.
 */
fun CDMClinicalDataUploadConsent.copy(
    status: CDMEnumValue<CDMConsentStatus>? = this.status,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMClinicalDataUploadConsent> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMClinicalDataUploadConsent = CDMClinicalDataUploadConsent(
    status = status, belongsTo = belongsTo, id = id, rev = rev, lastModified = lastModified, originator = originator,
    documentState = documentState
)

/**
 * Converts an object which represents a [CDMConsent] object into a [CDMValue].
 *
 * Expects the following schema
 * * {'status':<CDMConsentStatus (enum)>,'belongsTo':'<UUID>','_id':'<UUID>','_rev':'<CouchDB Revision>','lastModified':<CDMAuditData>,'originator':<CDMAuditData>,'documentState':'<CDMDocumentState>','schema':{'schema':'Privario','class':'Consent.Data Upload','version':'<1+>'}}
 *
 * @param json The Json to convert to a [CDMClinicalDataUploadConsent].
 * @return:
 * * [Recognised] if the schema is recognised & `json` can be converted into a [CDMClinicalDataUploadConsent]
 * * [Unrecognised] in the following cases.
 *     * `json` lacks the correct $schema fields.
 *     * `json` contains the correct $schema fields but conversion to a [CDMClinicalDataUploadConsent] is not possible.
 */
fun CDMClinicalDataUploadConsent.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMClinicalDataUploadConsent> =
    CDM.fromJson(json).flatMap {
        (it as? CDMClinicalDataUploadConsent)?.asCDMValue ?: Unrecognised(
            CDMUnrecognisedEntity(json),
            IncompatibleSchema(it.schema, SCHEMA)
        )
    }

/**
 * Converts an object which represents a [CDMConsent] object into a [CDMValue].
 *
 * Will:
 * 1. Inspect the schema for compatibility
 * 2. If compatible, update the json if required and convert to a [CDMClinicalDataUploadConsent]
 *
 * Follows the following schema
 * * {'status':<CDMConsentStatus (enum)>,'belongsTo':'<UUID>','_id':'<UUID>','_rev':'<CouchDB Revision>','lastModified':<CDMAuditData>,'originator':<CDMAuditData>,'documentState':'<CDMDocumentState>','schema':{'schema':'Privario','class':'Consent.Data Upload','version':'<1+>'}}
 *
 * @param json The Json to convert to a [CDMClinicalDataUploadConsent].
 * @return:
 * * [Recognised] if the schema is compatible & `json` can be converted into a [CDMClinicalDataUploadConsent]
 * * [Unrecognised] in the following cases.
 *     * `json` lacks the correct $schema fields.
 *     * `json` contains the correct $schema fields but conversion to a [CDMClinicalDataUploadConsent] is not possible.
 */
fun CDMClinicalDataUploadConsent.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMClinicalDataUploadConsent> {
    // The schema gate runs before any field is read, so a document of another class or a newer
    // major version is rejected without being parsed.
    val schemaCheck: CDMValue<Map<String, Any>> =
        json.tryGetSchema().flatMap { persistedSchema ->
            val schema = SCHEMA
            // If either version string fails to parse, the result is null and the document is
            // treated as incompatible.
            val currentVersion = CDMVersion.parse(schema.version)
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            // Both the schema name and the class must match; a matching version alone is not
            // enough.
            val sameClass = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
            // Only documents of the same class whose major version is not newer can be read
            if (persistedVersion != null && currentVersion != null && sameClass &&
                persistedVersion.major <= currentVersion.major
            ) {
                // A document with an older or equal major version is upgraded before parsing. A
                // newer minor version with the same major number, say 1.5 read by 1.3, is also
                // accepted.
                Recognised(updateJson(json, persistedVersion))
            } else {
                // The original, un-upgraded json is kept in the unrecognised entity so that
                // nothing is lost.
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
            }
        }

    return schemaCheck.flatMap {
        // Required lookups such as belongsTo and _id fail through parseJsonCdmValue when missing,
        // while optional lookups simply yield null.
        it.parseJsonCdmValue {
            CDMClinicalDataUploadConsent(
                status = it.tryLookupOptionalElement("status")
                    ?.let {
                        // A status string that is present but not a known value is passed to
                        // CDMConsentStatus.fromJson and handled there, not rejected at this point.
                        CDMConsentStatus.fromJson(
                            it
                        )
                    },
                belongsTo = it.tryLookupElement("belongsTo")
                    .let {
                        CDMRootIdentifier.fromJson(
                            it
                        )
                    },
                id = it.tryLookupElement("_id")
                    .let { CDMRootIdentifier.fromJson(it) },
                rev = it.tryLookupOptionalElement("_rev")
                    ?.let { String.fromJson(it) },
                lastModified = it.tryLookupOptionalObject("lastModified")
                    ?.let { CDMAuditData.fromJson(it) },
                originator = it.tryLookupOptionalObject("originator")
                    ?.let { CDMAuditData.fromJson(it) },
                documentState = it.tryLookupOptionalElement("documentState")
                    ?.let {
                        CDMDocumentState.fromJson(
                            it
                        )
                    }
            )
        }
    }
}

/**
 * Return the original JSON without any update.
 *
 * @param json              The [CDMConsent] to be updated
 * @param fromSchemaVersion The schema version to update from
 *
 * @return Updated [CDMConsent] in JSON format
 */
fun CDMClinicalDataUploadConsent.Companion.updateJson(
    json: Map<String, Any>,
    @Suppress("UNUSED_PARAMETER") fromSchemaVersion: CDMVersion
): Map<String, Any> {
    // No migrations exist yet, so every accepted version is read unchanged; any migration step for
    // a future version belongs here, keyed on fromSchemaVersion.
    return json
}
