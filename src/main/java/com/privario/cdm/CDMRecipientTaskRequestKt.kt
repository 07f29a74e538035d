/*
 * Extension functions that copy a recipient task request and read one back from a JSON map. copy
 * checks the runtime type so a known subclass keeps its type and its own extra field. fromJson
 * accepts any decoded entity of this type or a subclass, while fromJsonStrict demands an exact
 * schema and class match. fromJsonStrict then passes the map through updateJson before reading the
 * fields named by the Key constants.
 */
package com.privario.cdm

/**
 * Each listed subclass branch calls that subclass's own copy, passing its extra field through
 * unchanged. The id is rebuilt from its value so it can be passed as the subclass's identifier
 * type. Any other subclass comes back as a plain CDMRecipientTaskRequest.
 */
fun CDMRecipientTaskRequest.copy(
    name: String? = this.name,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMRecipientTaskRequest> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMRecipientTaskRequest = when (this) {
    is CDMImpedanceCheckRequest -> copy(
        stimulationMode = stimulationMode,
        name = name,
        belongsTo = belongsTo,
        id = id.value.toCdmIdentifier(),
        rev = rev,
        lastModified = lastModified,
        originator = originator,
        documentState = documentState
    )
    is CDMDigitTripletTestTaskRequest -> copy(
        algorithm = algorithm,
        name = name,
        belongsTo = belongsTo,
        id = id.value.toCdmIdentifier(),
        rev = rev,
        lastModified = lastModified,
        originator = originator,
        documentState = documentState
    )
    is CDMAidedAudiogramTaskRequest -> copy(
        algorithm = algorithm,
        name = name,
        belongsTo = belongsTo,
        id = id.value.toCdmIdentifier(),
        rev = rev,
        lastModified = lastModified,
        originator = originator,
        documentState = documentState
    )
    is CDMQuestionnaireTaskRequest -> copy(
        refQuestionnaire = refQuestionnaire,
        name = name,
        belongsTo = belongsTo,
        id = id.value.toCdmIdentifier(),
        rev = rev,
        lastModified = lastModified,
        originator = originator,
        documentState = documentState
    )
    is CDMPhotographTaskRequest -> copy(
        name = name,
        belongsTo = belongsTo,
        id = id.value.toCdmIdentifier(),
        rev = rev,
        lastModified = lastModified,
        originator = originator,
        documentState = documentState
    )
    is CDMComplianceCheckRequest -> copy(
        name = name,
        belongsTo = belongsTo,
        id = id.value.toCdmIdentifier(),
        rev = rev,
        lastModified = lastModified,
        originator = originator,
        documentState = documentState
    )
    else -> CDMRecipientTaskRequest(name, belongsTo, id, rev, lastModified, originator, documentState)
}

/**
 * Decodes the map through the general CDM decoder and keeps the result if it is this type or any
 * subclass. Any other entity becomes Unrecognised, reporting its own schema against this type's
 * SCHEMA.
 */
fun CDMRecipientTaskRequest.Companion.fromJson(
    json: JsonMap
): CDMValue<CDMRecipientTaskRequest> = CDM.fromJson(json).flatMap { entity ->
    when (entity) {
        is CDMRecipientTaskRequest -> entity.asCDMValue
        else -> null
    }
        ?: Unrecognised(
            CDMUnrecognisedEntity(json),
            IncompatibleSchema(
                entity.schema,
                CDMRecipientTaskRequest.SCHEMA
            )
        )
}

/**
 * Unlike fromJson, this requires the stored schema and class to equal this type's exactly, so JSON
 * written for a subclass is rejected here.
 */
fun CDMRecipientTaskRequest.Companion.fromJsonStrict(
    json: JsonMap
): CDMValue<CDMRecipientTaskRequest> = json.tryGetSchema()
    .flatMap { persistedSchema ->
        val schema: CDMSchema = CDMRecipientTaskRequest.SCHEMA
        // Parsing may yield null, and a null on either side sends the map to Unrecognised.
        val currentVersion = CDMVersion.parse(schema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        // Only the major number is compared. With current version 1.0, stored 0.9 or 1.5 passes (0
        // <= 1, 1 <= 1), while stored 2.0 is rejected.
        val sameType = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
        // Only the same schema and class with a major version not newer than the current one can be migrated
        if (persistedVersion != null && currentVersion != null && sameType &&
            persistedVersion.major <= currentVersion.major
        ) {
            // The accepted map goes through updateJson with its stored version before the fields
            // are read.
            Recognised(CDMRecipientTaskRequest.updateJson(json, persistedVersion))
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
        }
    }
    .flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // belongsTo and id are required lookups; name, rev, lastModified, originator and
            // documentState come back null when their keys are absent.
            CDMRecipientTaskRequest(
                name = tryLookupOptionalElement(CDMRecipientTaskRequest.Key.NAME)?.let { String.fromJson(it) },
                belongsTo = CDMRootIdentifier.fromJson(tryLookupElement(CDMRecipientTaskRequest.Key.BELONGS_TO)),
                id = CDMRootIdentifier.fromJson(tryLookupElement(CDMRecipientTaskRequest.Key.ID)),
                rev = tryLookupOptionalElement(CDMRecipientTaskRequest.Key.REV)?.let { String.fromJson(it) },
                lastModified = tryLookupOptionalObject(CDMRecipientTaskRequest.Key.LAST_MODIFIED)
                    ?.let { CDMAuditData.fromJson(it) },
                originator = tryLookupOptionalObject(CDMRecipientTaskRequest.Key.ORIGINATOR)
                    ?.let { CDMAuditData.fromJson(it) },
                documentState = tryLookupOptionalElement(CDMRecipientTaskRequest.Key.DOCUMENT_STATE)
                    ?.let { CDMDocumentState.fromJson(it) }
            )
        }
    }

/**
 * Returns the input map unchanged for every version, so accepted older documents are parsed
 * exactly as stored.
 */
@Suppress("UNUSED_PARAMETER")
fun CDMRecipientTaskRequest.Companion.updateJson(
    json: JsonMap,
    fromSchemaVersion: CDMVersion
): JsonMap = json
