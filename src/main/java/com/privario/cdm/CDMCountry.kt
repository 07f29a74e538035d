/*
 * Models a country record with an optional code and name, plus the identity, revision and audit
 * fields passed to CDMIdentifiableEntity. Equality and hashing cover every field and the schema,
 * and toJson builds a map keyed by the Key constants. Java serialisation swaps the object for its
 * raw JSON text tagged with the class name.
 */
package com.privario.cdm

/**
 * Represents a [CDMCountry] entity of the schema _[Privario:Country:1.3]_.
 */
open class CDMCountry(
        val code: String? = null,
        val name: String? = null,
        override val id: CDMRootIdentifier<CDMCountry>,
        rev: String? = null,
        lastModified: CDMValue<CDMAuditData>? = null,
        originator: CDMValue<CDMAuditData>? = null,
        documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMIdentifiableEntity(id, rev, lastModified, originator, documentState) {
    override val schema: CDMSchemaFor<CDMCountry> = SCHEMA

    /**
     * Comparing javaClass means an instance of a subclass never equals a plain CDMCountry, even
     * when every field matches.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMCountry

        if (code != other.code) return false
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
     * Combines the same fields in the same order as equals, so equal objects hash alike; a null
     * field contributes 0 before the next multiply by 31.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (code?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * Null optional fields stay in the map as keys with null values rather than being dropped, and
     * nested values are converted through their own toJson.
     */
    override fun toJson(): JsonMap {
        return mapOf(
                Key.CODE to code,
                Key.NAME to name,
                Key.ID to id.toJson(),
                Key.REV to rev,
                Key.LAST_MODIFIED to lastModified?.toJson(),
                Key.ORIGINATOR to originator?.toJson(),
                Key.DOCUMENT_STATE to documentState?.toJson(),
                Key.SCHEMA to schema.toJson()
        )
    }

    /**
     * Serialises the object as its JSON text plus the type name instead of its fields.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMCountry")

    companion object {
        private const val serialVersionUID = 1L

        // A single schema instance, naming Privario, Country and version 1.3, is shared by every
        // CDMCountry.
        val SCHEMA = CDMSchemaFor<CDMCountry>("Privario", "Country", "1.3")
    }

    object Key {
        /**
         * optional `string`
         */
        const val CODE = "code"
        /**
         * optional `string`
         */
        const val NAME = "name"
        /**
         * required [CDMRootIdentifier]`<`[CDMCountry]`>`
         */
        const val ID = "_id"
        /**
         * optional `string`
         */
        const val REV = "_rev"
        /**
         * optional [CDMAuditData]
         */
        const val LAST_MODIFIED = "lastModified"
        /**
         * optional [CDMAuditData]
         */
        const val ORIGINATOR = "originator"
        /**
         * optional `string` [CDMDocumentState]
         */
        const val DOCUMENT_STATE = "documentState"
        /**
         * required [CDMSchemaFor]`<`[CDMCountry]`>`
         */
        const val SCHEMA = "schema"
    }
}
