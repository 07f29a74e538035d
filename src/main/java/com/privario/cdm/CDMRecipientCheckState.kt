package com.privario.cdm

/**
 * Open so subclasses can extend it; equals compares javaClass, so a subclass instance never equals
 * a base instance with the same fields.
 */
open class CDMRecipientCheckState(
    val state: CDMEnumValue<CDMRecipientCheckWorkflowState>,
    val refResponse: CDMOwnedIdentifier<CDMRecipientCheckResponse>? = null,
    val refReview: CDMOwnedIdentifier<CDMRecipientCheckClinicalReview>? = null,
    val refConversation: CDMOwnedIdentifier<CDMRecipientCheckConversation>? = null,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMRecipientCheckState>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMOwnedEntity(belongsTo, id, rev, lastModified, originator, documentState) {
    /**
     * serialVersionUID stays fixed because Java serialisation goes through writeReplace, not these
     * fields.
     */
    companion object {
        private const val serialVersionUID = 1L
        val SCHEMA =
            CDMSchemaFor<CDMRecipientCheckState>("Privario", "Recipient Check State", "1.1")
    }

    /**
     * These keys are the JSON field names; renaming one changes the stored format and breaks
     * reading of existing records.
     */
    object Key {
        const val BELONGS_TO = "belongsTo"
        const val DOCUMENT_STATE = "documentState"
        const val ID = "_id"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val REF_CONVERSATION = "ref_Conversation"
        const val REF_RESPONSE = "ref_Response"
        const val REF_REVIEW = "ref_Review"
        const val REV = "_rev"
        const val SCHEMA = "schema"
        const val STATE = "state"
    }

    /**
     * The schema is part of equality and the hash, so instances claiming different schema versions
     * never compare equal.
     */
    override val schema: CDMSchemaFor<CDMRecipientCheckState> = SCHEMA

    /**
     * Every constructor field plus schema is compared; a new field must be added here and in
     * hashCode together.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CDMRecipientCheckState

        if (state != other.state) return false
        if (refResponse != other.refResponse) return false
        if (refReview != other.refReview) return false
        if (refConversation != other.refConversation) return false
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
     * Nullable fields hash to zero when absent, matching equals, which treats two nulls as equal.
     */
    override fun hashCode(): Int {
        var result = state.hashCode()
        result = 31 * result + (refResponse?.hashCode() ?: 0)
        result = 31 * result + (refReview?.hashCode() ?: 0)
        result = 31 * result + (refConversation?.hashCode() ?: 0)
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
     * Absent optional references are written as null values under their keys rather than left out;
     * the schema is always written so readers can check version compatibility.
     */
    override fun toJson(): JsonObject =
        mapOf(
            Key.STATE to state.toJson(),
            Key.REF_RESPONSE to refResponse?.toJson(),
            Key.REF_REVIEW to refReview?.toJson(),
            Key.REF_CONVERSATION to refConversation?.toJson(),
            Key.BELONGS_TO to belongsTo.toJson(),
            Key.ID to id.toJson(),
            Key.REV to rev,
            Key.LAST_MODIFIED to lastModified?.toJson(),
            Key.ORIGINATOR to originator?.toJson(),
            Key.DOCUMENT_STATE to documentState?.toJson(),
            Key.SCHEMA to schema.toJson()
        )

    // Serialises as the raw JSON form of this entity
    override fun writeReplace(): Any =
        CDMSerialised(
            toJson().toRawJson().toRawString(),
            "CDMRecipientCheckState"
        )
}
