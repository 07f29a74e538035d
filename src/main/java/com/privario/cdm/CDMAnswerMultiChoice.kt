/*
 * Represents an answer to a multiple-choice question as a document that stores the indexes of the
 * chosen options, plus optional free text and a question language. All values pass to the
 * CDMAnswer constructor, and the question reference, answer list and id are overridden with
 * narrower types. equals and hashCode cover the same fields plus the schema. toJson turns the
 * object into an ordered map keyed by the Key names. Java serialization goes through writeReplace,
 * which swaps the object for a CDMSerialised holding that JSON as a raw string and the class name.
 */
package com.privario.cdm

/**
 * Concrete type of the Multiple Choice Question response.
 *
 * Example JSON code block
 * ```
 * {
 *   "documentState": 1,
 *   "ref_Question": "def1234:12/q-solving-problems",
 *   "answer": [
 *     0
 *   ],
 *   "supplementaryAnswer": "free text",
 *   "ref_QuestionnaireResponse": "abc1234:12/ets-get-to-school",
 *   "questionLanguage": "en-GB",
 *   "belongsTo": "def1234",
 *   "_id": "12345678-1234-1234-1234-1234567890ab/cdm/answer-multichoice",
 *   "schema": "Privario/Answer.Multi Choice/1.0"
 * }
 * ```
 *
 */
open class CDMAnswerMultiChoice(
        /** daRef_Question **/
        override val refQuestion: CDMOwnedIdentifier<CDMQuestionMultiChoice>? = null,

        override val answer: List<Int>? = null,
        /**
         * Free text answer.
         */
        supplementaryAnswer: String? = null,
        /**
         * daRef_QuestionnaireResponse
         */
        refQuestionnaireResponse: CDMOwnedIdentifier<CDMQuestionnaireResponse>? = null,
        /**
         * The language used in the question identified by {@link #refQuestion}.
         */
        questionLanguage: String? = null,
        start: CDMDateTime,
        end: CDMDateTime,
        belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>,
        override val id: CDMRootIdentifier<CDMAnswerMultiChoice>,
        rev: String? = null,
        lastModified: CDMValue<CDMAuditData>? = null,
        originator: CDMValue<CDMAuditData>? = null,
        documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMAnswer(supplementaryAnswer, refQuestionnaireResponse, questionLanguage, refQuestion, answer, start, end, belongsTo, id, rev, lastModified, originator, documentState) {

    /**
     * Every instance points at the one SCHEMA object from the companion, so the schema check in
     * equals and hashCode matches for any two instances of this class.
     */
    override val schema: CDMSchemaFor<CDMAnswerMultiChoice> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is open, so comparing runtime classes keeps a subclass instance from ever
        // equalling a plain CDMAnswerMultiChoice, and the test gives the same result whichever
        // side is called.
        if (javaClass != other?.javaClass) return false

        // The class check above makes this cast succeed, and it lets the comparisons below read
        // the other object's fields.
        other as CDMAnswerMultiChoice

        if (refQuestion != other.refQuestion) return false
        // Lists compare element by element in order, so [0, 2] and [2, 0] are different answers.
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

    override fun hashCode(): Int {
        // It uses the same fields as equals, so equal objects give equal hashes, and a null field
        // adds 0. For example, with refQuestion null and answer [0], result is 0 after the first
        // step. It then becomes 31*0 + 31 = 31, since a List hash of [0] is 31*1 + 0.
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
     * LinkedHashMap keeps insertion order, so keys come out in the order set below. Null fields
     * stay in the map as null entries and are not left out. Nested values are converted by their
     * own toJson.
     */
    override fun toJson(): Map<String, Any?> =
        LinkedHashMap<String, Any?>().apply {
            set(Key.REF_QUESTION, refQuestion?.toJson())
            set(Key.ANSWER, answer?.map { it })
            set(Key.SUPPLEMENTARY_ANSWER, supplementaryAnswer)
            set(Key.REF_QUESTIONNAIRE_RESPONSE, refQuestionnaireResponse?.toJson())
            set(Key.QUESTION_LANGUAGE, questionLanguage)
            set(Key.START, start.toJson())
            set(Key.END, end.toJson())
            set(Key.BELONGS_TO, belongsTo.toJson())
            set(Key.ID, id.toJson())
            set(Key.REV, rev)
            set(Key.LAST_MODIFIED, lastModified?.toJson())
            set(Key.ORIGINATOR, originator?.toJson())
            set(Key.DOCUMENT_STATE, documentState?.toJson())
            set(Key.SCHEMA, schema.toJson())
        }

    /**
     * These are the JSON field names used by toJson. The id and revision keys start with an
     * underscore, unlike the Kotlin property names.
     */
    object Key {
        internal const val REF_QUESTION = "ref_Question"
        internal const val ANSWER = "answer"
        internal const val SUPPLEMENTARY_ANSWER = "supplementaryAnswer"
        internal const val REF_QUESTIONNAIRE_RESPONSE = "ref_QuestionnaireResponse"
        internal const val QUESTION_LANGUAGE = "questionLanguage"
        internal const val START = "start"
        internal const val END = "end"
        internal const val BELONGS_TO = "belongsTo"
        internal const val ID = "_id"
        internal const val REV = "_rev"
        internal const val LAST_MODIFIED = "lastModified"
        internal const val ORIGINATOR = "originator"
        internal const val DOCUMENT_STATE = "documentState"
        internal const val SCHEMA = "schema"
    }

    /**
     * Java serialization replaces this object with its raw JSON form.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMAnswerMultiChoice")

    /**
     * SCHEMA names the schema by publisher, type name and version, and it is shared by every
     * instance through the schema property.
     */
    companion object {
        private const val serialVersionUID: Long = 1

        /**
        Privario CDM Schema information for [CDMAnswerMultiChoice].
         */
        val SCHEMA = CDMSchemaFor<CDMAnswerMultiChoice>(
                "Privario",
                "Answer.Multi Choice",
                "1.0"
        )
    }

}
