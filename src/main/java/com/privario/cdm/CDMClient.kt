/*
 * Holds a client record: a readable name plus the identity and audit fields passed up to
 * CDMIdentifiableEntity. Equality and hashing cover every field and the schema, and toJson writes
 * them under the Key constants. writeReplace swaps the object for a CDMSerialised that holds that
 * JSON as a raw string, so the serialised form and the JSON form share one layout.
 */
package com.privario.cdm

/** A [CDMIdentifiableEntity] which represents a client */
open class CDMClient(
    /** The readable [name] of the client */
    val name: String? = null,
    id: CDMRootIdentifier<CDMClient>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMIdentifiableEntity(id, rev, lastModified, originator, documentState) {

    /**
     * Narrows the inherited id to a client root identifier; it is set in the init block because
     * the constructor parameter is not itself a property.
     */
    final override val id: CDMRootIdentifier<CDMClient>

    override val schema: CDMSchemaFor<CDMClient> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means an instance of a subclass of this open class never
        // equals a plain CDMClient, even with identical fields.
        if (javaClass != other?.javaClass) return false

        other as CDMClient

        if (name != other.name) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        if (schema != other.schema) return false

        return true
    }

    /**
     * Mixes the same fields as equals with a multiplier of 31, and nulls count as 0; a new field
     * must be added here and in equals.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    companion object {

        /** Fixed serialisation ID */
        private const val serialVersionUID = 1L

        /** Schema of [CDMClient] */
        val SCHEMA = CDMSchemaFor<CDMClient>("Privario", "Client", "1.2")
    }

    object Key {
        const val NAME = "name"
        const val ID = "_id"
        const val REV = "_rev"
        const val SCHEMA = "schema"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
    }

    init {
        this.id = id
    }

    /**
     * Null fields stay in the map as null-valued entries rather than being dropped.
     */
    override fun toJson(): Map<String, Any?> =
        mutableMapOf(
            Key.NAME to name,
            Key.ID to id.toJson(),
            Key.REV to rev,
            Key.LAST_MODIFIED to lastModified?.toJson(),
            Key.ORIGINATOR to originator?.toJson(),
            Key.DOCUMENT_STATE to documentState?.toJson(),
            Key.SCHEMA to schema.toJson()
        )

    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMClient")
}
