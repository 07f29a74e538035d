/*
 * Models an answer whose value is an optional integer and passes every field on to the CDMAnswer
 * base constructor. Equality and hashing cover the same fields in the same order, plus the schema.
 * Java serialisation writes the object's JSON as a raw string together with the type name. The Key
 * object lists the JSON field names, and the companion object holds the schema.
 */
package com.privario.cdm

/**
 * The answer property is overridden as Int? and is also handed to the superclass constructor, so
 * the base class sees the same value.
 */
abstract class CDMAnswerNumeric(
    override val answer: Int? = null,

    supplementaryAnswer: String? = null,

    refQuestionnaireResponse: CDMOwnedIdentifier<CDMQuestionnaireResponse>? = null,

    questionLanguage: String? = null,

    refQuestion: CDMOwnedIdentifier<CDMQuestion>? = null,

    start: CDMDateTime,

    end: CDMDateTime,

    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,

    id: CDMRootIdentifier<CDMAnswerNumeric>,

    rev: String? = null,

    lastModified: CDMValue<CDMAuditData>? = null,

    originator: CDMValue<CDMAuditData>? = null,

    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMAnswer(
    supplementaryAnswer,
    refQuestionnaireResponse,
    questionLanguage,
    refQuestion,
    answer,
    start,
    end,
    belongsTo,
    id,
    rev,
    lastModified,
    originator,
    documentState
) {

    /**
     * The id is redeclared here so that it carries the narrower CDMAnswerNumeric identifier type.
     */
    override val id: CDMRootIdentifier<CDMAnswerNumeric> = id

    override val schema: CDMSchemaFor<CDMAnswerNumeric> = SCHEMA

    /**
     * The javaClass check makes two different concrete subclasses unequal, even when all of their
     * fields match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMAnswerNumeric

        if (answer != other.answer) return false
        if (supplementaryAnswer != other.supplementaryAnswer) return false
        if (refQuestionnaireResponse != other.refQuestionnaireResponse) return false
        if (questionLanguage != other.questionLanguage) return false
        if (refQuestion != other.refQuestion) return false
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
     * Each field is folded in as 31 times the running result plus the field's hash, with null
     * fields counting as 0. This follows the order of the fields compared in equals, so equal
     * objects get equal hashes.
     */
    override fun hashCode(): Int {
        var result = answer?.hashCode() ?: 0
        result = 31 * result + (supplementaryAnswer?.hashCode() ?: 0)
        result = 31 * result + (refQuestionnaireResponse?.hashCode() ?: 0)
        result = 31 * result + (questionLanguage?.hashCode() ?: 0)
        result = 31 * result + (refQuestion?.hashCode() ?: 0)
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
     * When the object is serialised, it is replaced by a CDMSerialised that holds its JSON text
     * and the type name.
     */
    override fun writeReplace(): Any {
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMAnswerNumeric")
    }

    /**
     * These are the JSON field names; the identifier and revision keys begin with an underscore.
     */
    object Key {
        const val ANSWER = "answer"

        const val SUPPLEMENTARY_ANSWER = "supplementaryAnswer"

        const val REF_QUESTIONNAIRE_RESPONSE = "ref_QuestionnaireResponse"

        const val QUESTION_LANGUAGE = "questionLanguage"

        const val REF_QUESTION = "ref_Question"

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

    companion object {

        /**
         * The schema has version "1.0", and it takes part in both equals and hashCode.
         */
        val SCHEMA = CDMSchemaFor<CDMAnswerNumeric>(
            "Privario",
            "Answer.Numeric",
            "1.0"
        )

        private const val serialVersionUID = 1L
    }
}
