/*
 * Defines a settings document that holds an optional enabled flag and passes its ownership and
 * audit fields to CDMSetting. equals and hashCode both cover every constructor field plus the
 * schema. toJson writes the same fields into an insertion-ordered map. For Java serialization,
 * writeReplace swaps the object for its raw JSON string tagged with the class name.
 */
package com.privario.cdm

open class CDMClinicalDataSyncSetting(
    val enabled: kotlin.Boolean? = null,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<out CDMClinicalDataSyncSetting>,
    rev: kotlin.String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMSetting(belongsTo, id, rev, lastModified, originator, documentState) {
    override val schema: CDMSchemaFor<CDMClinicalDataSyncSetting> = SCHEMA

    /**
     * Replaces this instance with its raw JSON form for Java serialization.
     *
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMClinicalDataSyncSetting")

    /**
     * Equality transformation used to compare two [CDMClinicalDataSyncSetting] instances.
     *
     */
    @Suppress("RedundantIf")
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes instead of using is keeps equality symmetric for subclasses of
        // this open class, because a subclass instance never equals a base instance.
        if (javaClass != other?.javaClass) return false

        other as CDMClinicalDataSyncSetting

        if (enabled != other.enabled) return false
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
     * Equality transformation used to hash a [CDMClinicalDataSyncSetting] instance.
     *
     */
    override fun hashCode(): kotlin.Int {
        // Folds each field with multiplier 31, in the same order that equals compares them, and
        // counts a null optional as 0, so equal instances hash equally.
        var result = 0
        result = 31 * result + (enabled?.hashCode() ?: 0)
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
     * The linked map keeps keys in field order, and a null optional is still stored as a
     * null-valued entry rather than being left out.
     */
    override fun toJson(): Map<kotlin.String, Any?> =
        linkedMapOf<kotlin.String, Any?>().apply {
            put("enabled", enabled?.toJson())
            put("belongsTo", belongsTo.toJson())
            put("_id", id.toJson())
            put("_rev", rev?.toJson())
            put("lastModified", lastModified?.toJson())
            put("originator", originator?.toJson())
            put("documentState", documentState?.toJson())
            put("schema", schema.toJson())
        }

    companion object {
        private const val serialVersionUID: kotlin.Long = 1L

        /**
         * The strict parser accepts JSON only if its schema and class fields equal these and its
         * major version does not exceed this one's.
         */
        val SCHEMA: CDMSchemaFor<CDMClinicalDataSyncSetting> =
            CDMSchemaFor<CDMClinicalDataSyncSetting>("Privario", "Setting.Clinical Data Sync", "1.0")
    }

    /**
     * The strict parser looks fields up by these names, so they must stay in step with the
     * literals written in toJson.
     */
    object Key {
        const val ENABLED = "enabled"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }
}
