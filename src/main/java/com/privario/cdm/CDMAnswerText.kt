/*
 * Models a text answer to a question as a document record, handing every constructor value to
 * CDMAnswer and adding equality, hashing, a JSON map and a serialisation replacement. equals and
 * hashCode both cover the same fourteen values, the thirteen constructor values plus schema, so
 * they stay consistent. toJson writes those same values under the names in Key, and writeReplace
 * turns that map into a raw JSON string for Java serialisation.
 */
package com.privario.cdm

import java.util.LinkedHashMap

/**
 * The superclass arguments are passed by position in a different order from this constructor,
 * starting with supplementaryAnswer, so adding or moving a parameter means checking the superclass
 * parameter order as well.
 */
open class CDMAnswerText(
    override val refQuestion: CDMOwnedIdentifier<out CDMQuestionText>? = null,
    override val answer: String? = null,
    supplementaryAnswer: String? = null,
    refQuestionnaireResponse: CDMOwnedIdentifier<out CDMQuestionnaireResponse>? = null,
    questionLanguage: String? = null,
    start: CDMDateTime,
    end: CDMDateTime,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<out CDMAnswerText>,
    rev: String? = null,
    lastModified: CDMValue<out CDMAuditData>? = null,
    originator: CDMValue<out CDMAuditData>? = null,
    documentState: CDMEnumValue<out CDMDocumentState>? = null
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
     * Field names written by toJson; ID and REV use the underscored names "_id" and "_rev".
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
     * Every instance reports the shared companion SCHEMA, so schema never makes two CDMAnswerText
     * instances unequal.
     */
    override val schema: CDMSchemaFor<CDMAnswerText> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means an instance of a subclass of this open class is never
        // equal to a plain CDMAnswerText, even when every field matches.
        if (javaClass != other?.javaClass) return false

        other as CDMAnswerText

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

    override fun hashCode(): Int {
        // Folds each value as result = 31 * result + hash, with null values adding 0, so any field
        // that changes equals must change here too.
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

    override fun toJson(): Map<String, Any?> {
        // LinkedHashMap keeps insertion order, so the JSON keys come out in the order below, and
        // null properties are still written as keys mapped to null.
        val map = LinkedHashMap<String, Any?>()
        map[Key.REF_QUESTION] = refQuestion?.toJson()
        map[Key.ANSWER] = answer
        map[Key.SUPPLEMENTARY_ANSWER] = supplementaryAnswer
        map[Key.REF_QUESTIONNAIRE_RESPONSE] = refQuestionnaireResponse?.toJson()
        map[Key.QUESTION_LANGUAGE] = questionLanguage
        map[Key.START] = start.toJson()
        map[Key.END] = end.toJson()
        map[Key.BELONGS_TO] = belongsTo.toJson()
        map[Key.ID] = id.toJson()
        map[Key.REV] = rev
        map[Key.LAST_MODIFIED] = lastModified?.toJson()
        map[Key.ORIGINATOR] = originator?.toJson()
        map[Key.DOCUMENT_STATE] = documentState?.toJson()
        map[Key.SCHEMA] = schema.toJson()
        return map
    }

    /**
     * Serialisation writes a CDMSerialised carrying the JSON text and the type name
     * "CDMAnswerText" in place of this object.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMAnswerText")

    companion object {
        private const val serialVersionUID: Long = 1L

        // The schema is built once from owner, name and version strings.
        val SCHEMA: CDMSchemaFor<CDMAnswerText> = CDMSchemaFor("Privario", "Answer.Text", "1.0")
    }
}
