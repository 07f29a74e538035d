/*
 * Turns JSON maps into CDMClinicalObservationTaskResponse values and makes modified copies.
 * fromJson goes through the general CDM.fromJson dispatcher and narrows its result to this class.
 * fromJsonStrict checks the persisted schema itself, passes compatible JSON through updateJson,
 * then reads each property by key. Both return a CDMValue, which is Unrecognised and keeps the
 * original json when the schema does not fit.
 */
package com.privario.cdm

fun CDMClinicalObservationTaskResponse.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMClinicalObservationTaskResponse> {
    // An entity the dispatcher parses as some other class becomes Unrecognised, recording its
    // schema against this class's SCHEMA.
    return CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMClinicalObservationTaskResponse)?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(entity.schema, CDMClinicalObservationTaskResponse.SCHEMA)
            )
    }
}

fun CDMClinicalObservationTaskResponse.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMClinicalObservationTaskResponse> {
    return json.tryGetSchema().flatMap { persistedSchema ->
        val codeSchema = CDMClinicalObservationTaskResponse.SCHEMA
        // Either parse may give null. A null version on either side fails the check below, so the
        // JSON is reported as IncompatibleSchema.
        val codeVersion = CDMVersion.parse(codeSchema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)

        // Equal or older major versions pass and newer ones are refused. For example, a persisted
        // 1.x passes against code 1.0, while a persisted 2.0 does not; minor versions are never
        // compared.
        if (persistedVersion != null && 
            codeVersion != null && 
            persistedSchema.schema == codeSchema.schema && 
            persistedSchema.`class` == codeSchema.`class` && 
            persistedVersion.major <= codeVersion.major
        ) {
            // updateJson receives the persisted version so that older layouts can be brought up to
            // date before the properties are read.
            Recognised(updateJson(json, persistedVersion))
        } else {
            Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(persistedSchema, codeSchema)
            )
        }
    }.flatMap { compatibleJson: Map<String, Any?> ->
        compatibleJson.parseJsonCdmValue {
            // belongsTo and _id are read with tryLookupElement, and every other property is read
            // as optional, matching which constructor parameters are non-null. The key strings
            // repeat those in CDMClinicalObservationTaskResponse.Key.
            CDMClinicalObservationTaskResponse(
                refObservation = tryLookupOptionalElement("ref_Observation")?.let { CDMOwnedIdentifier.fromJson(it) },
                refTaskRequest = tryLookupOptionalElement("ref_TaskRequest")?.let { CDMOwnedIdentifier.fromJson(it) },
                refCheckResponse = tryLookupOptionalElement("ref_CheckResponse")?.let { CDMOwnedIdentifier.fromJson(it) },
                belongsTo = CDMRootIdentifier.fromJson(tryLookupElement("belongsTo")),
                id = CDMRootIdentifier.fromJson(tryLookupElement("_id")),
                rev = tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                lastModified = tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                originator = tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                documentState = tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
            )
        }
    }
}

/**
 * Returns json unchanged whatever fromSchemaVersion is, so accepted JSON is parsed as stored.
 */
fun CDMClinicalObservationTaskResponse.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    return json
}

/**
 * Each default is the current value, so only the named arguments change. For example, copy(rev =
 * null) keeps everything but the revision.
 */
fun CDMClinicalObservationTaskResponse.copy(
    refObservation: CDMOwnedIdentifier<CDMClinicalObservation>? = this.refObservation,
    refTaskRequest: CDMOwnedIdentifier<CDMRecipientTaskRequest>? = this.refTaskRequest,
    refCheckResponse: CDMOwnedIdentifier<CDMRecipientCheckResponse>? = this.refCheckResponse,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMClinicalObservationTaskResponse> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState,
) = CDMClinicalObservationTaskResponse(
        refObservation = refObservation,
        refTaskRequest = refTaskRequest,
        refCheckResponse = refCheckResponse,
        belongsTo = belongsTo,
        id = id,
        rev = rev,
        lastModified = lastModified,
        originator = originator,
        documentState = documentState)
