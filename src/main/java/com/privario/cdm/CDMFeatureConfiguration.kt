/*
 * Holds a feature's availability strategy together with the common owned-entity fields, with the
 * schema fixed to the companion SCHEMA. Equality, hashing and JSON output all cover the same eight
 * fields in the same order. Java serialisation replaces the object with its raw JSON string,
 * tagged "CDMFeatureConfiguration".
 */
package com.privario.cdm

open class CDMFeatureConfiguration(

    val availability: CDMEnumValue<out CDMAvailabilityStrategy>,

    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>,

    id: CDMRootIdentifier<out CDMFeatureConfiguration>,

    rev: String? = null,

    lastModified: CDMValue<out CDMAuditData>? = null,

    originator: CDMValue<out CDMAuditData>? = null,

    documentState: CDMEnumValue<out CDMDocumentState>? = null
) : CDMOwnedEntity(belongsTo, id, rev, lastModified, originator, documentState) {

    /**
     * The constructor accepts identifiers of subtypes. Generic arguments are erased at runtime, so
     * this cast only checks the CDMRootIdentifier class, which the parameter already has.
     */
    override val id: CDMRootIdentifier<CDMFeatureConfiguration> =
        @Suppress("UNCHECKED_CAST") (id as CDMRootIdentifier<CDMFeatureConfiguration>) // To allow for subclassing

    override val schema: CDMSchemaFor<CDMFeatureConfiguration> =
        SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact classes means a subclass instance never equals a base instance with the
        // same fields, which keeps equals symmetric.
        if (javaClass != other?.javaClass) return false

        other as CDMFeatureConfiguration

        if (availability != other.availability) return false
        if (belongsTo != other.belongsTo) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        // This only differs when a subclass overrides schema, because here it is always SCHEMA.
        if (schema != other.schema) return false

        return true
    }

    /**
     * Hashes the same fields that equals compares, so equal objects hash alike. Null optional
     * fields contribute 0.
     */
    override fun hashCode(): Int {
        var result = availability.hashCode()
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
     * Null optional fields are written as explicit null entries rather than left out; for example,
     * a null rev gives "_rev" mapped to null.
     */
    override fun toJson(): Json =
        mutableMapOf<String, Any?>().also {
            it[Key.AVAILABILITY] = availability.toJson()
            it[Key.BELONGS_TO] = belongsTo.toJson()
            it[Key.ID] = id.toJson()
            it[Key.REV] = rev
            it[Key.LAST_MODIFIED] = lastModified?.toJson()
            it[Key.ORIGINATOR] = originator?.toJson()
            it[Key.DOCUMENT_STATE] = documentState?.toJson()
            it[Key.SCHEMA] = schema.toJson()
        }

    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMFeatureConfiguration")

    object Key {

        const val AVAILABILITY = "availability"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

    companion object {
        private const val serialVersionUID = 1L

        /**
         * Every instance of this class reports this one schema, named "Feature Configuration" at
         * version "1.0".
         */
        val SCHEMA : CDMSchemaFor<CDMFeatureConfiguration> = CDMSchemaFor("Privario", "Feature Configuration", "1.0")
    }
}
