package com.privario.cdm

/**
 * Open so subtypes can add fields; equals compares javaClass so a subtype never equals a base
 * instance.
 */
open class CDMRecipientCheckConversation(
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMRecipientCheckConversation>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMOwnedEntity(belongsTo, id, rev, lastModified, originator, documentState) {
    override val schema: CDMSchemaFor<CDMRecipientCheckConversation> = SCHEMA

    @Suppress("ReplaceCallWithBinaryOperator")
    override fun equals(other: Any?) = when {
        this === other -> true
        // Also rejects null, because null?.javaClass is null and never equals javaClass.
        javaClass != other?.javaClass -> false
        // The cast is safe here, since the previous check proved the classes are equal.
        belongsTo != (other as CDMRecipientCheckConversation).belongsTo -> false
        id != other.id -> false
        rev != other.rev -> false
        lastModified != other.lastModified -> false
        originator != other.originator -> false
        documentState != other.documentState -> false
        schema != other.schema -> false
        else -> true
    }

    /**
     * Folds the same fields equals compares, in the same order, with null counted as 0, keeping
     * equal objects' hashes equal.
     */
    override fun hashCode() = (31 * (31 * (31 * (31 * (31 * (31 * (0 + belongsTo.hashCode()) + id.hashCode()) + (rev?.hashCode() ?: 0)) + (lastModified?.hashCode() ?: 0)) + (originator?.hashCode() ?: 0)) + (documentState?.hashCode() ?: 0)) + schema.hashCode())

    /**
     * Null fields are still written as keys with null values rather than left out.
     */
    override fun toJson() = mapOf(
        Key.BELONGS_TO to belongsTo.toJson(),
        Key.ID to id.toJson(),
        Key.REV to (rev ?: null),
        Key.LAST_MODIFIED to lastModified?.toJson(),
        Key.ORIGINATOR to originator?.toJson(),
        Key.DOCUMENT_STATE to documentState?.toJson(),
        Key.SCHEMA to schema.toJson()
    )

    object Key {
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }
    /**
     * Java serialisation stores the entity as its raw json string and type name.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMRecipientCheckConversation")
    companion object {
        private const val serialVersionUID: Long = 1L
        // A persisted major version above 1 would not be accepted by strict parsing of this
        // schema.
        val SCHEMA = CDMSchemaFor<CDMRecipientCheckConversation>(
            schema = "Privario",
            `class` = "Recipient Check Conversation",
            version = "1.0"
        )
    }
}
