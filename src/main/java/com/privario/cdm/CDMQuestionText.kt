/*
 * Models a text-type questionnaire question: every field is handed to CDMQuestion, and this class
 * adds the schema identity, the JSON form, value equality and Java serialisation through that
 * JSON. Writing goes through toJson, whose map keys come from Key, and writeReplace uses that map.
 * Reading has two paths. fromJson goes through the generic CDM parser and then checks the runtime
 * type. fromJsonStrict first checks the schema name, class and major version, passes the map
 * through updateJson, and then reads each field by key, so keys must match between the two
 * directions.
 */
package com.privario.cdm

/**
 * Only belongsTo and id have no default, so they are the only arguments a caller must supply;
 * everything else may stay null.
 */
open class CDMQuestionText constructor(questionText: CDMValue<CDMString>? = null, refQuestionMedia: CDMOwnedIdentifier<CDMMedia>? = null, instructionText: CDMValue<CDMString>? = null, supplementaryText: CDMValue<CDMString>? = null, supplementaryCondition: List<Int>? = null, flagCondition: List<Int>? = null, refRelatesTo: CDMOwnedIdentifier<CDMOwnedEntity>? = null, name: CDMValue<CDMString>? = null, refNameMedia: CDMOwnedIdentifier<CDMMedia>? = null, belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>, id: CDMRootIdentifier<CDMQuestionText>, rev: String? = null, lastModified: CDMValue<CDMAuditData>? = null, originator: CDMValue<CDMAuditData>? = null, documentState: CDMEnumValue<CDMDocumentState>? = null) : CDMQuestion(questionText, refQuestionMedia, instructionText, supplementaryText, supplementaryCondition, flagCondition, refRelatesTo, name, refNameMedia, belongsTo, id, rev, lastModified, originator, documentState) {
    companion object {
        private const val serialVersionUID: Long = 1L
        /**
         * The version string is parsed by fromJsonStrict, and its major part is the upper limit
         * for stored documents that will be accepted.
         */
        val SCHEMA: CDMSchemaFor<CDMQuestionText> = CDMSchemaFor("Privario","Questionnaire Element.Question.Text","1.0")
    }

    /**
     * This override narrows the identifier type to this class, so callers get a
     * CDMRootIdentifier<CDMQuestionText> without casting.
     */
    override val id: CDMRootIdentifier<CDMQuestionText> = id

    /**
     * Every instance returns the same shared SCHEMA, so the schema check in equals never separates
     * two instances of this exact class.
     */
    override val schema: CDMSchemaFor<CDMQuestionText> = SCHEMA

