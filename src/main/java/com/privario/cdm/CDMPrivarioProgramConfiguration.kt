/*
 * Models an owned entity that adds no fields of its own beyond the common owned-entity ones, and
 * it reports a fixed schema. It converts itself to a JSON map keyed by the constants in Key. Java
 * serialisation goes through writeReplace, which stores that JSON as a raw string together with
 * the class name. equals and hashCode cover the same seven values that toJson writes.
 */
package com.privario.cdm

open class CDMPrivarioProgramConfiguration(
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>,
    id: CDMRootIdentifier<out CDMPrivarioProgramConfiguration>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMOwnedEntity(belongsTo, id, rev, lastModified, originator, documentState) {

    companion object {
        private const val serialVersionUID = 1L

        val SCHEMA: CDMSchemaFor<CDMPrivarioProgramConfiguration> = CDMSchemaFor(
            "Privario",
            "Privario Program Configuration",
            "1.0"
        )
    }

    object Key {
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }


    /**
     * Narrows the out-projected identifier taken by the constructor, so that id is typed to this
     * exact class.
     */
    override val id: CDMRootIdentifier<CDMPrivarioProgramConfiguration> = id as CDMRootIdentifier<CDMPrivarioProgramConfiguration>

    /**
     * Every instance reports the companion SCHEMA, the value the JSON readers compare persisted
     * schemas against.
     */
    override val schema: CDMSchemaFor<CDMPrivarioProgramConfiguration> = SCHEMA

    /**
     * Absent optional fields stay in the map as keys with null values rather than being left out.
     */
    override fun toJson(): Map<String, Any?> {
        return mapOf(
            Key.BELONGS_TO to belongsTo.toJson(),
            Key.ID to id.toJson(),
            Key.REV to rev,
            Key.LAST_MODIFIED to lastModified?.toJson(),
            Key.ORIGINATOR to originator?.toJson(),
            Key.DOCUMENT_STATE to documentState?.toJson(),
            Key.SCHEMA to schema.toJson()
        )
    }

    // Serialised as its raw JSON form
    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMPrivarioProgramConfiguration")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Because the runtime classes are compared, an instance of a subclass such as
        // CDMRemoteCareConfiguration never equals a base instance, even when all seven values
        // match.
        if (javaClass != other?.javaClass) return false
        other as CDMPrivarioProgramConfiguration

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
     * Mixes the same fields in the same order as equals, using 31 as the multiplier and 0 for a
     * null, so objects that compare equal get equal hashes.
     */
    override fun hashCode(): Int {
        var result = belongsTo.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }
}
