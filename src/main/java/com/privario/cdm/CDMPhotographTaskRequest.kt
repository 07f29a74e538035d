/*
 * Models a recipient task request whose answer is a photograph, passing its fields up to
 * CDMRecipientTaskRequest and adding a fixed schema. Equality and hashing use the same eight
 * properties, so equal instances hash alike. toJson turns those properties into a map keyed by the
 * Key constants, and writeReplace gives Java serialization that map as a raw JSON string tagged
 * with the class name instead of the object.
 */
package com.privario.cdm

/**
 * A document representing a request to fill out something which will result
 * in a photograph being taken (i.e. a photograph tag)
 *
 * @constructor Creates a Photograph Task Request
 */
public open class CDMPhotographTaskRequest(
    name : String? = null,
    belongsTo : CDMRootIdentifier<CDMIdentifiableEntity>,
    override val id : CDMRootIdentifier<CDMPhotographTaskRequest>,
    rev : String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMRecipientTaskRequest(name, belongsTo, id, rev, lastModified, originator, documentState) {
    /**
     * Every instance shares the companion SCHEMA, so the schema check in equals only differs
     * against other classes.
     */
    override val schema : CDMSchemaFor<CDMPhotographTaskRequest> = SCHEMA

    public companion object {
        private const val serialVersionUID = 1L

        public val SCHEMA : CDMSchemaFor<CDMPhotographTaskRequest> = CDMSchemaFor(schema = "Privario", `class` = "Recipient Task Request.Photo", version = "1.0")
    }

    /**
     * Field names written by toJson; the id and revision use underscore-prefixed keys.
     */
    internal object Key {
        const val NAME = "name"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val SCHEMA = "schema"
        const val REV = "_rev"
        const val DOCUMENT_STATE = "documentState"
        const val LAST_MODIFIED : String = "lastModified"
        const val ORIGINATOR : String = "originator"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so an instance never equals a subclass instance,
        // even with identical fields.
        if (javaClass != other?.javaClass) return false

        other as CDMPhotographTaskRequest

        if (name != other.name) return false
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
        // Folds each field as result * 31 + hash, counting null fields as 0; for example, hashes 2
        // then 3 give 31 * 2 + 3 = 65.
        var result = 0
        result = 31 * result + (name?.hashCode() ?: 0)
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
     * Null optional fields are still written, as keys with null values, and nested values convert
     * through their own toJson.
     */
    override fun toJson(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        put(Key.NAME, name)
        put(Key.BELONGS_TO, belongsTo.toJson())
        put(Key.ID, id.toJson())
        put(Key.REV, rev)
        put(Key.LAST_MODIFIED, lastModified?.toJson())
        put(Key.ORIGINATOR, originator?.toJson())
        put(Key.DOCUMENT_STATE, documentState?.toJson())
        put(Key.SCHEMA, schema.toJson())
    }

    /**
     * Only the properties that toJson maps reach the serialized stream.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMPhotographTaskRequest")
}
