package com.privario.cdm

/**
 * Returns the map unchanged for every source version, so migration currently has no transformation
 * to apply.
 */
fun CDMQuestionnaireResponse.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> = json

/**
 * Parses through the generic CDM entry point; any entity of another type is reported as
 * Unrecognised with both schemas rather than failing.
 */
fun CDMQuestionnaireResponse.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMQuestionnaireResponse> =
    CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMQuestionnaireResponse)?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(entity.schema, CDMQuestionnaireResponse.SCHEMA)
            )
    }

/**
 * Accepts only a map whose schema name and class match exactly and whose major version is not
 * newer than the current one.
 */
fun CDMQuestionnaireResponse.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMQuestionnaireResponse> =
    json.tryGetSchema().flatMap { persistedSchema ->
        val schema = CDMQuestionnaireResponse.SCHEMA
        val currentVersion = CDMVersion.parse(schema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        // Both schema and class must match; a matching version alone is not enough.
        val isSameType = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
        // Older or same major versions can be migrated; newer ones are unknown
        if (persistedVersion != null && currentVersion != null && isSameType &&
            persistedVersion.major <= currentVersion.major
        ) {
            // Any minor or patch difference within an older or equal major passes here and goes
            // through updateJson.
            Recognised(updateJson(json, persistedVersion))
        } else {
            // An unparseable version on either side also ends here, since a null version fails the
            // check.
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // Only belongsTo and _id are required lookups; every other field is optional and stays
            // null when absent.
            CDMQuestionnaireResponse(
                tryLookupOptionalElement("ref_Questionnaire")?.let { CDMOwnedIdentifier.fromJson(it) },
                CDMRootIdentifier.fromJson(tryLookupElement("belongsTo")),
                CDMRootIdentifier.fromJson(tryLookupElement("_id")),
                tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
            )
        }
    }

/**
 * Mirrors a data-class copy, since the constructor here is not a data class; each argument
 * defaults to the current value.
 */
fun CDMQuestionnaireResponse.copy(
    refQuestionnaire: CDMOwnedIdentifier<out CDMQuestionnaire>? = this.refQuestionnaire,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<out CDMQuestionnaireResponse> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<out CDMAuditData>? = this.lastModified,
    originator: CDMValue<out CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<out CDMDocumentState>? = this.documentState
): CDMQuestionnaireResponse = CDMQuestionnaireResponse(
    refQuestionnaire,
    belongsTo,
    id,
    rev,
    lastModified,
    originator,
    documentState
)
