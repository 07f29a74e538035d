/*
 * Models a recorded binary answer to a question and converts it to and from a JSON-style map. The
 * class gives value equality and hashing over every field plus its schema, builds its JSON from
 * the `Key` constants, and hands Java serialisation a `CDMSerialised` wrapper around that JSON
 * string. Two companion extensions read maps back. `fromJson` decodes through the generic
 * `CDM.fromJson` and then checks the resulting type. `fromJsonStrict` first checks the persisted
 * schema, passes the map through `updateJson`, and then reads each key itself.
 */
package com.privario.cdm

/**
 * `refQuestion` and `id` are overridden with narrower generic types and are also passed up to
 * `CDMAnswerNumeric`. That superclass takes its arguments in a different order from this
 * constructor: `refQuestion` goes after `questionLanguage`.
 */
open class CDMAnswerBinary(
    override val refQuestion: CDMOwnedIdentifier<CDMQuestionBinary>? = null,
    answer: Int? = null,
    supplementaryAnswer: String? = null,
    refQuestionnaireResponse: CDMOwnedIdentifier<CDMQuestionnaireResponse>? = null,
    questionLanguage: String? = null,
    start: CDMDateTime,
    end: CDMDateTime,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMAnswerBinary>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMAnswerNumeric(answer, supplementaryAnswer, refQuestionnaireResponse, questionLanguage, refQuestion, start, end, belongsTo, id, rev, lastModified, originator, documentState) {

    /**
     * Every instance reports the shared `SCHEMA` object, so JSON output, `equals` and the strict
     * reader all see the same schema name, class and version.
     */
    override val schema: CDMSchemaFor<CDMAnswerBinary> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing `javaClass`, not using `is`, means an instance of a subclass of this open
        // class never equals a plain `CDMAnswerBinary`, so `equals` stays symmetric.
        if (javaClass != other?.javaClass) return false

        other as CDMAnswerBinary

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
        // The schema is compared too, so a subclass that overrides `schema` is told apart even
        // when all the data fields match.
        if (schema != other.schema) return false

        return true
    }

    /**
     * Hashes the same fields in the same order as `equals`, with a null counting as 0, so equal
     * objects hash alike. For example, with `refQuestion` null and `answer` 1, the result is 0 and
     * then 31 * 0 + 1 = 1 before the next field is mixed in.
     */
    override fun hashCode(): Int {
        var result = refQuestion?.hashCode() ?: 0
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
     * Optional fields that are null stay in the map as keys with a null value rather than being
     * left out. Nested identifiers, dates and audit values are turned into JSON by their own
     * `toJson`.
     */
    override fun toJson(): Map<String, Any?> =
        mapOf(
            Key.REF_QUESTION to this.refQuestion?.toJson(),
            Key.ANSWER to this.answer,
            Key.SUPPLEMENTARY_ANSWER to this.supplementaryAnswer,
            Key.REF_QUESTIONNAIRE_RESPONSE to this.refQuestionnaireResponse?.toJson(),
            Key.QUESTION_LANGUAGE to this.questionLanguage,
            Key.START to this.start.toJson(),
            Key.END to this.end.toJson(),
            Key.BELONGS_TO to this.belongsTo.toJson(),
            Key.ID to this.id.toJson(),
            Key.REV to this.rev,
            Key.LAST_MODIFIED to this.lastModified?.toJson(),
            Key.ORIGINATOR to this.originator?.toJson(),
            Key.DOCUMENT_STATE to this.documentState?.toJson(),
            Key.SCHEMA to this.schema.toJson()
        )

    /**
     * Java serialisation writes the returned `CDMSerialised` in place of this object; it holds the
     * raw JSON text and the class name.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMAnswerBinary")

    /**
     * Constants holding well know keys for [CDMAnswerBinary].
     */
    object Key {
        // `toJson` and `fromJsonStrict` both use these constants, so renaming one changes the
        // stored key on write and on read together.
        const val REF_QUESTION: String = "ref_Question"
        const val ANSWER: String = "answer"
        const val SUPPLEMENTARY_ANSWER: String = "supplementaryAnswer"
        const val REF_QUESTIONNAIRE_RESPONSE: String = "ref_QuestionnaireResponse"
        const val QUESTION_LANGUAGE: String = "questionLanguage"
        const val START: String = "start"
        const val END: String = "end"
        const val BELONGS_TO: String = "belongsTo"
        const val ID: String = "_id"
        const val REV: String = "_rev"
        const val LAST_MODIFIED: String = "lastModified"
        const val ORIGINATOR: String = "originator"
        const val DOCUMENT_STATE: String = "documentState"
        const val SCHEMA: String = "schema"
    }

    companion object {
        /**
         * Kept fixed so that Java-serialised forms stay readable after the class changes.
         */
        private const val serialVersionUID: Long = 1L

        /**
         * The [CDMSchemaFor] associated with [CDMAnswerBinary].
         */
        val SCHEMA: CDMSchemaFor<CDMAnswerBinary> = CDMSchemaFor("Privario", "Answer.Numeric.Binary", "1.0")
    }
}

/**
 * Acts like a data-class copy: any argument not given keeps the current value. The schema is not a
 * parameter, so every copy carries `SCHEMA`.
 */
@Suppress("LongParameterList")
fun CDMAnswerBinary.copy(
    refQuestion: CDMOwnedIdentifier<CDMQuestionBinary>? = this.refQuestion,
    answer: Int? = this.answer,
    supplementaryAnswer: String? = this.supplementaryAnswer,
    refQuestionnaireResponse: CDMOwnedIdentifier<CDMQuestionnaireResponse>? = this.refQuestionnaireResponse,
    questionLanguage: String? = this.questionLanguage,
    start: CDMDateTime = this.start,
    end: CDMDateTime = this.end,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMAnswerBinary> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMAnswerBinary =
    CDMAnswerBinary(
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
 * The generic decoder picks the entity type from the map. If the decoded entity is a different
 * type, the result is `Unrecognised`, wrapping the raw map and pairing that entity's schema with
 * this one.
 */
@Suppress("LongParameterList")
fun CDMAnswerBinary.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMAnswerBinary> =
    CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMAnswerBinary)?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(entity.schema, CDMAnswerBinary.SCHEMA)
            )
    }

