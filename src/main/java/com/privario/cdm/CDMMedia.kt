/*
 * Models a media document owned by another entity, with an optional title and an optional list of
 * representations; the owner, id, revision, audit and state fields go to CDMOwnedEntity. Equality
 * and hashing cover these fields and the schema. toJson writes them into an ordered map under the
 * Key names. Java serialisation is routed through writeReplace, which stores that JSON as a raw
 * string.
 */
package com.privario.cdm

open class CDMMedia(
        val title: CDMValue<CDMString>? = null,
        val representations: List<CDMValue<CDMMediaRepresentation>>? = null,
        belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
        override val id: CDMRootIdentifier<CDMMedia>,
        rev: String? = null,
        lastModified: CDMValue<CDMAuditData>? = null,
        originator: CDMValue<CDMAuditData>? = null,
        documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMOwnedEntity(belongsTo, id, rev, lastModified, originator, documentState) {

    /**
     * The JSON field names that toJson writes; id and revision use the underscore-prefixed "_id"
     * and "_rev".
     */
    object Key {
        const val TITLE = "title"
        const val REPRESENTATIONS = "representations"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }
    override val schema = SCHEMA

    companion object {
        private const val serialVersionUID = 1L

        val SCHEMA = CDMSchemaFor<CDMMedia>("Privario", "Media", "1.0");
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means an instance of a subclass never equals a plain CDMMedia,
        // even when every field matches.
        if (javaClass != other?.javaClass) return false
        other as CDMMedia
        if (title != other.title) return false
        if (representations != other.representations) return false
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
        // Folds the same fields in the same order as equals, multiplying by 31 and using 0 for a
        // null, so equal objects get equal hashes.
        var result = title?.hashCode() ?: 0
        result = 31 * result + (representations?.hashCode() ?: 0)
        result = 31 * result + belongsTo.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson(): Map<String, Any?> {
        // A LinkedHashMap keeps keys in the order written below. A null field is still stored as a
        // key with a null value, not left out.
        val map = LinkedHashMap<String, Any?>()
        map[Key.TITLE] = title?.toJson()
        map[Key.REPRESENTATIONS] = representations?.toJson()
        map[Key.BELONGS_TO] = belongsTo.toJson()
        map[Key.ID] = id.toJson()
        map[Key.REV] = rev
        map[Key.LAST_MODIFIED] = lastModified?.toJson()
        map[Key.ORIGINATOR] = originator?.toJson()
        map[Key.DOCUMENT_STATE] = documentState?.toJson()
        map[Key.SCHEMA] = schema.toJson()
        return map
    }

    /**
     * Serialises this entity as a [CDMSerialised] holding its raw JSON.
     */
    override fun writeReplace(): Any {
        // The second argument tags the payload with this class name next to the raw JSON string.
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMMedia")
    }
}
