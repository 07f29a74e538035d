/*
 * A multiple-choice question entity that adds optional minimum and maximum selection counts and a
 * list of mutually exclusive option indexes to the single-choice question, and passes every other
 * field to the parent constructor. Equality and hashing both cover all fields plus the schema, so
 * the two stay consistent. toJson writes each field under a fixed name from Key and turns nested
 * values into maps through their own toJson. For Java serialisation, writeReplace returns a
 * CDMSerialised that holds that JSON as text, in place of the object.
 */
package com.privario.cdm

open class CDMQuestionMultiChoice(
    val minSelections: Int? = null,
    val maxSelections: Int? = null,
    val mutuallyExclusiveOptionIndexes: List<Int>? = null,
    options: List<CDMValue<out CDMString>>? = null,
    questionText: CDMValue<out CDMString>? = null,
    refQuestionMedia: CDMOwnedIdentifier<out CDMMedia>? = null,
    instructionText: CDMValue<out CDMString>? = null,
    supplementaryText: CDMValue<out CDMString>? = null,
    supplementaryCondition: List<Int>? = null,
    flagCondition: List<Int>? = null,
    refRelatesTo: CDMOwnedIdentifier<out CDMOwnedEntity>? = null,
    name: CDMValue<out CDMString>? = null,
    refNameMedia: CDMOwnedIdentifier<out CDMMedia>? = null,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>,
    id: CDMRootIdentifier<out CDMQuestionMultiChoice>,
    rev: String? = null,
    lastModified: CDMValue<out CDMAuditData>? = null,
    originator: CDMValue<out CDMAuditData>? = null,
    documentState: CDMEnumValue<out CDMDocumentState>? = null
) : CDMQuestionSingleChoice(
    options,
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
    documentState) {

    /**
     * The constructor takes a covariant id, and this cast narrows it to the invariant
     * CDMRootIdentifier<CDMQuestionMultiChoice> that the override exposes. Generic arguments are
     * erased, so the cast does not check them at runtime.
     */
    override val id: CDMRootIdentifier<CDMQuestionMultiChoice> = id as CDMRootIdentifier<CDMQuestionMultiChoice>

    /**
     * Every instance returns the same companion SCHEMA, so the schema comparison in equals and the
     * schema entry in toJson never tell two instances apart.
     */
    override val schema: CDMSchemaFor<CDMQuestionMultiChoice> = SCHEMA

    /**
     * For five fields the JSON names differ from the property names: ID and REV have a leading
     * underscore, and the three references use a ref_ prefix. Renaming a property does not change
     * its key here.
     */
    object Key {
        const val BELONGS_TO = "belongsTo"
        const val DOCUMENT_STATE = "documentState"
        const val FLAG_CONDITION = "flagCondition"
        const val ID = "_id"
        const val INSTRUCTION_TEXT = "instructionText"
        const val LAST_MODIFIED = "lastModified"
        const val MAX_SELECTIONS = "maxSelections"
        const val MIN_SELECTIONS = "minSelections"
        const val MUTUALLY_EXCLUSIVE_OPTION_INDEXES = "mutuallyExclusiveOptionIndexes"
        const val NAME = "name"
        const val OPTIONS = "options"
        const val ORIGINATOR = "originator"
        const val QUESTION_TEXT = "questionText"
        const val REF_NAME_MEDIA = "ref_NameMedia"
        const val REF_QUESTION_MEDIA = "ref_QuestionMedia"
        const val REF_RELATES_TO = "ref_RelatesTo"
        const val REV = "_rev"
        const val SCHEMA = "schema"
        const val SUPPLEMENTARY_CONDITION = "supplementaryCondition"
        const val SUPPLEMENTARY_TEXT = "supplementaryText"
    }

    /**
     * The javaClass check means a subclass instance never equals a CDMQuestionMultiChoice, even
     * when every field matches. This keeps equals symmetric across the hierarchy.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMQuestionMultiChoice

        if (minSelections != other.minSelections) return false
        if (maxSelections != other.maxSelections) return false
        // Lists are compared by content and order, so [1, 2] and [2, 1] make two questions
        // unequal.
        if (mutuallyExclusiveOptionIndexes != other.mutuallyExclusiveOptionIndexes) return false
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
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        if (schema != other.schema) return false

        return true
    }

    /**
     * The hash starts at 0 and folds in each field as 31 * result + hash, with null counting as 0.
     * For example, minSelections = 2 and maxSelections = null give 31*0+2 = 2, then 31*2+0 = 62.
     * Overflow wraps silently. The fields match those in equals, so equal objects hash equally.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (minSelections?.hashCode() ?: 0)
        result = 31 * result + (maxSelections?.hashCode() ?: 0)
        result = 31 * result + (mutuallyExclusiveOptionIndexes?.hashCode() ?: 0)
        result = 31 * result + (options?.hashCode() ?: 0)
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
     * Null fields are written as explicit null entries rather than left out, so the map always has
     * all 20 keys. mutableMapOf keeps insertion order, so the keys come out in the order they are
     * put.
     */
    override fun toJson(): Map<String, Any?> {
        return mutableMapOf<String, Any?>().apply {
            put(Key.MIN_SELECTIONS, minSelections)
            put(Key.MAX_SELECTIONS, maxSelections)
            // map builds a new list of the same Ints, so the returned map does not share this
            // property's list.
            put(Key.MUTUALLY_EXCLUSIVE_OPTION_INDEXES, mutuallyExclusiveOptionIndexes?.map { it.toInt() })
            // Each value is either a nested map serialised through its own toJson or, when
            // unrecognised, the JSON it was read from.
            put(Key.OPTIONS, options?.map { it.toJson() })
            put(Key.QUESTION_TEXT, questionText?.toJson())
            put(Key.REF_QUESTION_MEDIA, refQuestionMedia?.toJson())
            put(Key.INSTRUCTION_TEXT, instructionText?.toJson())
            put(Key.SUPPLEMENTARY_TEXT, supplementaryText?.toJson())
            put(Key.SUPPLEMENTARY_CONDITION, supplementaryCondition?.map { it.toInt() })
            put(Key.FLAG_CONDITION, flagCondition?.map { it.toInt() })
            put(Key.REF_RELATES_TO, refRelatesTo?.toJson())
            put(Key.NAME, name?.toJson())
            put(Key.REF_NAME_MEDIA, refNameMedia?.toJson())
            put(Key.BELONGS_TO, belongsTo.toJson())
            put(Key.ID, id.toJson())
            // rev is already a plain String, so it goes in as is, with no toJson conversion.
            put(Key.REV, rev)
            put(Key.LAST_MODIFIED, lastModified?.toJson())
            put(Key.ORIGINATOR, originator?.toJson())
            put(Key.DOCUMENT_STATE, documentState?.toJson())
            put(Key.SCHEMA, schema.toJson())
        }
    }

    /**
     * The map is rendered to raw JSON text and paired with the fixed type name. The stored form is
     * therefore only the JSON produced by toJson, not the object's fields themselves.
     */
    override fun writeReplace(): Any {
        return CDMSerialised(
            json = toJson().toRawJson().toRawString(),
            typeName = "CDMQuestionMultiChoice")
    }

    companion object {
        private const val serialVersionUID = 1L

        /**
         * One shared schema object gives the schema name, class path and version for every
         * CDMQuestionMultiChoice.
         */
        val SCHEMA = CDMSchemaFor<CDMQuestionMultiChoice>(
            schema = "Privario",
            `class` = "Questionnaire Element.Question.Choice.Multiple",
            version = "1.0")
    }
}
