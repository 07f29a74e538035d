package com.privario.cdm

/**
 * Parses any entity through CDM and reports an IncompatibleSchema result when it resolves to some
 * other type, keeping the raw json for later use.
 */
@Suppress("UNCHECKED_CAST")
fun CDMAnswerSingleChoice.Companion.fromJson(json: RawMap): CDMValue<CDMAnswerSingleChoice> =
    CDM.fromJson(json).flatMap { entity: CDMTypedEntity ->
        when (entity) {
            is CDMAnswerSingleChoice -> entity.asCDMValue
            else                     ->
                Unrecognised(
                    unrecognised = CDMUnrecognisedEntity(json),
                    cause              = IncompatibleSchema(entity.schema, CDMAnswerSingleChoice.SCHEMA)
                )
        }
    }

/**
 * Checks the stored schema before parsing, so a document written under a different class or a
 * newer major version is returned as Unrecognised with the raw json.
 */
@Suppress("UNCHECKED_CAST")
fun CDMAnswerSingleChoice.Companion.fromJsonStrict(json: RawMap): CDMValue<CDMAnswerSingleChoice> =
    json.tryGetSchema().flatMap { persistedSchema: CDMSchema ->
        val schema = CDMAnswerSingleChoice.SCHEMA
        // CDMVersion.parse may return null, which the check below treats as an incompatible schema
        // rather than an error.
        val currentVersion = CDMVersion.parse(schema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        // Both the schema name and the class must match; a matching version alone does not make a
        // document compatible.
        val sameSchema = persistedSchema.schema == schema.schema &&
            persistedSchema.`class` == schema.`class`

        // Same schema with a major version no newer than ours can be upgraded
        if (persistedVersion != null && currentVersion != null && sameSchema &&
            persistedVersion.major <= currentVersion.major
        )
            // The major version of the stored schema must be no newer than ours, so older or
            // same-major documents are passed through updateJson before parsing; an unparseable
            // version on either side is treated as incompatible.
            Recognised(updateJson(json, fromSchemaVersion = persistedVersion))
        else
            Unrecognised(
                unrecognised = CDMUnrecognisedEntity(json),
                cause              = IncompatibleSchema(persistedSchema, schema)
            )
    }.flatMap { compatibleJson: RawMap ->
        compatibleJson.parseJsonCdmValue {
            // start, end, belongsTo and _id are required keys, while every other field is optional
            // and stays null when absent.
            CDMAnswerSingleChoice(
                refQuestion = tryLookupOptionalElement("ref_Question")?.let { CDMOwnedIdentifier.fromJson(it) },
                answer = tryLookupOptionalElement("answer")?.let { Int.fromJson(it) },
                supplementaryAnswer = tryLookupOptionalElement("supplementaryAnswer")?.let { String.fromJson(it) },
                refQuestionnaireResponse = tryLookupOptionalElement("ref_QuestionnaireResponse")
                    ?.let { CDMOwnedIdentifier.fromJson(it) },
                questionLanguage = tryLookupOptionalElement("questionLanguage")?.let { String.fromJson(it) },
                start = CDMDateTime.fromJson(tryLookupElement("start")),
                end = CDMDateTime.fromJson(tryLookupElement("end")),
                belongsTo = CDMRootIdentifier.fromJson(tryLookupElement("belongsTo")),
                id = CDMRootIdentifier.fromJson(tryLookupElement("_id")),
                rev = tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                lastModified = tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                originator = tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                documentState = tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
            )
        }
    }

/**
 * Returns the map unchanged for every persisted version, since only one schema version is defined
 * so far.
 */
internal fun CDMAnswerSingleChoice.Companion.updateJson(
    json: RawMap,
    fromSchemaVersion: CDMVersion
): RawMap = json

/**
 * Extension function to make immutability easier in Kotlin
 */
internal fun CDMAnswerSingleChoice.copy(
    refQuestion: CDMOwnedIdentifier<out CDMQuestionSingleChoice>? = this.refQuestion,
    answer: Int? = this.answer,
    supplementaryAnswer: String? = this.supplementaryAnswer,
    refQuestionnaireResponse: CDMOwnedIdentifier<out CDMQuestionnaireResponse>? = this.refQuestionnaireResponse,
    questionLanguage: String? = this.questionLanguage,
    start: CDMDateTime = this.start,
    end: CDMDateTime = this.end,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<out CDMAnswerSingleChoice> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<out CDMAuditData>? = this.lastModified,
    originator: CDMValue<out CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<out CDMDocumentState>? = this.documentState
): CDMAnswerSingleChoice = CDMAnswerSingleChoice(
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
