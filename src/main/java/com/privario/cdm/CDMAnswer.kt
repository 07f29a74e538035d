/*
 * Defines the abstract answer entity, which adds answer content, a question language and links to
 * a questionnaire response and a question on top of an identified time span. It also gives the
 * entity value equality, a matching hash and a JSON-based serial form. The companion fixes the
 * schema that instances report, and Key holds the JSON field names. Extension functions on the
 * companion run a JSON map through the general CDM parser and keep the result only when it is a
 * CDMAnswer, while updateJson returns the map untouched.
 */
package com.privario.cdm

/**
 * Represents an answer
 */
public abstract class CDMAnswer(
    public val supplementaryAnswer: String? = null,
    refQuestionnaireResponse: CDMOwnedIdentifier<CDMQuestionnaireResponse>? = null,
    public val questionLanguage: String? = null,
    refQuestion: CDMOwnedIdentifier<CDMQuestion>? = null,
    public open val answer: Any? = null,
    start: CDMDateTime,
    end: CDMDateTime,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    id: CDMRootIdentifier<CDMAnswer>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null,
) : CDMIdentifiableTimeSpan(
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
     * Holds the serial version for Java serialization and the schema name and version that the
     * schema property below returns.
     */
    public companion object {
        private const val serialVersionUID: Long = 1L
        public val SCHEMA: CDMSchemaFor<CDMAnswer> = CDMSchemaFor("Privario", "Answer", "1.0")
    }

    /**
     * Field names as they appear in the JSON form; the identifier and revision use
     * underscore-prefixed keys and the references use a "ref_" prefix.
     */
    public object Key {
        public const val SUPPLEMENTARY_ANSWER: String = "supplementaryAnswer"
        public const val REF_QUESTIONNAIRE_RESPONSE: String = "ref_QuestionnaireResponse"
        public const val QUESTION_LANGUAGE: String = "questionLanguage"
        public const val REF_QUESTION: String = "ref_Question"
        public const val ANSWER: String = "answer"
        public const val START: String = "start"
        public const val END: String = "end"
        public const val BELONGS_TO: String = "belongsTo"
        public const val ID: String = "_id"
        public const val REV: String = "_rev"
        public const val LAST_MODIFIED: String = "lastModified"
        public const val ORIGINATOR: String = "originator"
        public const val DOCUMENT_STATE: String = "documentState"
        public const val SCHEMA: String = "schema"
    }

    public val refQuestionnaireResponse: CDMOwnedIdentifier<CDMQuestionnaireResponse>? = refQuestionnaireResponse

    /**
     * Open, like answer, so a subclass may override it; equals and hashCode read through the
     * getter and compare the overriding value.
     */
    public open val refQuestion: CDMOwnedIdentifier<CDMQuestion>? = refQuestion

    /**
     * Re-exposes the identifier passed to the parent with the answer-specific type.
     */
    override val id: CDMRootIdentifier<CDMAnswer> = id

    override val schema: CDMSchemaFor<CDMAnswer> = SCHEMA

    /**
     * The javaClass check means instances of two different subclasses are never equal, even with
     * identical fields; otherwise every constructor field and the schema must match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMAnswer

        if (supplementaryAnswer != other.supplementaryAnswer) return false
        if (refQuestionnaireResponse != other.refQuestionnaireResponse) return false
        if (questionLanguage != other.questionLanguage) return false
        if (refQuestion != other.refQuestion) return false
        if (answer != other.answer) return false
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
     * Combines the same fields as equals, in the same order, so equal answers hash alike; each
     * null field adds 0, so with supplementaryAnswer null the result starts at 0 and the next step
     * is 31 * 0 plus that field's hash.
     */
    override fun hashCode(): Int {
        var result = supplementaryAnswer?.hashCode() ?: 0
        result = 31 * result + (refQuestionnaireResponse?.hashCode() ?: 0)
        result = 31 * result + (questionLanguage?.hashCode() ?: 0)
        result = 31 * result + (refQuestion?.hashCode() ?: 0)
        result = 31 * result + (answer?.hashCode() ?: 0)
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
     * Java serialization writes a CDMSerialised carrying the raw JSON text and the "CDMAnswer" tag
     * in place of this object's fields.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMAnswer")
}

/**
 * Parses [json] as a CDM entity and narrows it to [CDMAnswer]; any other entity becomes [Unrecognised].
 */
fun CDMAnswer.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMAnswer> {
    // A failed parse passes through flatMap unchanged; a parsed entity of another type is wrapped
    // with the original map and an IncompatibleSchema naming the found and expected schemas.
    return CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMAnswer)?.asCDMValue
            ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, CDMAnswer.SCHEMA))
    }
}

/**
 * Takes the same path as fromJson: CDM.fromJson, then the CDMAnswer cast, with any other entity
 * becoming Unrecognised.
 */
fun CDMAnswer.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMAnswer> {
    return CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMAnswer)?.asCDMValue
            ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, CDMAnswer.SCHEMA))
    }
}

/**
 * The JSON is returned unchanged whatever [fromSchemaVersion] is.
 */
fun CDMAnswer.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> { return json }
