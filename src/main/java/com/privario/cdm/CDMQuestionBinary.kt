/*
 * Models a binary-choice questionnaire question that passes all its content, reference and audit
 * fields to CDMQuestionSingleChoice and adds its own schema, value equality and JSON form. equals
 * and hashCode cover the same seventeen properties, so two instances with matching fields behave
 * as one key in hash-based collections. toJson builds a map under the names in Key, and
 * writeReplace serialises that map to a raw string so the object travels as JSON text.
 */
package com.privario.cdm

@Suppress("UNUSED")
open class CDMQuestionBinary(
        options: List<CDMValue<CDMString>>? = null,
        questionText: CDMValue<CDMString>? = null,
        refQuestionMedia: CDMOwnedIdentifier<CDMMedia>? = null,
        instructionText: CDMValue<CDMString>? = null,
        supplementaryText: CDMValue<CDMString>? = null,
        supplementaryCondition: List<Int>? = null,
        flagCondition: List<Int>? = null,
        refRelatesTo: CDMOwnedIdentifier<CDMOwnedEntity>? = null,
        name: CDMValue<CDMString>? = null,
        refNameMedia: CDMOwnedIdentifier<CDMMedia>? = null,
        belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
        override val id: CDMRootIdentifier<CDMQuestionBinary>,
        rev: String? = null,
        lastModified: CDMValue<CDMAuditData>? = null,
        originator: CDMValue<CDMAuditData>? = null,
        documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMQuestionSingleChoice(options, questionText, refQuestionMedia, instructionText, supplementaryText,
        supplementaryCondition, flagCondition, refRelatesTo, name, refNameMedia, belongsTo, id, rev, lastModified,
        originator, documentState) {
    companion object {
        private const val serialVersionUID = 1L

        val SCHEMA: CDMSchemaFor<CDMQuestionBinary> =
                CDMSchemaFor("Privario", "Questionnaire Element.Question.Choice.Binary", "1.0")
    }

    /**
     * Each instance returns the shared companion SCHEMA, so equals and hashCode include it but it
     * never differs between two objects of this exact class.
     */
    override val schema = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact runtime class must match, so an instance of a subclass of this open class is
        // never equal to a plain CDMQuestionBinary, even with identical fields.
        if (javaClass != other?.javaClass) return false

        // Smart cast is safe here because the class check above has already passed.
        other as CDMQuestionBinary

        if (options != other.options) return false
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
        // id and belongsTo are non-null constructor parameters, so these comparisons never meet a
        // null on this side.
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        if (schema != other.schema) return false

        return true
    }

    /**
     * Uses the same properties as equals, in the same order, to keep equal objects on equal hash
     * codes.
     */
    override fun hashCode(): Int {
        // A null property contributes 0, so a question with every optional field null hashes from
        // belongsTo, id and schema alone.
        var result = options?.hashCode() ?: 0
        // Multiplying by 31 before each addition makes field order matter: swapping the values of
        // two fields generally changes the result.
        result = 31 * result + (questionText?.hashCode() ?: 0)
        result = 31 * result + (refQuestionMedia?.hashCode() ?: 0)
        result = 31 * result + (instructionText?.hashCode() ?: 0)
        result = 31 * result + (supplementaryText?.hashCode() ?: 0)
        result = 31 * result + (supplementaryCondition?.hashCode() ?: 0)
        result = 31 * result + (flagCondition?.hashCode() ?: 0)
        result = 31 * result + (refRelatesTo?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (refNameMedia?.hashCode() ?: 0)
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
     * Null properties are kept as entries with a null value rather than dropped, so the map always
     * holds all seventeen keys.
     */
    override fun toJson(): Map<String, Any?> {
        return mapOf(
                Key.OPTIONS to options?.toJson(),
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

    /**
     * writeReplace is the hook Java serialisation calls to substitute another object, here the raw
     * JSON text tagged with this type's name.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMQuestionBinary")

    /**
     * These strings are the JSON field names written by toJson; changing one changes the
     * serialised form that readers of that JSON expect.
     */
    object Key {
        const val OPTIONS = "options"
        const val QUESTION_TEXT = "questionText"
        const val REF_QUESTION_MEDIA = "ref_QuestionMedia"
        const val INSTRUCTION_TEXT = "instructionText"
        const val SUPPLEMENTARY_TEXT = "supplementaryText"
        const val SUPPLEMENTARY_CONDITION = "supplementaryCondition"
        const val FLAG_CONDITION = "flagCondition"
        const val REF_RELATES_TO = "ref_RelatesTo"
        const val NAME = "name"
        const val REF_NAME_MEDIA = "ref_NameMedia"
        const val BELONGS_TO = "belongsTo"
        // Identifier and revision use underscore-prefixed names, unlike the other keys.
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }
}
