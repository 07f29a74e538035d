package com.privario.cdm

/**
 * Each argument defaults to the current value, so callers override only the fields they name.
 */
fun CDMRecipientCheckConversation.copy(belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity> = this.belongsTo,
                      id: CDMRootIdentifier<out CDMRecipientCheckConversation> = this.id,
                      rev: String? = this.rev,
                      lastModified: CDMValue<out CDMAuditData>? = this.lastModified,
                      originator: CDMValue<out CDMAuditData>? = this.originator,
                      documentState: CDMEnumValue<out CDMDocumentState>? = this.documentState) =  CDMRecipientCheckConversation(
        belongsTo = belongsTo,
        id = id,
        rev = rev,
        lastModified = lastModified,
        originator = originator,
        documentState = documentState)

fun CDMRecipientCheckConversation.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMRecipientCheckConversation> {
    // The generic parser may return any CDM entity, so a document of another class is reported as
    // unrecognised with both schemas rather than failing the cast.
    return CDM.fromJson(json).flatMap { cdmEntity ->
        when (cdmEntity) {
            is CDMRecipientCheckConversation -> cdmEntity.asCDMValue
            else -> Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(
                    schema = cdmEntity.schema,
                    expectedCompatibleWith = SCHEMA
            ))
        }
    }
}

fun CDMRecipientCheckConversation.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMRecipientCheckConversation> {
    fun CDMSchema.isCompatibleWithParser(): Boolean {
        val persistedSchema = this
        val appSchema = CDMRecipientCheckConversation.SCHEMA
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        val appVersion = CDMVersion.parse(appSchema.version)
        // A persisted document is accepted when schema name and class match and its major version
        // is not above the app's. For example, 1.4 or 0.9 parses under app 1.0, but 2.0 does not.
        return persistedSchema.schema == appSchema.schema &&
                persistedSchema.`class` == appSchema.`class` &&
                persistedVersion != null &&
                appVersion != null &&
                persistedVersion.major <= appVersion.major
    }

    return json
            .tryGetSchema()
            .flatMap { schema ->
                if (schema.isCompatibleWithParser()) {
                    // The non-null assertion holds because isCompatibleWithParser has already
                    // rejected any schema whose version fails to parse.
                    val updatedJson = updateJson(json, CDMVersion.parse(schema.version)!!)
                    Recognised(updatedJson)
                } else {
                    // The original json is kept in the unrecognised entity, so the caller still
                    // holds the untouched document.
                    Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(
                            schema = schema,
                            expectedCompatibleWith = SCHEMA
                    ))
                }
            }.flatMap { updatedJson ->
                updatedJson.parseJsonCdmValue { json ->
                    CDMRecipientCheckConversation(
                            belongsTo = json.tryLookupElement(CDMRecipientCheckConversation.Key.BELONGS_TO).let { CDMRootIdentifier.fromJson(it) },
                            id = json.tryLookupElement(CDMRecipientCheckConversation.Key.ID).let { CDMRootIdentifier.fromJson(it) },
                            rev =json.tryLookupOptionalElement(CDMRecipientCheckConversation.Key.REV)?.let{String.fromJson(it)},
                            lastModified = json.tryLookupOptionalObject(CDMRecipientCheckConversation.Key.LAST_MODIFIED)?.let { CDMAuditData.fromJson(it) },
                            originator = json.tryLookupOptionalObject(CDMRecipientCheckConversation.Key.ORIGINATOR)?.let { CDMAuditData.fromJson(it) },
                            documentState = json.tryLookupOptionalElement(CDMRecipientCheckConversation.Key.DOCUMENT_STATE)?.let { CDMDocumentState.fromJson(it) }
                    )
                }
            }
}

/**
 * No migrations exist yet, so every accepted version is parsed as is. Add a branch per older
 * fromSchemaVersion when the schema changes.
 */
fun CDMRecipientCheckConversation.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> = when {
    else -> json
}
