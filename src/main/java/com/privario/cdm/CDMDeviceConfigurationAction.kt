/*
 * Represents a device configuration action as a CDMDeviceAction whose schema is always the fixed
 * SCHEMA below. It gives value semantics over its seven constructor properties plus the schema.
 * toJson turns each property into a JSON map under the Key names. writeReplace builds on toJson,
 * so Java serialisation stores the raw JSON text instead of the object graph.
 */
package com.privario.cdm

open class CDMDeviceConfigurationAction(
    dateTime: CDMDateTime,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>,
    id: CDMRootIdentifier<out CDMDeviceConfigurationAction>,
    rev: String? = null,
    lastModified: CDMValue<out CDMAuditData>? = null,
    originator: CDMValue<out CDMAuditData>? = null,
    documentState: CDMEnumValue<out CDMDocumentState>? = null
) : CDMDeviceAction(dateTime, belongsTo, id, rev, lastModified, originator, documentState) {

    /**
     * The constructor accepts any out-projected identifier, and this unchecked cast narrows it to
     * the invariant type; generics are erased at runtime, so the cast itself checks nothing.
     */
    @Suppress("UNCHECKED_CAST")
    override val id: CDMRootIdentifier<CDMDeviceConfigurationAction> =
        id as CDMRootIdentifier<CDMDeviceConfigurationAction>

    override val schema = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means an instance of a subclass of this open class never
        // equals a plain instance, even with identical fields.
        if (javaClass != other?.javaClass) return false

        other as CDMDeviceConfigurationAction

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

    /**
     * Combines the same eight values that equals compares, with a null counting as 0, so equal
     * objects always get equal hash codes.
     */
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

    /**
     * Null optional properties still appear in the map with a null value rather than being left
     * out.
     */
    override fun toJson(): Map<String, Any?> = mapOf(
        Key.DATE_TIME to dateTime.toJson(),
        Key.BELONGS_TO to belongsTo.toJson(),
        Key.ID to id.toJson(),
        Key.REV to rev,
        Key.LAST_MODIFIED to lastModified?.toJson(),
        Key.ORIGINATOR to originator?.toJson(),
        Key.DOCUMENT_STATE to documentState?.toJson(),
        Key.SCHEMA to schema.toJson()
    )

    /**
     * Java serialisation writes this CDMSerialised, holding the JSON string and the type name, in
     * place of the object.
     */
    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMDeviceConfigurationAction")

    /**
     * The strict parser looks up these same literal strings, including the underscored _id and
     * _rev, so a renamed key must change in both places.
     */
    object Key {
        const val DATE_TIME = "dateTime"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

    companion object {
        private const val serialVersionUID: Long = 1

        /**
         * Strict parsing accepts input whose schema and class match these exactly and whose
         * version has a major part of at most 2.
         */
        val SCHEMA: CDMSchemaFor<CDMDeviceConfigurationAction> =
            CDMSchemaFor("Privario", "Clinical Action.Device.Configuration", "2.0")
    }
}
