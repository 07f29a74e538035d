package com.privario.cdm

/**
 * Returns a copy of this [CDMQuestionnaireTaskResponse] instance, optionally updating the field
 * values if provided.
 *
 * @param refTaskRequest [CDMQuestionnaireTaskRequest] response was answering.
 *
 * @param refQuestionnaireResponse [CDMQuestionnaireResponse] of response.
 *
 * @param refCheckResponse [CDMRecipientCheckResponse] of this QuestionnaireTaskResponse.
 *
 * @param belongsTo [CDMIdentifiableEntity.id] this Document Belongs To.
 * @param id Unique ID of this Document.
 * @param rev Optional revision string.
 *
 * @param lastModified When this Document was last modified. It should be updated everytime something in the Document changes.
 *
 * @param originator Information about the [CDMUser] or [CDMApplication] that originates this Document.
 * @param documentState Enum for the current state of the document.
 */
fun CDMQuestionnaireTaskResponse.copy(
    refTaskRequest: CDMOwnedIdentifier<CDMQuestionnaireTaskRequest>? = this.refTaskRequest,
    refQuestionnaireResponse: CDMOwnedIdentifier<CDMQuestionnaireResponse>? = this.refQuestionnaireResponse,
    refCheckResponse: CDMOwnedIdentifier<CDMRecipientCheckResponse>? = this.refCheckResponse,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMQuestionnaireTaskResponse> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMQuestionnaireTaskResponse {
    // Arguments are positional, so they must stay in the constructor's declared order. Any
    // parameter that is left out keeps this instance's value.
    return CDMQuestionnaireTaskResponse(
            refTaskRequest,
            refQuestionnaireResponse,
            refCheckResponse,
            belongsTo,
            id,
            rev,
            lastModified,
            originator,
            documentState
        )

}

/**
 * Decodes a value of type [CDMQuestionnaireTaskResponse] from its JSON representation. The
 * decoding operation is order invariant, i.e., you can rearrange the members of the JSON object
 * without affecting the outcome of the decoding operation.
 *
 * If this decoding operation succeeds, the return value will be an instance of [Recognised]. If it
 * fails, the return value will be an instance of [Unrecognised].
 *
 * If a [Recognised] result is encountered, it is up to the caller to determine what to do,
 * use the `schema` field to determine the schema of the [CDMEntity].
 *
 * If instead of a [Recognised] result an [Unrecognised] result is encountered, it is up to the
 * caller to determine how to proceed. This will usually involve either recording an error or, if
 * this is a place where extensibility is supported, continuing to attempt to partially decode the
 * [CDMEntity] as an extension of a core type.
 *
 * **Warning:** This method does not support schema migration. Consider instead
 * using the [fromJsonStrict] method.
 *
 * @return A [CDMValue] containing a value of type [CDMQuestionnaireTaskResponse].
 */
fun CDMQuestionnaireTaskResponse.Companion.fromJson(json: JsonObject): CDMValue<CDMQuestionnaireTaskResponse> {
    // Decoding is driven by the generic entity registry, so no version check happens here and
    // older majors are not migrated.
    return CDM
        .fromJson(json)
        .flatMap { entity: CDMTypedEntity ->
            val result = (entity as? CDMQuestionnaireTaskResponse)?.asCDMValue
            // A valid entity of some other type is reported as an incompatible schema, not as a
            // decode failure, and the original JSON is carried with it.
            result ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, SCHEMA))
        }
}

/**
 * Decodes a value of type `CDMQuestionnaireTaskResponse` from its JSON representation. The
 * decoding operation is order invariant, i.e., you can rearrange the members of the JSON object
 * without affecting the outcome of the decoding operation.
 *
 * This method is strict in one sense and nonstrict in another. It is strict in the sense that the
 * schema of the value given in the `schema` JSON field must match the schema of
 * [CDMQuestionnaireTaskResponse]. It is non-strict in the sense that it allows the version of the
 * schema on the wire to differ from the version of the schema of [CDMQuestionnaireTaskResponse],
 * as long as its major version is not newer. This additional feature enables implementation of
 * schema migration logic, where the JSON can be advanced to the more recent version as part of
 * schema migration.
 *
 * The general guidance on schema migration is to implement the migration logic when a schema is
 * being superseded by a newer version of the schema.
 *
 * The decoding logic given in this `fromJsonStrict` method should be used when decoding values
 * written in the Couch Document Model because this method supports schema migration as per the
 * guidance on schema migration.
 *
 * If this decoding operation succeeds, the return value will be an instance of [Recognised]. If it
 * fails, the return value will be an instance of [Unrecognised].
 *
 * If a [Recognised] result is encountered, it is up to the caller to determine what to do,
 * use the `schema` field to determine the schema of the [CDMEntity].
 *
 * If instead of a [Recognised] result an [Unrecognised] result is encountered, it is up to the
 * caller to determine how to proceed. This will usually involve either recording an error or, if
 * this is a place where extensibility is supported, continuing to attempt to partially decode the
 * [CDMEntity] as an extension of a core type.
 *
 * @return A [CDMValue] containing a value of type [CDMQuestionnaireTaskResponse].
 */
