/*
 * Models per-country settings as an owned entity: an optional generic consent age threshold plus
 * the identity, revision, audit and document-state values handed to CDMOwnedEntity. toJson writes
 * every one of these under the names in Key, nulls included, and adds the schema. writeReplace
 * sends Java serialisation through that JSON text rather than the object's fields. equals and
 * hashCode cover the same eight values, so two instances match only when all of them match.
 */
package com.privario.cdm

open class CDMCountrySettings(
    val genericConsentAgeThreshold: Int? = null,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMCountrySettings>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) :
    CDMOwnedEntity(belongsTo, id, rev, lastModified, originator, documentState) {

    /**
     * Returns the shared companion SCHEMA instead of holding a schema per instance.
     */
    override val schema: CDMSchemaFor<CDMCountrySettings>
        get() {
            return SCHEMA
        }

    /**
     * These strings are the JSON field names used both by toJson and by fromJsonStrict, so
     * renaming one changes the stored format; ID and REV use underscore-prefixed names.
     */
    object Key {
        const val GENERIC_CONSENT_AGE_THRESHOLD: String = "genericConsentAgeThreshold"

        const val BELONGS_TO: String = "belongsTo"

        const val ID: String = "_id"

        const val REV: String = "_rev"

        const val LAST_MODIFIED: String = "lastModified"

        const val ORIGINATOR: String = "originator"

        const val DOCUMENT_STATE: String = "documentState"

        const val SCHEMA: String = "schema"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means a subclass instance never equals a plain
        // CDMCountrySettings, even with identical values.
        if (javaClass != other?.javaClass) return false

        other as CDMCountrySettings

        if (genericConsentAgeThreshold != other.genericConsentAgeThreshold) return false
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
        // Null fields add 0, and the field set matches equals, so equal objects give equal hashes.
        var result = genericConsentAgeThreshold?.hashCode() ?: 0
        result = 31 * result + belongsTo.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson(): Map<String, Any?> {
        val json = mutableMapOf<String, Any?>()

        json[Key.GENERIC_CONSENT_AGE_THRESHOLD] = genericConsentAgeThreshold
        json[Key.BELONGS_TO] = belongsTo.toJson()

        json[Key.ID] = id.toJson()
        json[Key.REV] = rev
        json[Key.LAST_MODIFIED] = lastModified?.toJson()
        json[Key.ORIGINATOR] = originator?.toJson()
        json[Key.DOCUMENT_STATE] = documentState?.toJson()

        json[Key.SCHEMA] = schema.toJson()

        return json
    }

    /**
     * Serialisation writes a CDMSerialised holding the raw JSON string and the class name.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMCountrySettings")

    companion object {
        private const val serialVersionUID: Long = 1

        // fromJsonStrict reads stored JSON only when its schema and class match this value and its
        // major version is not newer.
        val SCHEMA: CDMSchemaFor<CDMCountrySettings> = CDMSchemaFor(
            "Privario",
            "Country Settings",
            "1.0"
        )
    }
}