    override fun toJson(): Map<String,Any?> {
        // Each key is written even when its value is null, so the map always has all sixteen
        // entries. The two Int lists are re-created with map { it }, so the map does not hold the
        // caller's list object.
        return mutableMapOf(
            Key.QUESTION_TEXT to questionText?.toJson(),
            Key.REF_QUESTION_MEDIA to refQuestionMedia?.toJson(),
            Key.INSTRUCTION_TEXT to instructionText?.toJson(),
            Key.SUPPLEMENTARY_TEXT to supplementaryText?.toJson(),
            Key.SUPPLEMENTARY_CONDITION to supplementaryCondition?.map { it },
            Key.FLAG_CONDITION to flagCondition?.map { it },
            Key.REF_RELATES_TO to refRelatesTo?.toJson(),
            Key.NAME to name?.toJson(),
            Key.REF_NAME_MEDIA to refNameMedia?.toJson(),
            Key.BELONGS_TO to belongsTo.toJson(),
            Key.ID to id.toJson(),
            Key.REV to rev,
            Key.LAST_MODIFIED to lastModified?.toJson(),
            Key.ORIGINATOR to originator?.toJson(),
            Key.DOCUMENT_STATE to documentState?.toJson(),
            Key.SCHEMA to schema.toJson()
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rather than using an is-check means a subclass instance is never
        // equal to a plain CDMQuestionText, which keeps equals symmetric.
        if (javaClass != other?.javaClass) return false
        other as CDMQuestionText
        if (questionText != other.questionText) return false
        if (refQuestionMedia != other.refQuestionMedia) return false
        if (instructionText != other.instructionText) return false
        if (supplementaryText != other.supplementaryText) return false
        if (supplementaryCondition != other.supplementaryCondition) return false
        if (flagCondition != other.flagCondition) return false
        if (refRelatesTo != other.refRelatesTo) return false
        if (name != other.name) return false
        if (refNameMedia != other.refNameMedia) return false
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
        // Calling hashCode on a nullable value gives 0 for null. The fields are folded in the same
        // order that equals compares them, so equal objects always hash equally.
        var result: Int = questionText.hashCode()
        result = 31 * result + refQuestionMedia.hashCode()
        result = 31 * result + instructionText.hashCode()
        result = 31 * result + supplementaryText.hashCode()
        result = 31 * result + supplementaryCondition.hashCode()
        result = 31 * result + flagCondition.hashCode()
        result = 31 * result + refRelatesTo.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + refNameMedia.hashCode()
        result = 31 * result + belongsTo.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + rev.hashCode()
        result = 31 * result + lastModified.hashCode()
        result = 31 * result + originator.hashCode()
        result = 31 * result + documentState.hashCode()
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun writeReplace(): Any {
        // Java serialisation writes a CDMSerialised in place of this object. It holds the raw JSON
        // string and the class name, so the serialised form follows the toJson layout.
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMQuestionText")
    }

    /**
     * These names are the JSON field names. fromJsonStrict spells the same strings out literally,
     * so a renamed key must be changed in both places or round trips lose the field.
     */
    object Key {
        const val QUESTION_TEXT: String = "questionText"
        const val REF_QUESTION_MEDIA: String = "ref_QuestionMedia"
        const val INSTRUCTION_TEXT: String = "instructionText"
        const val SUPPLEMENTARY_TEXT: String = "supplementaryText"
        const val SUPPLEMENTARY_CONDITION: String = "supplementaryCondition"
        const val FLAG_CONDITION: String = "flagCondition"
        const val REF_RELATES_TO: String = "ref_RelatesTo"
        const val NAME: String = "name"
        const val REF_NAME_MEDIA: String = "ref_NameMedia"
        const val BELONGS_TO: String = "belongsTo"
        const val ID: String = "_id"
        const val REV: String = "_rev"
        const val LAST_MODIFIED: String = "lastModified"
        const val ORIGINATOR: String = "originator"
        const val DOCUMENT_STATE: String = "documentState"
        const val SCHEMA: String = "schema"
    }
}

/**
 * Each parameter defaults to the current value, so only the fields that are named change. Passing
 * null explicitly clears a nullable field, for example copy(rev = null).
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
 * The map is parsed by the generic CDM entry point. If the result is not a CDMQuestionText, it
 * becomes Unrecognised and keeps the original map, reporting the parsed entity's schema against
 * SCHEMA.
 */
fun CDMQuestionText.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMQuestionText> =
    CDM.fromJson(json).flatMap {
        (it as? CDMQuestionText)?.let { it.asCDMValue }
            ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, CDMQuestionText.SCHEMA))
    }

/**
 * fromJsonStrict calls this after the version check, with the parsed stored version, and currently
 * gets the same map back for any version.
 */
fun CDMQuestionText.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> =
    // No migrations between schema versions yet
    json

fun CDMQuestionText.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMQuestionText> =
    JsonExtensions.tryGetSchema(json).flatMap {
        // Either parse may return null; the condition below then rejects the document instead of
        // failing.
        val version = CDMVersion.parse(SCHEMA.version)
        val fromVersion = CDMVersion.parse(it.version)

        // A document is accepted only when both versions parse, the schema and class strings
        // match, and the stored major version is not above this one. For example, a stored major
        // of 1 is accepted and a stored major of 2 is rejected. Minor parts are not compared.
        if (fromVersion != null && version != null &&
            it.schema == SCHEMA.schema && it.`class` == SCHEMA.`class` &&
            fromVersion.major <= version.major
        ) {
            // The map passed on is the result of updateJson, not the raw input, so any future
            // migration takes effect before the fields are read.
            Recognised(updateJson(json, fromVersion))
        } else {
            // The unread map is kept inside the unrecognised entity, together with both schemas
            // for reporting.
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it, SCHEMA))
        }
    }.flatMap { json ->
        JsonExtensions.parseJsonCdmValue(json) {
            // Inside this block, this is the accepted map. Only belongsTo and _id are read with
            // tryLookupElement; every other field uses an optional lookup and becomes null when
            // absent. Text and audit fields use the object lookup, while references, _rev and
            // documentState use the element lookup.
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
