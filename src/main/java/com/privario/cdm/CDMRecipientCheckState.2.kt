package com.privario.cdm

/**
 * Returns a copy of this recipient check state with the given properties replaced.
 */
fun CDMRecipientCheckState.copy(
    state: CDMEnumValue<CDMRecipientCheckWorkflowState> = this.state,
    refResponse: CDMOwnedIdentifier<CDMRecipientCheckResponse>? = this.refResponse,
    refReview: CDMOwnedIdentifier<CDMRecipientCheckClinicalReview>? = this.refReview,
    refConversation: CDMOwnedIdentifier<CDMRecipientCheckConversation>? = this.refConversation,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMRecipientCheckState> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMRecipientCheckState {
    return CDMRecipientCheckState(
        state,
        refResponse,
        refReview,
        refConversation,
        belongsTo,
        id,
        rev,
        lastModified,
        originator,
        documentState
    )
}

/**
 * Reads any entity through the shared decoder, then accepts it only if it is a recipient check
 * state; another entity type comes back as Unrecognised with both schemas for diagnosis.
 */
fun CDMRecipientCheckState.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMRecipientCheckState> {
    return CDM.fromJson(json).flatMap { value: CDMTypedEntity ->
        (value as? CDMRecipientCheckState)?.asCDMValue ?: Unrecognised(
            CDMUnrecognisedEntity(json),
            IncompatibleSchema(value.schema, CDMRecipientCheckState.SCHEMA)
        )
    }
}

/**
 * Unlike fromJson, this accepts only this exact schema and class, and fills every field directly
 * from the JSON.
 */
fun CDMRecipientCheckState.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMRecipientCheckState> {
    return json.tryGetSchema()
        .flatMap { persistedSchema: CDMSchema ->
            val schema = CDMRecipientCheckState.SCHEMA
            val currentVersion = CDMVersion.parse(schema.version)
            // An unparsable version on either side yields null, which fails the check below and
            // makes the result Unrecognised.
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            // A matching version is not enough: the schema name and class must also match, so
            // another entity type with the same version is rejected.
            val isSameSchema = persistedSchema.schema == schema.schema
                    && persistedSchema.`class` == schema.`class`
            // Only schemas of the same kind and no newer major version can be read
            if (persistedVersion != null && currentVersion != null && isSameSchema
                && persistedVersion.major <= currentVersion.major
            ) {
                // Older or newer minor versions of the same major are accepted, e.g. persisted 1.4
                // against current 1.2; only a higher major such as 2.0 is refused.
                Recognised(CDMRecipientCheckState.updateJson(json, persistedVersion))
            } else {
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
            }
        }
        .flatMap { compatibleJson: Map<String, Any?> ->
            compatibleJson.parseJsonCdmValue {
                // state, belongsTo and _id are required lookups; the other keys may be absent and
                // then stay null.
                CDMRecipientCheckState(
                    state = CDMRecipientCheckWorkflowState.fromJson(tryLookupElement("state")),
                    refResponse = tryLookupOptionalElement("ref_Response")
                        ?.let { value -> CDMOwnedIdentifier.fromJson(value) },
                    refReview = tryLookupOptionalElement("ref_Review")
                        ?.let { value -> CDMOwnedIdentifier.fromJson(value) },
                    refConversation = tryLookupOptionalElement("ref_Conversation")
                        ?.let { value -> CDMOwnedIdentifier.fromJson(value) },
                    belongsTo = CDMRootIdentifier.fromJson(tryLookupElement("belongsTo")),
                    id = CDMRootIdentifier.fromJson(tryLookupElement("_id")),
                    rev = tryLookupOptionalElement("_rev")
                        ?.let { value -> String.fromJson(value) },
                    lastModified = tryLookupOptionalObject("lastModified")
                        ?.let { value -> CDMAuditData.fromJson(value) },
                    originator = tryLookupOptionalObject("originator")
                        ?.let { value -> CDMAuditData.fromJson(value) },
                    documentState = tryLookupOptionalElement("documentState")
                        ?.let { value -> CDMDocumentState.fromJson(value) }
                )
            }
        }
}

internal fun CDMRecipientCheckState.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> {
    // Returns the JSON unchanged, so every accepted version is read with the current field layout.
    return json
}