fun CDMQuestionnaireTaskResponse.Companion.fromJsonStrict(json: JsonObject): CDMValue<CDMQuestionnaireTaskResponse> {
    return json
        .tryGetSchema()
        .flatMap { persistedSchema: CDMSchema ->
            with(SCHEMA) {
                // A version string that cannot be parsed yields null, and that forces the
                // Unrecognised branch below rather than throwing.
                val publicationPMV = CDMVersion.parse(version)
                val persistedPMV = CDMVersion.parse(persistedSchema.version)
                val sameSchema = persistedSchema.schema == schema && persistedSchema.`class` == `class`

                // Both version strings must parse, and the schema name and class must match
                // exactly. Only the major part is compared, so persisted "1.4" against published
                // "1.1" is accepted, while "2.0" is rejected as coming from a newer major release.
                if (persistedPMV != null && publicationPMV != null && sameSchema && persistedPMV.major <= publicationPMV.major) {
                    // Accepted JSON passes through updateJson before any field is read, so
                    // migration from the persisted version runs ahead of decoding.
                    Recognised(updateJson(json, persistedPMV))
                } else {
                    // Keeping the original JSON in the Unrecognised result lets the caller still
                    // reach the raw document when the schema does not fit.
                    Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, SCHEMA))
                }
            }
        }
        .flatMap { compatibleJson: JsonObject ->
            compatibleJson
                .parseJsonCdmValue {
                    val refTaskRequest = this
                        .tryLookupOptionalElement("ref_TaskRequest")
                        ?.let { element: Any ->
                            CDMOwnedIdentifier.fromJson<CDMQuestionnaireTaskRequest>(element)
                        }

                    val refQuestionnaireResponse = this
                        .tryLookupOptionalElement("ref_QuestionnaireResponse")
                        ?.let { element: Any ->
                            CDMOwnedIdentifier.fromJson<CDMQuestionnaireResponse>(element)
                        }

                    val refCheckResponse = this
                        .tryLookupOptionalElement("ref_CheckResponse")
                        ?.let { element: Any ->
                            CDMOwnedIdentifier.fromJson<CDMRecipientCheckResponse>(element)
                        }

                    // belongsTo and _id are looked up as required elements, unlike the optional
                    // references above, so a document missing either of them cannot decode.
                    val belongsTo = this
                        .tryLookupElement("belongsTo")
                        .let { element: Any ->
                            CDMRootIdentifier.fromJson<CDMIdentifiableEntity>(element)
                        }

                    val id = this
                        .tryLookupElement("_id")
                        .let { element: Any ->
                            CDMRootIdentifier.fromJson<CDMQuestionnaireTaskResponse>(element)
                        }

                    // A missing _rev stays null, which is how an unsaved document is represented.
                    val rev = this
                        .tryLookupOptionalElement("_rev")
                        ?.let(String.Companion::fromJson)

                    // lastModified and originator must be JSON objects when present; other fields
                    // are looked up as any element.
                    val lastModified = this
                        .tryLookupOptionalObject("lastModified")
                        ?.let(CDMAuditData.Companion::fromJson)

                    val originator = this
                        .tryLookupOptionalObject("originator")
                        ?.let(CDMAuditData.Companion::fromJson)

                    val documentState = this
                        .tryLookupOptionalElement("documentState")
                        ?.let(CDMDocumentState.Companion::fromJson)

                    // Argument order must match the constructor's parameter order, because the
                    // values are passed by position.
                    CDMQuestionnaireTaskResponse(
                        refTaskRequest,
                        refQuestionnaireResponse,
                        refCheckResponse,
                        belongsTo,
                        id,
                        rev,
                        lastModified,
                        originator,
                        documentState
                    )
                }
        }
}

/**
 * The version is accepted but not used, because the current schema needs no migration; the JSON is
 * returned as is.
 */
@Suppress("UNUSED_PARAMETER")
internal fun CDMQuestionnaireTaskResponse.Companion.updateJson(
    json: JsonObject,
    fromSchemaVersion: CDMVersion
): JsonObject {
    return json
}
