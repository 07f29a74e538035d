/*
 * Defines the slider kind of numeric questionnaire answer: a serialisable entity with value
 * equality and a JSON form keyed by the strings in Key. toJson builds the persisted map.
 * writeReplace serialises that map's raw JSON string inside a CDMSerialised tagged with the class
 * name. fromJson goes through the generic CDM parser and rejects any result that is not a
 * CDMAnswerSlider. fromJsonStrict checks the persisted schema and major version against SCHEMA,
 * passes the map through updateJson, and then reads each field itself. copy builds a new instance
 * with selected fields replaced.
 */
package com.privario.cdm

/**
 * See [CDMAnswer].
 *
 * @property refQuestion Reference to [CDMQuestionSlider]
 * @property refQuestionnaireResponse Reference to [CDMQuestionnaireResponse]
 */
open class CDMAnswerSlider(
    refQuestion: CDMOwnedIdentifier<out CDMQuestionSlider>? = null,
    answer: Int? = null,
    supplementaryAnswer: String? = null,
    refQuestionnaireResponse: CDMOwnedIdentifier<out CDMQuestionnaireResponse>? = null,
    questionLanguage: String? = null,
    start: CDMDateTime,
    end: CDMDateTime,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>,
    id: CDMRootIdentifier<out CDMAnswerSlider>,
    rev: String? = null,
    lastModified: CDMValue<out CDMAuditData>? = null,
    originator: CDMValue<out CDMAuditData>? = null,
    documentState: CDMEnumValue<out CDMDocumentState>? = null
) : CDMAnswerNumeric (

    refQuestion = refQuestion,
    answer = answer,
    supplementaryAnswer = supplementaryAnswer,
    questionLanguage = questionLanguage,
    refQuestionnaireResponse = refQuestionnaireResponse,

    start = start,
    end = end,
    belongsTo = belongsTo,
    id = id,
    rev = rev,
    lastModified = lastModified,
    originator = originator,
    documentState = documentState
) {


    /**
     * SCHEMA is the value of every instance's schema property, and fromJson and fromJsonStrict
     * compare persisted schemas against it.
     */
    companion object {
        /**
         * This is the Java serialisation stream version for this class; it is kept even though
         * writeReplace puts a CDMSerialised into the stream in its place.
         */
        private const val serialVersionUID: Long = 1L

        /**
         * The schema for this class
         */
        val SCHEMA: CDMSchemaFor<CDMAnswerSlider> = CDMSchemaFor("Privario", "Answer.Numeric.Slider", "1.0")
    }

    /**************************************************************************
     * Properties
     **************************************************************************/
    object Key {
        /**
         * Each key is used both when writing in toJson and when reading in fromJsonStrict, so
         * changing a string changes the persisted format and stops older documents from being
         * read.
         */
        const val REF_QUESTION: String = "ref_Question"
        const val ANSWER: String = "answer"
        const val SUPPLEMENTARY_ANSWER: String = "supplementaryAnswer"
        const val REF_QUESTIONNAIRE_RESPONSE: String = "ref_QuestionnaireResponse"
        const val QUESTION_LANGUAGE = "questionLanguage"

        const val START: String = "start"
        const val END: String = "end"
        const val BELONGS_TO: String = "belongsTo"
        /**
         * The id and revision are stored under keys with a leading underscore, unlike the other
         * fields.
         */
        const val ID: String = "_id"
        const val REV: String = "_rev"
        const val LAST_MODIFIED: String = "lastModified"
        const val ORIGINATOR: String = "originator"
        const val DOCUMENT_STATE: String = "documentState"
        const val SCHEMA: String = "schema"
    }

    //region Entity Properties
    /**
     * Reference to the [CDMQuestionSlider] that this answer is for
     */
    final override val refQuestion: CDMOwnedIdentifier<out CDMQuestionSlider>?

    /**
     * This entity's globally unique identifier
     */
    final override val id: CDMRootIdentifier<out CDMAnswerSlider>


    /**
     * Because it is set from the companion, the schema is the same for every instance built by
     * this class, yet it still takes part in equals and hashCode.
     */
    override val schema: CDMSchemaFor<out CDMAnswerSlider> = SCHEMA

    /**
     * The overrides narrow the types of refQuestion and id to the slider question and to this
     * class; they are given the same values that were passed up to CDMAnswerNumeric.
     */
    init {
        this.refQuestion = refQuestion
        this.id = id
    }

    //endregion

    /**************************************************************************
     * Overridden Methods
     **************************************************************************/

    //region equals()
    override fun equals(other: Any?): Boolean {
        // The identity check is only a shortcut; the field comparisons below give the same result
        // for the same object.
        if (this === other) return true
        // Comparing runtime classes rather than using an is-check means an instance of a subclass
        // of this open class never equals a plain CDMAnswerSlider, which keeps equals symmetric.
        if (javaClass != other?.javaClass) return false

        other as CDMAnswerSlider

        // Every field counts, including rev, lastModified and originator, so two states of the
        // same id with different revisions are not equal.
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

        // Schema is compared last; it only differs if a subclass overrides it.
        if (schema != other.schema) return false

        return true
    }
    //endregion

    //region hashCode()
    override fun hashCode(): Int {
        // The fields are folded in the same order as in equals, and a null counts as 0. For
        // example, a null refQuestion gives 0, then answer 5 gives 31 * 0 + 5 = 5, and that value
        // is multiplied by 31 before the next field is added.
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
        // Any field added to equals has to be added here too, or equal objects could hash
        // differently.
        result = 31 * result + schema.hashCode()

        return result
    }
    //endregion

    //region toJson
    override fun toJson(): JsonObject {
        // Optional fields that are null are still put into the map with a null value rather than
        // left out, so every key in Key appears in the output.
        @Suppress("DuplicatedCode")
        return mapOf(
            Key.REF_QUESTION to refQuestion?.toJson(),
            Key.ANSWER to answer,
            Key.SUPPLEMENTARY_ANSWER to supplementaryAnswer,
            Key.REF_QUESTIONNAIRE_RESPONSE to refQuestionnaireResponse?.toJson(),
            Key.QUESTION_LANGUAGE to questionLanguage,

            Key.START to start.toJson(),
            Key.END to end.toJson(),
            Key.BELONGS_TO to belongsTo.toJson(),
            Key.ID to id.toJson(),
            Key.REV to rev,
            Key.LAST_MODIFIED to lastModified?.toJson(),
            Key.ORIGINATOR to originator?.toJson(),

            Key.DOCUMENT_STATE to documentState?.toJson(),

            Key.SCHEMA to schema.toJson()
        )
    }
    //endregion

    //region writeReplace()
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMAnswerSlider")
    //endregion
}

