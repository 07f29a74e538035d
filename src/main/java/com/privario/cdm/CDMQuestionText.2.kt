package com.privario.cdm

/**
 * Every parameter defaults to the receiver's current value, so a call names only the fields it
 * changes. The lists and identifiers are passed by reference into the new instance.
 */
fun CDMQuestionText.copy(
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
    id: CDMRootIdentifier<CDMQuestionText> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMQuestionText =
    CDMQuestionText(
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

/**
 * Parses with the generic entity decoder and only then narrows the type. A document that is valid
 * but of another class becomes Unrecognised with an IncompatibleSchema naming both schemas, not a
 * cast failure.
 */
fun CDMQuestionText.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMQuestionText> =
    CDM.fromJson(json).flatMap {
        (it as? CDMQuestionText)?.let { it.asCDMValue }
            ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, CDMQuestionText.SCHEMA))
    }

/**
 * The version argument is taken but not used, so documents of any accepted version pass through
 * unchanged.
 */
fun CDMQuestionText.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> =
    // No migrations between schema versions yet
    json

fun CDMQuestionText.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMQuestionText> =
    JsonExtensions.tryGetSchema(json).flatMap {
        // A version string that fails to parse gives null here, and that sends the document to the
        // Unrecognised branch below.
        val version = CDMVersion.parse(SCHEMA.version)
        val fromVersion = CDMVersion.parse(it.version)

        // Only the major version is compared. An older or equal major version is accepted, so
        // "1.7" is read when SCHEMA is "1.0", while "2.0" is rejected.
        if (fromVersion != null && version != null &&
            it.schema == SCHEMA.schema && it.`class` == SCHEMA.`class` &&
            fromVersion.major <= version.major
        ) {
            // Migration runs before field parsing, so the parser only ever sees the current shape.
            Recognised(updateJson(json, fromVersion))
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it, SCHEMA))
        }
    }.flatMap { json ->
        JsonExtensions.parseJsonCdmValue(json) {
            // Only belongsTo and _id are looked up as required. Every other key is optional and
            // becomes null when absent.
            CDMQuestionText(
                questionText = JsonExtensions.tryLookupOptionalObject(
                    this,
                    "questionText"
                )?.let { CDMString.fromJson(it) },
                refQuestionMedia = JsonExtensions.tryLookupOptionalElement(this, "ref_QuestionMedia")?.let { CDMOwnedIdentifier.fromJson(it) },
                instructionText = JsonExtensions.tryLookupOptionalObject(
                    this,
                    "instructionText"
                )?.let { CDMString.fromJson(it) },
                supplementaryText = JsonExtensions.tryLookupOptionalObject(
                    this,
                    "supplementaryText"
                )?.let { CDMString.fromJson(it) },
                supplementaryCondition = JsonExtensions.tryLookupOptionalElementArray(this, "supplementaryCondition")?.map { Int.fromJson(it) },
                flagCondition = JsonExtensions.tryLookupOptionalElementArray(this, "flagCondition")?.map { Int.fromJson(it) },
                refRelatesTo = JsonExtensions.tryLookupOptionalElement(this, "ref_RelatesTo")?.let { CDMOwnedIdentifier.fromJson(it) },
                name = JsonExtensions.tryLookupOptionalObject(this, "name")?.let { CDMString.fromJson(it) },
                refNameMedia = JsonExtensions.tryLookupOptionalElement(this, "ref_NameMedia")?.let { CDMOwnedIdentifier.fromJson(it) },
                belongsTo = CDMRootIdentifier.fromJson(JsonExtensions.tryLookupElement(this, "belongsTo")),
                id = CDMRootIdentifier.fromJson(JsonExtensions.tryLookupElement(this, "_id")),
                rev = JsonExtensions.tryLookupOptionalElement(this, "_rev")?.let { String.fromJson(it) },
                lastModified = JsonExtensions.tryLookupOptionalObject(
                    this,
                    "lastModified"
                )?.let { CDMAuditData.fromJson(it) },
                originator = JsonExtensions.tryLookupOptionalObject(
                    this,
                    "originator"
                )?.let { CDMAuditData.fromJson(it) },
                documentState = JsonExtensions.tryLookupOptionalElement(
                    this,
                    "documentState"
                )?.let { CDMDocumentState.fromJson(it) }
            )
        }
    }
