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


    companion object {
        /**
         * Kept at 1 because Java serialization goes through writeReplace, which stores the JSON
         * string instead of the object's fields.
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
         * These key strings must match the names read back when parsing, or stored documents would
         * lose these fields.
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
         * Underscore-prefixed keys hold the document identifier and revision, kept separate from
         * the entity's own fields.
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
     * Fixed to this class's schema, so toJson always writes the slider schema and equals treats
     * subclasses with a different schema as unequal.
     */
    override val schema: CDMSchemaFor<out CDMAnswerSlider> = SCHEMA

    /**
     * Assigning the narrowed overrides here keeps refQuestion and id typed to the slider-specific
     * question and answer classes rather than the base types.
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
        if (this === other) return true
        // Compares exact runtime classes, so a subclass instance never equals a CDMAnswerSlider
        // even when every field matches.
        if (javaClass != other?.javaClass) return false

        other as CDMAnswerSlider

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

        // The schema takes part in equality as well, keeping equals consistent with the
        // schema-aware hashCode below.
        if (schema != other.schema) return false

        return true
    }
    //endregion

    //region hashCode()
    override fun hashCode(): Int {
        // Combines the same fields that equals compares, in the same order, with nulls
        // contributing 0; any field added to equals must be added here too.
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
    //endregion

    //region toJson
    override fun toJson(): JsonObject {
        // Null optional fields are still written as keys with null values rather than left out of
        // the map.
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
