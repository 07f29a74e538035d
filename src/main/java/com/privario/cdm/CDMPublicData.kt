/*
 * Holds a public description alongside the identity, revision, audit and document state fields of
 * an identifiable entity. Equality, hashing and toJson all cover the same seven values, including
 * the fixed schema. Java serialisation is replaced by the JSON text wrapped with a type name.
 */
package com.privario.cdm

open class CDMPublicData(
    val description: String,
    override val id: CDMRootIdentifier<CDMPublicData>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMIdentifiableEntity(id, rev, lastModified, originator, documentState) {

    /**
     * JSON key names used by toJson; id and rev are written under underscore-prefixed keys.
     */
    object Key {
        const val DESCRIPTION = "description"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means a subclass instance never equals a plain CDMPublicData,
        // even when all fields match.
        if (javaClass != other?.javaClass) return false

        other as CDMPublicData

        if (description != other.description) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        if (schema != other.schema) return false

        return true
    }

    /**
     * Combines the same fields as equals with the usual multiplier of 31, using 0 for null ones,
     * so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = description.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    override val schema: CDMSchemaFor<CDMPublicData>
        get() = Companion.SCHEMA

    /**
     * Null optional fields stay in the map as null entries rather than being left out.
     */
    override fun toJson(): Map<String, Any?> {
        return mapOf(
            Key.DESCRIPTION to description,
            Key.ID to id.toJson(),
            Key.REV to rev,
            Key.LAST_MODIFIED to lastModified?.toJson(),
            Key.ORIGINATOR to originator?.toJson(),
            Key.DOCUMENT_STATE to documentState?.toJson(),
            Key.SCHEMA to schema.toJson(),
        )
    }

    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMPublicData")

    companion object {
        @Suppress("UNUSED")
        private const val serialVersionUID: Long = 1L

        // Every instance reports this schema through the schema property.
        val SCHEMA = CDMSchemaFor<CDMPublicData>(
            schema = "Privario",
            `class` = "Public Data",
            version = "1.0"
        )
    }
}
