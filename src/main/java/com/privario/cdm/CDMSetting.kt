/*
 * Models a setting entity owned by another identifiable entity. It carries ownership, identity,
 * revision, audit, originator and document-state fields on top of its fixed schema. Equality and
 * hashing compare all seven values in the same order, and toJson writes each one under the keys in
 * Key. Java serialisation sends that JSON as a string tagged with the class name in place of the
 * object.
 */
package com.privario.cdm

open class CDMSetting(
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    id: CDMRootIdentifier<CDMSetting>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMOwnedEntity(belongsTo, id, rev, lastModified, originator, documentState) {
    object Key {
        const val BELONGS_TO = "belongsTo"
        const val DOCUMENT_STATE = "documentState"
        const val ID = "_id"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val REV = "_rev"
        const val SCHEMA = "schema"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Runtime class comparison keeps a setting from ever equalling an instance of a subclass.
        if (javaClass != other?.javaClass) return false
        other as CDMSetting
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
        // belongsTo and id are non-null and hashed directly, while each nullable field adds 0 when
        // absent, which keeps the hash in step with equals.
        var result = belongsTo.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * Redeclares id with the narrower CDMSetting identifier type.
     */
    override val id: CDMRootIdentifier<CDMSetting> = id
    override val schema: CDMSchemaFor<CDMSetting> = CDMSetting.SCHEMA

    override fun toJson(): Map<String, Any?> {
        val result: MutableMap<String, Any?> = mutableMapOf()
        result[Key.BELONGS_TO] = belongsTo.toJson()
        // Identifier and revision go under the underscore-prefixed keys, and null optional fields
        // are still written as null entries.
        result[Key.ID] = id.toJson()
        result[Key.REV] = rev
        result[Key.LAST_MODIFIED] = lastModified?.toJson()
        result[Key.ORIGINATOR] = originator?.toJson()
        result[Key.DOCUMENT_STATE] = documentState?.toJson()
        result[Key.SCHEMA] = schema.toJson()
        return result
    }

    override fun writeReplace(): Any = CDMSerialised(
            this.toJson().let { it.toRawJson().toRawString() }, "CDMSetting")

    companion object {
        val SCHEMA: CDMSchemaFor<CDMSetting> = CDMSchemaFor("Privario", "Setting", "1.0")
        private const val serialVersionUID = 1L
    }
}
