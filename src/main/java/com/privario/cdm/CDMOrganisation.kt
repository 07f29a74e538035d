/*
 * Models an organisation as an identifiable entity with an optional name and no owner, under its
 * own schema. As with notification settings, equals, hashCode and toJson cover the same seven
 * values. writeReplace makes Java serialisation carry the JSON text with the class name instead of
 * the fields.
 */
package com.privario.cdm

open class CDMOrganisation(
        val name: String? = null,
        id: CDMRootIdentifier<out CDMOrganisation>,
        rev: String? = null,
        lastModified: CDMValue<CDMAuditData>? = null,
        originator: CDMValue<CDMAuditData>? = null,
        documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMIdentifiableEntity(
        id = id,
        rev = rev,
        lastModified = lastModified,
        originator = originator,
        documentState = documentState) {
    /**
     * This is an unchecked narrowing of the constructor's id type, and nothing is verified at
     * runtime.
     */
    override val id: CDMRootIdentifier<CDMOrganisation> = id as CDMRootIdentifier<CDMOrganisation>
    override val schema = SCHEMA

    companion object {
        private const val serialVersionUID: Long = 1L

        val SCHEMA = CDMSchemaFor<CDMOrganisation>(
                schema = "Privario",
                `class` = "Organisation",
                version = "1.3")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class comparison keeps subclass instances unequal to plain organisations, even
        // when their fields match.
        if (javaClass != other?.javaClass) return false

        other as CDMOrganisation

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
        var result = 0
        // This hashes the same fields in the same order as equals, so equal organisations get
        // equal hashes. A null name or other optional field contributes 0 before the next multiply
        // by 31.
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
     * A null name is written as a null entry under name rather than omitted, and the LinkedHashMap
     * keeps the key order shown.
     */
    override fun toJson(): Json =
            linkedMapOf<String, Any?>(Key.NAME to name,
                    Key.ID to id.toJson(),
                    Key.REV to rev,
                    Key.LAST_MODIFIED to lastModified?.toJson(),
                    Key.ORIGINATOR to originator?.toJson(),
                    Key.DOCUMENT_STATE to documentState?.toJson(),
                    Key.SCHEMA to schema.toJson())

    object Key {
        const val NAME = "name"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

    /**
     * Java serialisation writes this CDMSerialised in place of the organisation, holding its JSON
     * string and class name.
     */
    override fun writeReplace(): Any =
            CDMSerialised(toJson().toRawJson().toRawString(),
                    "CDMOrganisation")
}
