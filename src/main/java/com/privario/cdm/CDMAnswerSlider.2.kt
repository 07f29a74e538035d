package com.privario.cdm

/**
 * Lenient parse: any recognised entity is accepted first, then rejected with IncompatibleSchema
 * unless it is an answer slider, so the original json is kept in the unrecognised result.
 */
fun CDMAnswerSlider.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMAnswerSlider> {
    return CDM.fromJson(json)
        .flatMap {
            if (it !is CDMAnswerSlider) {
                Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(
                        it.schema,
                        CDMAnswerSlider.SCHEMA
                    )
                )
            } else {
                it.asCDMValue
            }
        }
}

fun CDMAnswerSlider.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMAnswerSlider> {
    return json.tryGetSchema()
        .flatMap { persistedSchema ->
            val schemaToBeParsed: CDMSchema = CDMAnswerSlider.SCHEMA
            // Either version string may fail to parse to null; a null on either side makes the
            // entity unrecognised rather than throwing.
            val currentVersion = CDMVersion.parse(schemaToBeParsed.version)
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            // Schema name and class must both match; a matching version alone is not enough.
            val isSameSchema = persistedSchema.schema == schemaToBeParsed.schema &&
                persistedSchema.`class` == schemaToBeParsed.`class`

            // Only the same schema with a major version not newer than the current one can be parsed
            if (persistedVersion != null && currentVersion != null && isSameSchema &&
                persistedVersion.major <= currentVersion.major
            ) {
                // Older or equal major versions pass through updateJson before field parsing, so a
                // migration added there runs ahead of every lookup below.
                Recognised(updateJson(json, persistedVersion))
            } else {
                Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(persistedSchema, schemaToBeParsed)
                )
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // Start, end, belongsTo and id use required lookups; every other field is optional
                // and becomes null when absent.
                CDMAnswerSlider(
                    refQuestion = tryLookupOptionalElement(CDMAnswerSlider.Key.REF_QUESTION)
                        ?.let { json -> CDMOwnedIdentifier.fromJson<CDMQuestionSlider>(json) },
                    answer = tryLookupOptionalElement(CDMAnswerSlider.Key.ANSWER)
                        ?.let { json -> Int.fromJson(json) },
                    supplementaryAnswer = tryLookupOptionalElement(CDMAnswerSlider.Key.SUPPLEMENTARY_ANSWER)
                        ?.let { json -> String.fromJson(json) },
                    refQuestionnaireResponse = tryLookupOptionalElement(CDMAnswerSlider.Key.REF_QUESTIONNAIRE_RESPONSE)
                        ?.let { json -> CDMOwnedIdentifier.fromJson<CDMQuestionnaireResponse>(json) },
                    questionLanguage = tryLookupOptionalElement(CDMAnswerSlider.Key.QUESTION_LANGUAGE)
                        ?.let { json -> String.fromJson(json) },
                    start = tryLookupElement(CDMAnswerSlider.Key.START).let { json -> CDMDateTime.fromJson(json) },
                    end = tryLookupElement(CDMAnswerSlider.Key.END).let { json -> CDMDateTime.fromJson(json) },
                    belongsTo = tryLookupElement(CDMAnswerSlider.Key.BELONGS_TO).let { json -> CDMRootIdentifier.fromJson<CDMIdentifiableEntity>(json) },
                    id = tryLookupElement(CDMAnswerSlider.Key.ID).let { json -> CDMRootIdentifier.fromJson<CDMAnswerSlider>(json) },
                    rev = tryLookupOptionalElement(CDMAnswerSlider.Key.REV)
                        ?.let { json -> String.fromJson(json) },
                    lastModified = tryLookupOptionalObject(CDMAnswerSlider.Key.LAST_MODIFIED)
                        ?.let { json -> CDMAuditData.fromJson(json) },
                    originator = tryLookupOptionalObject(CDMAnswerSlider.Key.ORIGINATOR)
                        ?.let { json -> CDMAuditData.fromJson(json) },
                    documentState = tryLookupOptionalElement(CDMAnswerSlider.Key.DOCUMENT_STATE)
                        ?.let { json -> CDMDocumentState.fromJson(json) }
                )
            }
        }
}

/**
 * The persisted version is accepted but unused; with no migrations yet, a json of any accepted
 * version is parsed as if it were current.
 */
fun CDMAnswerSlider.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> {
    // No transformations are applied; the json is returned unchanged.
    return json
}

fun CDMAnswerSlider.copy(
    refQuestion: CDMOwnedIdentifier<out CDMQuestionSlider>? = this.refQuestion,
    answer: Int? = this.answer,
    supplementaryAnswer: String? = this.supplementaryAnswer,
    refQuestionnaireResponse: CDMOwnedIdentifier<out CDMQuestionnaireResponse>? = this.refQuestionnaireResponse,
    questionLanguage: String? = this.questionLanguage,
    start: CDMDateTime = this.start,
    end: CDMDateTime = this.end,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<out CDMAnswerSlider> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<out CDMAuditData>? = this.lastModified,
    originator: CDMValue<out CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<out CDMDocumentState>? = this.documentState
): CDMAnswerSlider {
    // Any argument left out keeps this instance's value, so copy(answer = 3) changes only the
    // answer.
    return CDMAnswerSlider(
        refQuestion = refQuestion,
        answer = answer,
        supplementaryAnswer = supplementaryAnswer,
        refQuestionnaireResponse = refQuestionnaireResponse,
        questionLanguage = questionLanguage,
        start = start,
        end = end,
        belongsTo = belongsTo,
        id = id,
        rev = rev,
        lastModified = lastModified,
        originator = originator,
        documentState = documentState
    )
}
