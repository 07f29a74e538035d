/*
 * Models a message in a recipient-check conversation: its text, send time, media format, and
 * owned-identifier links to its author participant and its conversation. These sit on top of the
 * ownership, revision, audit and document-state fields passed to CDMOwnedEntity. Equality and
 * hashing cover every constructor value plus the schema. toJson writes each value under its Key
 * name. writeReplace turns Java serialisation into that JSON as text. The shared companion SCHEMA
 * is the identity that stored JSON is checked against when it is read back.
 */
package com.privario.cdm

open class CDMRecipientCheckMessage (
    val body: String,
    val sentDateTime: CDMDateTime,
    val contentType: CDMEnumValue<CDMMediaFormat>,
    val refAuthor: CDMOwnedIdentifier<CDMRecipientCheckConversationParticipant>,
    val refConversation: CDMOwnedIdentifier<CDMRecipientCheckConversation>,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMRecipientCheckMessage>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMOwnedEntity(belongsTo, id, rev, lastModified, originator, documentState) {

    /**
     * Every instance reports the same companion SCHEMA, so for two objects of this exact class the
     * schema check in equals never decides the result.
     */
    override val schema: CDMSchemaFor<CDMRecipientCheckMessage> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Uses a javaClass comparison instead of an `is` check, so a subclass instance never
        // equals a base instance and equals stays symmetric.
        if (javaClass != other?.javaClass) return false

        other as CDMRecipientCheckMessage

        if (body != other.body) return false
        if (sentDateTime != other.sentDateTime) return false
        if (contentType != other.contentType) return false
        if (refAuthor != other.refAuthor) return false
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

    override fun hashCode(): Int {
        // Starts at 0 and folds in each field with multiplier 31, in the same order as equals. A
        // null optional adds 0, so objects that are equal under equals always hash alike.
        var result = 0
        result = 31 * result + body.hashCode()
        result = 31 * result + sentDateTime.hashCode()
        result = 31 * result + contentType.hashCode()
        result = 31 * result + refAuthor.hashCode()
        result = 31 * result + refConversation.hashCode()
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
     * Nested values go through their own toJson, and rev is stored as the plain string. A null
     * optional is put as a key with a null value rather than left out, so the map always has all
     * twelve Key entries.
     */
    override fun toJson(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        put(Key.BODY, body)
        put(Key.SENT_DATE_TIME, sentDateTime.toJson())
        put(Key.CONTENT_TYPE, contentType.toJson())
        put(Key.REF_AUTHOR, refAuthor.toJson())
        put(Key.REF_CONVERSATION, refConversation.toJson())
        put(Key.BELONGS_TO, belongsTo.toJson())
        put(Key.ID, id.toJson())
        put(Key.REV, rev)
        put(Key.LAST_MODIFIED, lastModified?.toJson())
        put(Key.ORIGINATOR, originator?.toJson())
        put(Key.DOCUMENT_STATE, documentState?.toJson())
        put(Key.SCHEMA, schema.toJson())
    }

    /**
     * Java serialisation writes a CDMSerialised instead of this object. It holds this entity's
     * JSON rendered to a string, tagged with the class name.
     */
    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMRecipientCheckMessage")

    /**
     * These are the stored field names. The strict reader looks fields up by these constants, so
     * renaming one stops existing JSON from being read.
     */
    object Key {
        const val BODY = "body"
        const val SENT_DATE_TIME = "sentDateTime"
        const val CONTENT_TYPE = "contentType"
        const val REF_AUTHOR = "ref_Author"
        const val REF_CONVERSATION = "ref_Conversation"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

    companion object {
        @Suppress("unused")
        private const val serialVersionUID: Long = 1L

        /**
         * The version "1.0" is parsed during strict reading. Its major number is the highest
         * stored major version that is accepted.
         */
        val SCHEMA = CDMSchemaFor<CDMRecipientCheckMessage>("Privario", "Recipient Check Message", "1.0")
    }
}
