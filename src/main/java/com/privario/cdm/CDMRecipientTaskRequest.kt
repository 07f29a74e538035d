/*
 * Models a named recipient task request that belongs to another entity via belongsTo, with value
 * equality, a JSON map form and Java serialisation. The schema is held in one shared constant and
 * used by equals, hashCode and toJson. The Key names match the field lookups the strict parser
 * uses, and writeReplace serialises the object through toJson.
 */
package com.privario.cdm

open class CDMRecipientTaskRequest(
    val name: String? = null,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMRecipientTaskRequest>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMOwnedEntity(belongsTo, id, rev, lastModified, originator, documentState) {
    companion object {
        private const val serialVersionUID: Long = 1L
        /**
         * Every instance points at this one schema object through the schema property, and equals
         * compares it too.
         */
        val SCHEMA = CDMSchemaFor<CDMRecipientTaskRequest>("Privario", "Recipient Task Request", "1.0")
    }

    /**
     * The JSON field names; the identifier and revision use the underscore-prefixed keys "_id" and
     * "_rev", not the property names.
     */
    object Key {
        const val NAME = "name"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

    override val schema: CDMSchemaFor<CDMRecipientTaskRequest> = SCHEMA

    @Suppress("DuplicatedCode")
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means a subclass instance never equals a base instance, even
        // when all shared fields match.
        if (javaClass != other?.javaClass) return false

        other as CDMRecipientTaskRequest

        if (name != other.name) return false
        if (belongsTo != other.belongsTo) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        return schema == other.schema
    }

    @Suppress("DuplicatedCode")
    override fun hashCode(): Int {
        // Hashes the same fields equals compares, with each null optional field contributing 0, so
        // equal objects hash equally.
        var result = name?.hashCode() ?: 0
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
     * All eight keys are always written, so a null optional field appears with a null value rather
     * than being left out.
     */
    override fun toJson(): JsonMap = mutableMapOf(
        Key.NAME to name,
        Key.BELONGS_TO to belongsTo.toJson(),
        Key.ID to id.toJson(),
        Key.REV to rev,
        Key.LAST_MODIFIED to lastModified?.toJson(),
        Key.ORIGINATOR to originator?.toJson(),
        Key.DOCUMENT_STATE to documentState?.toJson(),
        Key.SCHEMA to schema.toJson()
    )

    /**
     * Java serialisation stores a CDMSerialised holding the raw JSON text and this class-name tag
     * in place of the object.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMRecipientTaskRequest")
}
