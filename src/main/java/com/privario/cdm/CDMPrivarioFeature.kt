package com.privario.cdm

open class CDMPrivarioFeature(
    val name: String? = null,
    override val id: CDMRootIdentifier<CDMPrivarioFeature>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null,
) : CDMIdentifiableEntity(id, rev, lastModified, originator, documentState) {

    override val schema: CDMSchemaFor<CDMPrivarioFeature> = SCHEMA

    /**
     * The exact runtime class is compared, so a subclass instance never equals a base instance
     * even with identical fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CDMPrivarioFeature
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
     * Covers the same fields as equals, so equal instances always hash alike.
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

    override fun toJson(): Map<String, Any?> =
        mutableMapOf<String, Any?>().also { map ->
            map["name"] = name
            // The keys here must match the strings in Key and the names the parser looks up.
            map["_id"] = id.toJson()
            map["_rev"] = rev
            map["lastModified"] = lastModified?.toJson()
            map["originator"] = originator?.toJson()
            map["documentState"] = documentState?.toJson()
            map["schema"] = schema.toJson()
        }
    
    /**
     * Java serialisation writes the JSON text plus a class name instead of the object's fields, so
     * the stored form follows toJson.
     */
    override fun writeReplace(): Any {
        return CDMSerialised(
            json = toJson().toRawJson().toRawString(),
            typeName = "CDMPrivarioFeature"
        )
    }

    companion object {
        /**
         * Must change whenever the serialised form becomes incompatible.
         */
        private const val serialVersionUID: Long = 1L
        val SCHEMA: CDMSchemaFor<CDMPrivarioFeature> =
            CDMSchemaFor(
                "Privario",
                "Privario Feature",
                "1.0"
            )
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
}
