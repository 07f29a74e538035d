/*
 * Defines CDMAnswerSingleChoice, a CDMAnswerNumeric whose question reference and id are narrowed
 * to this subclass and which carries its own SCHEMA. Equality, hashing and toJson all cover the
 * same fields plus the schema. Java serialization goes through the JSON form. Two companion
 * extensions read JSON back. fromJson relies on the generic CDM.fromJson to decide the type.
 * fromJsonStrict checks the stored schema and version, passes the map through updateJson, and then
 * builds the object field by field.
 */
package com.privario.cdm

public open class CDMAnswerSingleChoice(
    refQuestion: CDMOwnedIdentifier<out CDMQuestionSingleChoice>? = null,
    answer: Int? = null,
    supplementaryAnswer: String? = null,
    refQuestionnaireResponse: CDMOwnedIdentifier<out CDMQuestionnaireResponse>? = null,
    questionLanguage: String? = null,
    start: CDMDateTime,
    end: CDMDateTime,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>,
    id: CDMRootIdentifier<out CDMAnswerSingleChoice>,
    rev: String? = null,
    lastModified: CDMValue<out CDMAuditData>? = null,
    originator: CDMValue<out CDMAuditData>? = null,
    documentState: CDMEnumValue<out CDMDocumentState>? = null): CDMAnswerNumeric(
    answer,
    supplementaryAnswer,
    refQuestionnaireResponse,
    questionLanguage,
    refQuestion,
    start,
    end,
    belongsTo,
    id,
    rev,
    lastModified,
    originator,
    documentState) {

    /**
     * The cast only narrows a generic type argument, which is erased at runtime, so it adds no
     * runtime check on what the identifier refers to.
     */
    override val refQuestion = refQuestion as CDMOwnedIdentifier<CDMQuestionSingleChoice>?

    override val id: CDMRootIdentifier<CDMAnswerSingleChoice> = id as CDMRootIdentifier<CDMAnswerSingleChoice>

    /**
     * Overriding schema makes equals, hashCode and toJson use this subclass's schema rather than
     * the parent's.
     */
    override val schema: CDMSchemaFor<CDMAnswerSingleChoice> = SCHEMA

    /**
     * These are the JSON key names that toJson writes. fromJsonStrict reads the same names as
     * string literals, so renaming a key here means changing it there too.
     */
    object Key {
        const val REF_QUESTION = "ref_Question"
        const val ANSWER = "answer"
        const val SUPPLEMENTARY_ANSWER = "supplementaryAnswer"
        const val REF_QUESTIONNAIRE_RESPONSE = "ref_QuestionnaireResponse"
        const val QUESTION_LANGUAGE = "questionLanguage"
        const val START = "start"
        const val END = "end"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

    /**
     * The exact runtime class must match. A CDMAnswerSingleChoice therefore never equals a plain
     * CDMAnswerNumeric or another subclass, even when every field is equal. After that check,
     * every field and the schema are compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMAnswerSingleChoice

        if (refQuestion != other.refQuestion) return false
        if (answer != other.answer) return false
        if (supplementaryAnswer != other.supplementaryAnswer) return false
        if (refQuestionnaireResponse != other.refQuestionnaireResponse) return false
        if (questionLanguage != other.questionLanguage) return false
        if (start != other.start) return false
        if (end != other.end) return false
        if (belongsTo != other.belongsTo) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        if (schema != other.schema) return false

        return true
    }

    /**
     * Folds the same fields as equals, in the same order, using a multiplier of 31, with null
     * counting as 0. Equal objects therefore hash equally. Any field added to equals must also be
     * added here.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (refQuestion?.hashCode() ?: 0)
        result = 31 * result + (answer?.hashCode() ?: 0)
        result = 31 * result + (supplementaryAnswer?.hashCode() ?: 0)
        result = 31 * result + (refQuestionnaireResponse?.hashCode() ?: 0)
        result = 31 * result + (questionLanguage?.hashCode() ?: 0)
        result = 31 * result + start.hashCode()
        result = 31 * result + end.hashCode()
        result = 31 * result + belongsTo.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * Every key is written, and absent optional values are stored as explicit nulls rather than
     * left out. Nested values use their own toJson.
     */
    override fun toJson(): Map<String, Any?> {
        val json = mutableMapOf<String, Any?>()

        json[Key.REF_QUESTION] = refQuestion?.toJson()
        json[Key.ANSWER] = answer
        json[Key.SUPPLEMENTARY_ANSWER] = supplementaryAnswer
        json[Key.REF_QUESTIONNAIRE_RESPONSE] = refQuestionnaireResponse?.toJson()
        json[Key.QUESTION_LANGUAGE] = questionLanguage
        json[Key.START] = start.toJson()
        json[Key.END] = end.toJson()
        json[Key.BELONGS_TO] = belongsTo.toJson()
        json[Key.ID] = id.toJson()
        json[Key.REV] = rev
        json[Key.LAST_MODIFIED] = lastModified?.toJson()
        json[Key.ORIGINATOR] = originator?.toJson()
        json[Key.DOCUMENT_STATE] = documentState?.toJson()
        json[Key.SCHEMA] = schema.toJson()

        return json
    }

    /**
     * Java serialization writes a CDMSerialised, holding the raw JSON string and the class name,
     * in place of this object's fields.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMAnswerSingleChoice")

    companion object {
        private const val serialVersionUID: Long = 1
        // fromJsonStrict checks the schema and class parts of this value for an exact match. From
        // the version, it compares only the major number.
        val SCHEMA: CDMSchemaFor<CDMAnswerSingleChoice> = CDMSchemaFor(
            "Privario",
            "Answer.Numeric.Single Choice",
            "1.0"
        )
    }
}

/**
 * Unlike fromJsonStrict, this does no version check of its own. Whatever entity CDM.fromJson
 * produces is accepted only if it is this class. Otherwise the raw json is kept as Unrecognised,
 * and the cause pairs the found entity's schema with SCHEMA.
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
 * Reads the stored schema first and checks compatibility before any field is parsed. Only accepted
 * maps go through updateJson and on to field construction.
 */
@Suppress("UNCHECKED_CAST")
fun CDMAnswerSingleChoice.Companion.fromJsonStrict(json: RawMap): CDMValue<CDMAnswerSingleChoice> =
    json.tryGetSchema().flatMap { persistedSchema: CDMSchema ->
        val schema = CDMAnswerSingleChoice.SCHEMA
        // A version that CDMVersion.parse cannot read comes back as null. A null on either side
        // makes the check below fail, so the map ends up Unrecognised.
        val currentVersion = CDMVersion.parse(schema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        val sameSchema = persistedSchema.schema == schema.schema &&
            persistedSchema.`class` == schema.`class`

        // Same schema with a major version no newer than ours can be upgraded
        if (persistedVersion != null && currentVersion != null && sameSchema &&
            persistedVersion.major <= currentVersion.major
        )
            // Older and equal major versions are both accepted. For example, a current major of 1
            // accepts a persisted major of 1 or 0, with any minor part, but a persisted major of 2
            // is rejected.
            Recognised(updateJson(json, fromSchemaVersion = persistedVersion))
        else
            Unrecognised(
                unrecognised = CDMUnrecognisedEntity(json),
                cause              = IncompatibleSchema(persistedSchema, schema)
            )
    }.flatMap { compatibleJson: RawMap ->
        compatibleJson.parseJsonCdmValue {
            // Non-null constructor fields (start, end, belongsTo, _id) use tryLookupElement.
            // Nullable ones use the optional lookups, so a missing key gives null through ?.let.
            // lastModified and originator are read as objects for CDMAuditData.fromJson.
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
 * Returns the map unchanged for every version, so any accepted older major version is parsed
 * exactly as stored.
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