/**
 * Unlike `fromJson`, this checks the schema before reading any field.
 */
@Suppress("LongParameterList")
fun CDMAnswerBinary.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMAnswerBinary> =
    json.tryGetSchema()
        .flatMap { persistedSchema ->
            val schema = CDMAnswerBinary.SCHEMA
            // A version string that `CDMVersion.parse` returns as null sends the document down the
            // `Unrecognised` branch.
            val currentVersion = CDMVersion.parse(schema.version)
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            // Only the schema and class names must match; versions are judged separately by their
            // major number.
            val isSameSchema = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
            // Documents from an older or equal major version can be upgraded to the current layout
            if (persistedVersion != null && currentVersion != null && isSameSchema && persistedVersion.major <= currentVersion.major) {
                // For example, a persisted major of 1 against a current major of 1 passes, so the
                // map is upgraded and then parsed. A persisted major of 2 against a current major
                // of 1 fails `2 <= 1` and lands below.
                Recognised(CDMAnswerBinary.updateJson(json, persistedVersion))
            } else {
                // The untouched input map is kept so the caller still holds the full document.
                Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(persistedSchema, schema)
                )
            }
        }.flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // `start`, `end`, `belongsTo` and `id` are read with `tryLookupElement`. Every
                // other field is read with an optional lookup and becomes null when its key is
                // absent.
                val refQuestion: CDMOwnedIdentifier<CDMQuestionBinary>? = tryLookupOptionalElement(CDMAnswerBinary.Key.REF_QUESTION)?.let(CDMOwnedIdentifier.Companion::fromJson)
                val answer: Int? = tryLookupOptionalElement(CDMAnswerBinary.Key.ANSWER)?.let { Int.fromJson(it) }
                val supplementaryAnswer: String? = tryLookupOptionalElement(CDMAnswerBinary.Key.SUPPLEMENTARY_ANSWER)?.let { String.fromJson(it) }
                val refQuestionnaireResponse: CDMOwnedIdentifier<CDMQuestionnaireResponse>? = tryLookupOptionalElement(CDMAnswerBinary.Key.REF_QUESTIONNAIRE_RESPONSE)?.let(CDMOwnedIdentifier.Companion::fromJson)
                val questionLanguage: String? = tryLookupOptionalElement(CDMAnswerBinary.Key.QUESTION_LANGUAGE)?.let { String.fromJson(it) }
                val start: CDMDateTime = CDMDateTime.fromJson(tryLookupElement(CDMAnswerBinary.Key.START))
                val end: CDMDateTime = CDMDateTime.fromJson(tryLookupElement(CDMAnswerBinary.Key.END))
                val belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = CDMRootIdentifier.fromJson(tryLookupElement(CDMAnswerBinary.Key.BELONGS_TO))
                val id: CDMRootIdentifier<CDMAnswerBinary> = CDMRootIdentifier.fromJson(tryLookupElement(CDMAnswerBinary.Key.ID))
                val rev: String? = tryLookupOptionalElement(CDMAnswerBinary.Key.REV)?.let { String.fromJson(it) }
                // The audit fields are read as objects, and their decoded `CDMValue` is stored
                // without being unwrapped.
                val lastModified: CDMValue<CDMAuditData>? = tryLookupOptionalObject(CDMAnswerBinary.Key.LAST_MODIFIED)?.let { CDMAuditData.fromJson(it) }
                val originator: CDMValue<CDMAuditData>? = tryLookupOptionalObject(CDMAnswerBinary.Key.ORIGINATOR)?.let { CDMAuditData.fromJson(it) }
                val documentState: CDMEnumValue<CDMDocumentState>? = tryLookupOptionalElement(CDMAnswerBinary.Key.DOCUMENT_STATE)?.let { CDMDocumentState.fromJson(it) }
                // Named arguments keep the mapping right even though the constructor and
                // superclass orders differ.
                CDMAnswerBinary(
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
        }

/**
 * Returns the input map unchanged for every version. It is the step `fromJsonStrict` runs on each
 * accepted document before reading fields.
 */
fun CDMAnswerBinary.Companion.updateJson(
    json: Map<String, Any>,
    fromSchemaVersion: CDMVersion
): Map<String, Any> =
    json
