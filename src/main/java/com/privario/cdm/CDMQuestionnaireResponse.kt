package com.privario.cdm

/**
 * A CDM object that captures the results of a questionnaire.
 *
 * @constructor Construct a new [CDMQuestionnaireResponse].
 *
 * @param refQuestionnaire The questionnaire that was completed.
 * @param belongsTo The identifier of the entity this response belongs to.
 * @param id The identifier for this [CDMQuestionnaireResponse].
 * @param rev The revision identifier for this [CDMQuestionnaireResponse].
 * @param lastModified The audit data describing the most recent modification.
 * @param originator The audit data describing the source of the [CDMQuestionnaireResponse] object.
 * @param documentState The state of this document.
 *
 * @property [refQuestionnaire] The questionnaire that was completed.
 * @property [id] The identifier for this [CDMQuestionnaireResponse].
 * @property [schema] A reference to the schema specification for this [CDMQuestionnaireResponse].
 */
open class CDMQuestionnaireResponse(
    val refQuestionnaire: CDMOwnedIdentifier<CDMQuestionnaire>? = null,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMQuestionnaireResponse>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMOwnedEntity(
    belongsTo,
    id,
    rev,
    lastModified,
    originator,
    documentState
) {
    override val schema: CDMSchemaFor<CDMQuestionnaireResponse> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact runtime classes keeps equality symmetric across subclasses of this open
        // class.
        if (javaClass != other?.javaClass) return false

        other as CDMQuestionnaireResponse

        if (refQuestionnaire != other.refQuestionnaire) return false
        if (belongsTo != other.belongsTo) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        // Schema takes part in equality, so two objects with identical fields but different
        // schemas are not equal.
        if (schema != other.schema) return false

        return true
    }

    /**
     * This combines the same fields as equals, in the same order, so equal objects always produce
     * equal hash codes.
     */
    override fun hashCode(): Int {
        // A null field contributes 0 to the hash instead of throwing.
        var result = refQuestionnaire?.hashCode() ?: 0
        result = 31 * result + belongsTo.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson(): CDMRawJsonObject {
        // Null fields are stored as null values, so every key appears in the JSON even when it has
        // no value.
        val map = mutableMapOf<String, Any?>()
        map[Key.REF_QUESTIONNAIRE] = refQuestionnaire?.toJson()
        map[Key.BELONGS_TO] = belongsTo.toJson()
        map[Key.ID] = id.toJson()
        map[Key.REV] = rev
        map[Key.LAST_MODIFIED] = lastModified?.toJson()
        map[Key.ORIGINATOR] = originator?.toJson()
        map[Key.DOCUMENT_STATE] = documentState?.toJson()
        // Writing the schema lets fromJsonStrict check the version when the object is read back.
        map[Key.SCHEMA] = schema.toJson()
        return map
    }

    /**
     * Java serialisation writes this object as its raw JSON string tagged with its type name
     * instead of its fields, so the serialised form follows the JSON layout.
     */
    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMQuestionnaireResponse")

    companion object {
        private const val serialVersionUID = 1L

        /**
         * A specification defining the format of a [CDMQuestionnaireResponse] JSON object.
         */
        val SCHEMA = CDMSchemaFor<CDMQuestionnaireResponse>(
            "Privario",
            "Questionnaire Response",
            "1.0"
        )
    }

    /**
     * The logical keys used to identify properties of the object in its JSON representation.
     */
    object Key {
        /**
         * These strings are the JSON field names, so changing one breaks reading of documents that
         * were already stored.
         */
        const val REF_QUESTIONNAIRE = "ref_Questionnaire"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }
}
