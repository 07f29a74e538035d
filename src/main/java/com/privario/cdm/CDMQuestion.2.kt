package com.privario.cdm

/**
 * Creates a new copy of this [CDMQuestion] with updated values.
 *
 * Known question subtypes are copied through their own `copy`, keeping their specific fields.
 */
public fun CDMQuestion.copy(
    questionText: CDMValue<CDMString>? = this.questionText,
    refQuestionMedia: CDMOwnedIdentifier<CDMMedia>? = this.refQuestionMedia,
    instructionText: CDMValue<CDMString>? = this.instructionText,
    supplementaryText: CDMValue<CDMString>? = this.supplementaryText,
    supplementaryCondition: List<Int>? = this.supplementaryCondition,
    flagCondition: List<Int>? = this.flagCondition,
    refRelatesTo: CDMOwnedIdentifier<CDMOwnedEntity>? = this.refRelatesTo,
    name: CDMValue<CDMString>? = this.name,
    refNameMedia: CDMOwnedIdentifier<CDMMedia>? = this.refNameMedia,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMQuestion> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
) = when (this) {
    is CDMQuestionSlider -> copy(
        maxVal, defaultVal, labels, anchored, anchorLabel, previousAnswerComparitiveFlagCondition,
        questionText = questionText,
        refQuestionMedia = refQuestionMedia,
        instructionText = instructionText,
        supplementaryText = supplementaryText,
        supplementaryCondition = supplementaryCondition,
        flagCondition = flagCondition,
        refRelatesTo = refRelatesTo,
        name = name,
        refNameMedia = refNameMedia,
        belongsTo = belongsTo,
        id = id.value.toCdmIdentifier(),
        rev = rev,
        lastModified = lastModified,
        originator = originator,
        documentState = documentState
    )
    is CDMQuestionText -> copy(
        questionText, refQuestionMedia, instructionText, supplementaryText, supplementaryCondition,
        flagCondition, refRelatesTo, name, refNameMedia, belongsTo, id.value.toCdmIdentifier(), rev, lastModified,
        originator, documentState
    )
    is CDMQuestionSingleChoice -> copy(
        options = options,
        questionText = questionText,
        refQuestionMedia = refQuestionMedia,
        instructionText = instructionText,
        supplementaryText = supplementaryText,
        supplementaryCondition = supplementaryCondition,
        flagCondition = flagCondition,
        refRelatesTo = refRelatesTo,
        name = name,
        refNameMedia = refNameMedia,
        belongsTo = belongsTo,
        id = id.value.toCdmIdentifier(),
        rev = rev,
        lastModified = lastModified,
        originator = originator,
        documentState = documentState
    )
    else -> CDMQuestion(
        questionText,
        refQuestionMedia,
        instructionText,
        supplementaryText,
        supplementaryCondition,
        flagCondition,
        refRelatesTo,
        name,
        refNameMedia,
        belongsTo,
        id,
        rev,
        lastModified,
        originator,
        documentState
    )
}

/**
 * Attempts to parse a new instance of [CDMQuestion] based on the [json].
 *
 * If the parsed entity is not a [CDMQuestion], an [Unrecognised] value with an [IncompatibleSchema] error is returned.
 */
public fun CDMQuestion.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMQuestion> {
    // Dispatch goes through the general CDM parser, so a JSON for any question subtype comes back
    // as that subtype. Any other entity type becomes Unrecognised, keeping the original json.
    return CDM.fromJson(json).flatMap {
        when (it) {
            is CDMQuestion -> it.asCDMValue
            else -> Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(it.schema, CDMQuestion.SCHEMA)
            )
        }
    }
}

/**
 * Attempts to parse a new instance of [CDMQuestion] based on the [json].
 *
 * Verifies schema information before parsing the actual object type.
 *
 * If the schema is not compatible, an [Unrecognised] value with an [IncompatibleSchema] error is returned.
 */
public fun CDMQuestion.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMQuestion> {
    // A missing or unreadable schema block is passed through by flatMap as the failure from
    // tryGetSchema, so the object is never parsed.
    return json.tryGetSchema().flatMap { jsonSchema ->
        val expectedSchema = CDMQuestion.SCHEMA
        val expectedVersion = CDMVersion.parse(expectedSchema.version)
        val jsonVersion = CDMVersion.parse(jsonSchema.version)
        // Schema name and class must match exactly. A version string that does not parse makes the
        // schema incompatible instead of throwing.
        val isCompatibleSchema = jsonSchema.schema == expectedSchema.schema
                && jsonSchema.`class` == expectedSchema.`class`
                && jsonVersion != null
                && expectedVersion != null
                && jsonVersion.major <= expectedVersion.major

        when {
            // The `!!` cannot fail here, because isCompatibleSchema is only true when jsonVersion
            // is non-null. Migration starts from the document's own version, not the expected one.
            isCompatibleSchema -> Recognised(CDMQuestion.updateJson(json, jsonVersion!!))
            else -> Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(jsonSchema, expectedSchema)
            )
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // Unlike fromJson, this always builds a plain CDMQuestion. Subtype fields such as
            // slider or choice options are not read, even when the JSON describes a subtype.
            CDMQuestion(
                questionText = tryLookupOptionalObject("questionText")?.let {
                    CDMString.fromJson(it)
                },
                refQuestionMedia = tryLookupOptionalElement("ref_QuestionMedia")?.let {
                    // Reference fields are read as raw elements, while text and audit fields are
                    // read as nested objects. The "ref_" key spelling differs from the property
                    // names.
                    CDMOwnedIdentifier.fromJson(it)
                },
                instructionText = tryLookupOptionalObject("instructionText")?.let {
                    CDMString.fromJson(it)
                },
                supplementaryText = tryLookupOptionalObject("supplementaryText")?.let {
                    CDMString.fromJson(it)
                },
                supplementaryCondition = tryLookupOptionalElementArray("supplementaryCondition")?.let {
                    // Every element must convert to Int. A null or absent array leaves the field
                    // null, which is different from an empty list.
                    it.map { value -> Int.fromJson(value) }
                },
                flagCondition = tryLookupOptionalElementArray("flagCondition")?.let {
                    it.map { value -> Int.fromJson(value) }
                },
                refRelatesTo = tryLookupOptionalElement("ref_RelatesTo")?.let {
                    CDMOwnedIdentifier.fromJson(it)
                },
                name = tryLookupOptionalObject("name")?.let {
                    CDMString.fromJson(it)
                },
                refNameMedia = tryLookupOptionalElement("ref_NameMedia")?.let {
                    CDMOwnedIdentifier.fromJson(it)
                },
                belongsTo = CDMRootIdentifier.fromJson(tryLookupElement("belongsTo")),
                id = CDMRootIdentifier.fromJson(tryLookupElement("_id")),
                rev = tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                lastModified = tryLookupOptionalObject("lastModified")?.let {
                    CDMAuditData.fromJson(it)
                },
                originator = tryLookupOptionalObject("originator")?.let {
                    CDMAuditData.fromJson(it)
                },
                documentState = tryLookupOptionalElement("documentState")?.let {
                    CDMDocumentState.fromJson(it)
                }
            )
        }
    }
}

/**
 * Updates a schema's [json] from [fromSchemaVersion]; no migrations exist, so [json] is returned unchanged.
 */
public fun CDMQuestion.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> {
    // Returned unchanged for every version. A migration for an older major version must be added
    // here, because fromJsonStrict accepts older majors.
    return json
}
