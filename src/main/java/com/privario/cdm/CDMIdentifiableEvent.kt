package com.privario.cdm

import java.util.LinkedHashMap

public open class CDMIdentifiableEvent(
    public val dateTime: CDMDateTime,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>,
    id: CDMRootIdentifier<out CDMIdentifiableEvent>,
    rev: String? = null,
    lastModified: CDMValue<out CDMAuditData>? = null,
    originator: CDMValue<out CDMAuditData>? = null,
    documentState: CDMEnumValue<out CDMDocumentState>? = null
) : CDMOwnedEntity(
    belongsTo = belongsTo,
    id = id,
    rev = rev,
    lastModified = lastModified,
    originator = originator,
    documentState = documentState
) {
    /**
     * Narrows id to this event type, so callers need no cast.
     */
    override val id: CDMRootIdentifier<CDMIdentifiableEvent> = id
    override val schema: CDMSchemaFor<CDMIdentifiableEvent> = SCHEMA

    override fun equals(
        other: Any?
    ): Boolean {
        if (this === other) return true
        // Requires the same runtime class, so subclasses with equal fields still compare unequal;
        // hashCode folds in the same fields with 31 as multiplier, keeping the two consistent.
        if (javaClass != other?.javaClass) return false
        other as CDMIdentifiableEvent
        if (dateTime != other.dateTime) return false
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
        var result = dateTime.hashCode()
        result = 31 * result + belongsTo.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson(): JsonObject {
        // LinkedHashMap keeps insertion order, so keys are written in this fixed order; dateTime
        // comes first.
        val json = LinkedHashMap<String, Any?>()
        json[Key.DATE_TIME] = dateTime.toJson()
        json[Key.BELONGS_TO] = belongsTo.toJson()
        json[Key.ID] = id.toJson()
        // Null optionals are stored as explicit null values rather than left out, so every key is
        // always present in the output.
        json[Key.REV] = rev
        json[Key.LAST_MODIFIED] = lastModified?.toJson()
        json[Key.ORIGINATOR] = originator?.toJson()
        json[Key.DOCUMENT_STATE] = documentState?.toJson()
        // The schema is written with each object so a reader can pick the type and check the
        // version ("2.0") on decode.
        json[Key.SCHEMA] = schema.toJson()
        return json
    }

    /**
     * Serialises as JSON text tagged with this class name; a subclass that does not override this
     * is written under the base name.
     */
    override fun writeReplace(): Any {
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMIdentifiableEvent")
    }

    public companion object {

        private const val serialVersionUID: Long = 1L

        public val SCHEMA: CDMSchemaFor<CDMIdentifiableEvent> =
            CDMSchemaFor(
                schema = "Privario",
                `class` = "Identifiable Event",
                version = "2.0"
            )
    }

    public object Key {

        public const val BELONGS_TO: String = "belongsTo"

        public const val DATE_TIME: String = "dateTime"

        public const val DOCUMENT_STATE: String = "documentState"

        /**
         * Leading underscores on "_id" and "_rev" match the keys that fromJsonStrict reads.
         */
        public const val ID: String = "_id"

        public const val LAST_MODIFIED: String = "lastModified"

        public const val ORIGINATOR: String = "originator"

        public const val REV: String = "_rev"

        public const val SCHEMA: String = "schema"
    }
}
