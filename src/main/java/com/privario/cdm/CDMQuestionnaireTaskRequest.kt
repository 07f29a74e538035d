package com.privario.cdm

/**
 * A request for a recipient to fill in a questionnaire.
 *
 * @property refQuestionnaire The questionnaire being requested.
 * @property name A user friendly message explaining the task being requested.
 * @property belongsTo The identifier for this component's parent.
 * @property id The identifier of this entity.
 * @property rev The revision identifier of this entity (if generated).
 * @property lastModified The audit data for when the entity was last persisted.
 * @property originator The audit data for when the entity was originally created.
 * @property documentState The document state of this entity.
 */
open class CDMQuestionnaireTaskRequest(
          val refQuestionnaire: CDMOwnedIdentifier<CDMQuestionnaire>? = null,
          name: String? = null,
          belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
          override val id: CDMRootIdentifier<CDMQuestionnaireTaskRequest>,
          rev: String? = null,
          lastModified: CDMValue<CDMAuditData>? = null,
          originator: CDMValue<CDMAuditData>? = null,
          documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMRecipientTaskRequest (
          name = name,
          belongsTo = belongsTo,
          id = id,
          rev = rev,
          lastModified = lastModified,
          originator = originator,
          documentState = documentState
) {

    /**
     * Every instance reports the same SCHEMA, which toJson writes out and equals and hashCode
     * include.
     */
    override val schema: CDMSchemaFor<CDMQuestionnaireTaskRequest> = SCHEMA

    override fun equals(
            other: Any?
    ): Boolean {
        if (this === other) return true
        // Exact runtime classes must match, so an instance of a subclass never equals a plain
        // CDMQuestionnaireTaskRequest even with identical fields.
        if (javaClass != other?.javaClass) return false
        other as CDMQuestionnaireTaskRequest
        if (refQuestionnaire != other.refQuestionnaire) return false
        if (name != other.name) return false
        if (belongsTo != other.belongsTo) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        // Schema takes part in equality so that subclasses overriding schema stay distinct.
        if (schema != other.schema) return false
        return true
    }

    /**
     * Uses the same fields as equals, so equal objects hash equally; absent optional fields
     * contribute 0.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (refQuestionnaire?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (belongsTo.hashCode())
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * Null optional fields are still written as keys with null values rather than being omitted.
     */
    override fun toJson(): Map<String, Any?> {
        val entity = mutableMapOf<String, Any?>()
        entity[Key.REF_QUESTIONNAIRE] = refQuestionnaire?.toJson()
        entity[Key.NAME] = name
        entity[Key.BELONGS_TO] = belongsTo.toJson()
        entity[Key.ID] = id.toJson()
        entity[Key.REV] = rev
        entity[Key.LAST_MODIFIED] = lastModified?.toJson()
        entity[Key.ORIGINATOR] = originator?.toJson()
        entity[Key.DOCUMENT_STATE] = documentState?.toJson()
        // The schema entry lets a reader pick the entity type and check version compatibility when
        // parsing back.
        entity[Key.SCHEMA] = schema.toJson()
        return entity
    }

    /**
     * Java serialisation stores the json text plus a type code instead of the object's fields, so
     * the class layout can change without breaking stored data.
     */
    override fun writeReplace(): Any {
        return CDMSerialised(
                json = toJson().toRawJson().toRawString(),
                typeName = "CDMQuestionnaireTaskRequest"
        )
    }

    companion object {
        /**
         * The constant stays fixed because serialised form is replaced via writeReplace rather
         * than taken from the fields.
         */
        private const val serialVersionUID = 1L

        val SCHEMA: CDMSchemaFor<CDMQuestionnaireTaskRequest> =
            CDMSchemaFor(
                schema = "Privario",
                `class` = "Recipient Task Request.Questionnaire",
                version = "1.0"
        )
    }

    /**
     * These keys must match the names used when reading this entity back from json; renaming one
     * breaks reading stored documents.
     */
    internal object Key {
        const val REF_QUESTIONNAIRE = "ref_Questionnaire"
        const val NAME = "name"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }
}