/**
 * Any type that CDM.fromJson returns other than CDMAnswerSlider or one of its subclasses is
 * wrapped as Unrecognised. The wrapper keeps the original json and pairs the schema that was found
 * with this class's SCHEMA.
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
                // A subclass instance passes the is-check and is returned as it is.
                it.asCDMValue
            }
        }
}

/**
 * Unlike fromJson, this reads the schema from the map first and builds the object field by field,
 * so only this class's own layout is accepted.
 */
fun CDMAnswerSlider.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMAnswerSlider> {
    return json.tryGetSchema()
        .flatMap { persistedSchema ->
            val schemaToBeParsed: CDMSchema = CDMAnswerSlider.SCHEMA
            // Either version can fail to parse; a null on either side sends the map to the
            // Unrecognised branch.
            val currentVersion = CDMVersion.parse(schemaToBeParsed.version)
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            // The schema name and class must both match, while the version is checked separately
            // below.
            val isSameSchema = persistedSchema.schema == schemaToBeParsed.schema &&
                persistedSchema.`class` == schemaToBeParsed.`class`

            // Only the same schema with a major version not newer than the current one can be parsed
            if (persistedVersion != null && currentVersion != null && isSameSchema &&
                persistedVersion.major <= currentVersion.major
            ) {
                // A newer minor version is accepted. With the current version at 1.0, a persisted
                // major of 0 or 1 passes, while a major of 2 falls into the Unrecognised branch.
                Recognised(updateJson(json, persistedVersion))
            } else {
                // The untouched input map is kept so the caller can still hold on to the document
                // it could not read.
                Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(persistedSchema, schemaToBeParsed)
                )
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // start, end, belongsTo and id are read with tryLookupElement because their
                // constructor parameters are non-null; the other fields use optional lookups.
                // lastModified and originator are looked up as objects before being passed to
                // CDMAuditData.fromJson.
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
 * It is only called by fromJsonStrict after the schema and major-version check, so it only
 * receives maps that passed that check, together with the version they were persisted at.
 */
fun CDMAnswerSlider.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> {
    // No transformations are applied; the json is returned unchanged.
    return json
}

/**
 * Each parameter defaults to the current value, so a call that names only answer gives an
 * otherwise equal instance. rev is copied unchanged unless it is passed, and schema has no
 * parameter because the constructor always sets it to SCHEMA.
 */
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
    // A new object is always built here; the receiver is left unchanged.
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
