package com.privario.cdm

/**
 * Every parameter defaults to the current value, so callers name only the fields they change; the
 * result is a new instance.
 */
fun CDMAnswerMultiChoice.copy(
    refQuestion: CDMOwnedIdentifier<CDMQuestionMultiChoice>? = this.refQuestion,
    answer: List<Int>? = this.answer,
    supplementaryAnswer: String? = this.supplementaryAnswer,
    refQuestionnaireResponse: CDMOwnedIdentifier<CDMQuestionnaireResponse>? = this.refQuestionnaireResponse,
    questionLanguage: String? = this.questionLanguage,
    start: CDMDateTime = this.start,
    end: CDMDateTime = this.end,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMAnswerMultiChoice> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMAnswerMultiChoice =
    CDMAnswerMultiChoice(
        refQuestion,
        answer,
        supplementaryAnswer,
        refQuestionnaireResponse,
        questionLanguage,
        start,
        end,
        belongsTo,
        id,
        rev,
        lastModified,
        originator,
        documentState
    )

/**
 * This method will create a CDMAnswerMultiChoice object from JSON by letting CDM parse the document.
 *
 * Any entity that is not a CDMAnswerMultiChoice is returned as unrecognised with an incompatible schema.
 */
fun CDMAnswerMultiChoice.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMAnswerMultiChoice> {
    // A document that parses as some other CDM entity is not an error here; it comes back
    // Unrecognised with both schemas so the caller can see the mismatch.
    return CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMAnswerMultiChoice)?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(entity.schema, CDMAnswerMultiChoice.SCHEMA)
            )
    }
}

/**
 * This method will create a CDMAnswerMultiChoice object from JSON using STRICT schema parsing.
 *
 * The document is only accepted when its schema and class match and its major version is not newer
 * than the current one; it is passed through updateJson before parsing.
 */
fun CDMAnswerMultiChoice.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMAnswerMultiChoice> {
    return json.tryGetSchema()
        .flatMap { persistedSchema ->
            val schema = CDMAnswerMultiChoice.SCHEMA
            val currentVersion = CDMVersion.parse(schema.version)
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            // Schema name and class must both match; the version alone is not enough to accept the
            // document.
            val isSameType = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
            // A version string that fails to parse rejects the document, as does a newer major
            // version; a newer minor or patch under the same major is accepted.
            if (persistedVersion != null && currentVersion != null && isSameType &&
                persistedVersion.major <= currentVersion.major
            ) {
                // Documents from an older major or any older minor version are accepted;
                // updateJson is the single place where they are brought to the current shape
                // before field parsing.
                Recognised(updateJson(json, persistedVersion))
            } else {
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // Arguments are positional and must follow the constructor order; start, end,
                // belongsTo and _id are required lookups, so a missing one fails the parse while
                // every other field becomes null.
                CDMAnswerMultiChoice(
                    tryLookupOptionalElement("ref_Question")?.let { CDMOwnedIdentifier.fromJson(it) },
                    tryLookupOptionalElementArray("answer")?.map { Int.fromJson(it) },
                    tryLookupOptionalElement("supplementaryAnswer")?.let { String.fromJson(it) },
                    tryLookupOptionalElement("ref_QuestionnaireResponse")?.let { CDMOwnedIdentifier.fromJson(it) },
                    tryLookupOptionalElement("questionLanguage")?.let { String.fromJson(it) },
                    CDMDateTime.fromJson(tryLookupElement("start")),
                    CDMDateTime.fromJson(tryLookupElement("end")),
                    CDMRootIdentifier.fromJson(tryLookupElement("belongsTo")),
                    CDMRootIdentifier.fromJson(tryLookupElement("_id")),
                    tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                    tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                    tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                    tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
                )
            }
        }
}

/**
 * No migrations exist for this type, so the JSON is returned unchanged.
 */
fun CDMAnswerMultiChoice.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    // The version argument is unused while no migrations exist; new ones would key off it.
    return json
}
