/*
 * Models the remote-assist feature configuration document. It adds an optional minimum app version
 * to the fields passed up to CDMFeatureConfiguration, and it has a fixed schema. equals and
 * hashCode cover every constructor field plus the schema. toJson turns the same fields into an
 * ordered map. writeReplace uses that map when Java serialization is asked to write the object.
 */
package com.privario.cdm

open class CDMRemoteAssistFeatureConfiguration(
    val minNucleusSmartVersion: CDMAppVersions? = null,
    availability: CDMEnumValue<out CDMAvailabilityStrategy>,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>,
    id: CDMRootIdentifier<out CDMRemoteAssistFeatureConfiguration>,
    rev: String? = null,
    lastModified: CDMValue<out CDMAuditData>? = null,
    originator: CDMValue<out CDMAuditData>? = null,
    documentState: CDMEnumValue<out CDMDocumentState>? = null
) : CDMFeatureConfiguration(availability, belongsTo, id, rev, lastModified, originator, documentState)
{
    /**
     * These are the JSON field names that fromJsonStrict looks up. toJson writes the same names as
     * literal strings, so a rename here must be made there too.
     */
    object Key {
        const val AVAILABILITY: String = "availability"
        const val SCHEMA: String = "schema"
        const val ID: String = "_id"
        const val REV: String = "_rev"
        const val MIN_NUCLEUS_SMART_VERSION: String = "minNucleusSmartVersion"
        const val DOCUMENT_STATE: String = "documentState"
        const val LAST_MODIFIED: String = "lastModified"
        const val ORIGINATOR: String = "originator"
        const val BELONGS_TO: String = "belongsTo"
    }

    companion object {
        private const val serialVersionUID = 1L

        /**
         * Every instance shares this one schema. fromJsonStrict compares its schema and class
         * names with the incoming ones, and compares the major part of "1.0" with the incoming
         * version.
         */
        val SCHEMA: CDMSchemaFor<CDMRemoteAssistFeatureConfiguration> = CDMSchemaFor("Privario", "Feature Configuration.Remote Assist", "1.0")
    }

    // The identifier always refers to this entity type, so it is narrowed here.
    @Suppress("UNCHECKED_CAST")
    override val id: CDMRootIdentifier<CDMRemoteAssistFeatureConfiguration> =
        id as CDMRootIdentifier<CDMRemoteAssistFeatureConfiguration>

    override val schema: CDMSchemaFor<CDMRemoteAssistFeatureConfiguration>
        get() = SCHEMA

    /**
     * Comparing javaClass means an instance of a subclass of this open class is never equal to a
     * plain instance, even with the same field values.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CDMRemoteAssistFeatureConfiguration
        if (minNucleusSmartVersion != other.minNucleusSmartVersion) return false
        if (availability != other.availability) return false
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
     * Fields are mixed in the same order as equals, each step multiplying the running total by 31.
     * A null optional field adds 0, so two equal objects always get the same hash.
     */
    override fun hashCode(): Int {
        var result = minNucleusSmartVersion?.hashCode() ?: 0
        result = 31 * result + availability.hashCode()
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
     * LinkedHashMap keeps the keys in the order they are inserted here. An absent optional field
     * is written as an explicit null entry rather than left out, so the output always has all ten
     * keys.
     */
    override fun toJson(): Map<String, Any?> {
        val json = LinkedHashMap<String, Any?>()
        if (minNucleusSmartVersion != null) {
            json["minNucleusSmartVersion"] = minNucleusSmartVersion.toJson()
        } else {
            json["minNucleusSmartVersion"] = null
        }
        json["availability"] = availability.toJson()
        json["belongsTo"] = belongsTo.toJson()
        json["_id"] = id.toJson()
        json["_rev"] = rev
        // The local copy lets the null check smart-cast the inherited property before toJson is
        // called on it.
        val lastModified = lastModified
        if (lastModified != null) {
            json["lastModified"] = lastModified.toJson()
        } else {
            json["lastModified"] = null
        }
        val originator = originator
        if (originator != null) {
            json["originator"] = originator.toJson()
        } else {
            json["originator"] = null
        }
        val documentState = documentState
        if (documentState != null) {
            json["documentState"] = documentState.toJson()
        } else {
            json["documentState"] = null
        }
        // The schema is written last, from the shared companion value.
        json["schema"] = schema.toJson()
        return json
    }

    /**
     * Java serialization writes this replacement instead of the object. It holds the raw JSON
     * string built from toJson, tagged with the class name.
     */
    override fun writeReplace(): Any = CDMSerialised(JsonExtensions.toRawString(JsonExtensions.toRawJson(this.toJson())), "CDMRemoteAssistFeatureConfiguration")
}
