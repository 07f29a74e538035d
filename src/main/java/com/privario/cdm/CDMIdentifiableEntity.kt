/*
 * Base entity that carries an identifier, a revision, audit data and a document state, versioned
 * as schema Identifiable Entity 1.3. Equality, hashing and JSON output cover every field plus the
 * schema. Java serialisation swaps the object for a CDMSerialised that holds its raw JSON string.
 */
package com.privario.cdm

open class CDMIdentifiableEntity(
        id: CDMIdentifier<out CDMIdentifiableEntity>,
        val rev: String? = null,
        val lastModified: CDMValue<CDMAuditData>? = null,
        val originator: CDMValue<CDMAuditData>? = null,
        val documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMTypedEntity() {
    /**
     * The constructor accepts an identifier of any subtype, and this cast views it as
     * CDMIdentifier<CDMIdentifiableEntity>. Generics are erased, so nothing is checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    open val id: CDMIdentifier<CDMIdentifiableEntity> = id as CDMIdentifier<CDMIdentifiableEntity>

    override val schema = Companion.SCHEMA

    companion object {
        private const val serialVersionUID = 1L

        val SCHEMA = CDMSchemaFor<CDMIdentifiableEntity>("Privario", "Identifiable Entity", "1.3")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Because the runtime class must match, a subclass instance never equals a base instance
        // that has the same field values.
        if (javaClass != other?.javaClass) return false

        other as CDMIdentifiableEntity

        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson(): Map<String, Any?> {
        // A null field is still written as a key with a null value. Keys keep this insertion
        // order, with _id first and schema last.
        return linkedMapOf<String, Any?>().also {
            it[Key.ID] = id.toJson()
            it[Key.REV] = rev
            it[Key.LAST_MODIFIED] = lastModified?.toJson()
            it[Key.ORIGINATOR] = originator?.toJson()
            it[Key.DOCUMENT_STATE] = documentState?.toJson()
            it[Key.SCHEMA] = schema.toJson()
        }
    }

    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMIdentifiableEntity")

    object Key {
        const val DOCUMENT_STATE = "documentState"
        const val ID = "_id"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val REV = "_rev"
        const val SCHEMA = "schema"
    }
}
