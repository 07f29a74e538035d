package com.privario.cdm

// == Copy ==
fun CDMTaskResponseException.copy(
    refTaskRequest: CDMOwnedIdentifier<CDMRecipientTaskRequest>? = this.refTaskRequest,
    reason: String? = this.reason,
    refCheckResponse: CDMOwnedIdentifier<CDMRecipientCheckResponse>? = this.refCheckResponse,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMTaskResponseException> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMTaskResponseException {
    // reason is passed positionally second, matching the constructor order, which differs from the
    // superclass call order.
    return CDMTaskResponseException(refTaskRequest, reason, refCheckResponse, belongsTo, id, rev, lastModified, originator, documentState)
}
fun CDMTaskResponseException.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMTaskResponseException> {
    // Decodes through the generic CDM entry point, which may produce any entity type, then narrows
    // the result to this class.
    return CDM.fromJson(json).flatMap { maybeSelf ->
        (maybeSelf as? CDMTaskResponseException)?.asCDMValue
        // An entity of any other type is returned as unrecognised with an incompatible schema
        ?: Unrecognised(CDMUnrecognisedEntity(json),
            IncompatibleSchema(maybeSelf.schema, CDMTaskResponseException.SCHEMA))
    }
}
fun CDMTaskResponseException.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMTaskResponseException> {
    return json.tryGetSchema().flatMap { persistedSchema ->
        // If the json belongs to a later version of this schema then we cannot correctly
        // decode it with this schema class - it may have new fields that we do not understand
        // and are required for it to be meaningful, so we return an unrecognised entity
        val schema: CDMSchema = SCHEMA
        val currentVersion = CDMVersion.parse(schema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        // Both schema name and class must match; a version match alone is not enough.
        val isSameSchema = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
        // A newer minor or patch version is accepted, but a newer major version is not; for
        // example, with current version 1.0, persisted 1.7 passes and 2.0 is rejected. An
        // unparseable version on either side is also rejected.
        if (persistedVersion != null && currentVersion != null && isSameSchema && persistedVersion.major <= currentVersion.major) {
            Recognised(updateJson(json, persistedVersion))
        }
        else {
            Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(persistedSchema, schema))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // belongsTo and id are required lookups, so a missing key fails the whole decode;
            // every other field becomes null when absent.
            CDMTaskResponseException(
                refTaskRequest = tryLookupOptionalElement(CDMTaskResponseException.Key.REF_TASK_REQUEST)?.let { CDMOwnedIdentifier.fromJson(it) },
                reason = tryLookupOptionalElement(CDMTaskResponseException.Key.REASON)?.let { String.fromJson(it) },
                refCheckResponse = tryLookupOptionalElement(CDMTaskResponseException.Key.REF_CHECK_RESPONSE)?.let { CDMOwnedIdentifier.fromJson(it) },
                belongsTo = CDMRootIdentifier.fromJson(tryLookupElement(CDMTaskResponseException.Key.BELONGS_TO)),
                id = CDMRootIdentifier.fromJson(tryLookupElement(CDMTaskResponseException.Key.ID)),
                rev = tryLookupOptionalElement(CDMTaskResponseException.Key.REV)?.let { String.fromJson(it) },
                lastModified = tryLookupOptionalObject(CDMTaskResponseException.Key.LAST_MODIFIED)?.let { CDMAuditData.fromJson(it) },
                originator = tryLookupOptionalObject(CDMTaskResponseException.Key.ORIGINATOR)?.let { CDMAuditData.fromJson(it) },
                documentState = tryLookupOptionalElement(CDMTaskResponseException.Key.DOCUMENT_STATE)?.let { CDMDocumentState.fromJson(it) }
            )
        }
    }
}
// == Updates ==
fun CDMTaskResponseException.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> {
    // No migrations exist yet, so the json is returned unchanged
    return json
}
