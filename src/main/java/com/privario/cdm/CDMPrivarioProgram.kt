/*
 * Represents a Privario program document as an identifiable entity that adds an optional name to
 * the fields held by CDMIdentifiableEntity. Equals and hashCode cover the same seven fields,
 * including the shared schema. toJson writes every field under the names in Key. WriteReplace
 * serialises the object as that JSON in raw string form, tagged with the class name.
 */
package com.privario.cdm

/**
 * Only name is stored here, and the other parameters are passed up to CDMIdentifiableEntity.
 */
open class CDMPrivarioProgram(
    val name: String? = null,
    override val id: CDMRootIdentifier<CDMPrivarioProgram>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMIdentifiableEntity(id, rev, lastModified, originator, documentState) {

    override val schema: CDMSchemaFor<CDMPrivarioProgram> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Because the classes are compared exactly, a subclass instance never equals a
        // CDMPrivarioProgram, even when every field matches.
        if (javaClass != other?.javaClass) return false

        other as CDMPrivarioProgram

        if (name != other.name) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the fields in the same order as equals, multiplying by 31 at each step and
        // counting a null as 0, so equal objects give equal hashes.
        var result = 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson(): Map<String, Any?> {
        // Null fields are still put, so every key in Key is always present, with a null value when
        // the field is absent.
        return mutableMapOf<String, Any?>().apply {
            put(Key.NAME, name)
            put(Key.ID, id.toJson())
            put(Key.REV, rev)
            put(Key.LAST_MODIFIED, lastModified?.toJson())
            put(Key.ORIGINATOR, originator?.toJson())
            put(Key.DOCUMENT_STATE, documentState?.toJson())
            put(Key.SCHEMA, schema.toJson())
        }
    }

    companion object {

        private const val serialVersionUID = 1L

        val SCHEMA = CDMSchemaFor<CDMPrivarioProgram>("Privario", "Privario Program", "1.0")
    }

    object Key {
        const val NAME = "name"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

    override fun writeReplace(): Any = CDMSerialised(
        toJson().toRawJson().toRawString(),
        "CDMPrivarioProgram"
    )
}
