/*
 * Models a recipient check response as a time span with an identifier, a revision and audit
 * fields. equals and hashCode use the same eight constructor values plus schema. toJson writes
 * those nine values under the Key constants. writeReplace serialises that JSON as a raw string
 * together with the class name.
 */
package com.privario.cdm

public open class CDMRecipientCheckResponse(
    start: CDMDateTime,
    end: CDMDateTime,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    id: CDMRootIdentifier<CDMRecipientCheckResponse>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null,
) : CDMIdentifiableTimeSpan(start, end, belongsTo, id, rev, lastModified, originator, documentState) {
    /**
     * Overrides the inherited id to narrow its type to this class.
     */
    override val id: CDMRootIdentifier<CDMRecipientCheckResponse> = id

    /**
     * Every instance shares the same SCHEMA, so comparing it in equals never tells two responses
     * apart.
     */
    override val schema: CDMSchemaFor<CDMRecipientCheckResponse> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is open, so this exact-class check keeps a subclass instance from ever
        // equalling a base instance.
        if (javaClass != other?.javaClass) return false
        other as CDMRecipientCheckResponse

        if (start != other.start) return false
        if (end != other.end) return false
        if (belongsTo != other.belongsTo) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        if (schema != other.schema) return false

        return true
    }

    /**
     * Combines the same fields as equals with the usual multiplier of 31, and a null field
     * contributes 0. A field added to equals must be added here too, or equal objects could hash
     * differently.
     */
    override fun hashCode(): Int {
        var result = start.hashCode()
        result = 31 * result + end.hashCode()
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
     * Null optional fields are still put under their keys with a null value rather than left out.
     */
    override fun toJson(): Map<String, Any?> =
        mutableMapOf<String, Any?>().apply {
            put(Key.START, start.toJson())
            put(Key.END, end.toJson())
            put(Key.BELONGS_TO, belongsTo.toJson())
            put(Key.ID, id.toJson())
            put(Key.REV, rev?.toJson())
            put(Key.LAST_MODIFIED, lastModified?.toJson())
            put(Key.ORIGINATOR, originator?.toJson())
            put(Key.DOCUMENT_STATE, documentState?.toJson())
            put(Key.SCHEMA, schema.toJson())
        }

    /**
     * Java serialisation replaces this object with its JSON text and class name.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMRecipientCheckResponse")

    public companion object {
        // Written under Key.SCHEMA by toJson to identify the schema, class name and version "1.0".
        public val SCHEMA: CDMSchemaFor<CDMRecipientCheckResponse> =
            CDMSchemaFor(schema = "Privario", `class` = "Recipient Check Response", version = "1.0")

        private const val serialVersionUID: Long = 1L
    }

    /**
     * Field names used in the JSON form; the id and revision use underscore-prefixed keys.
     */
    public object Key {
        const val START = "start"
        const val END = "end"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }
}
