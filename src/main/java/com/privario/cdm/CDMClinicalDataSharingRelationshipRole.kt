/*
 * Models a relationship role holding two consent statuses for clinical data sharing, fitting
 * software and other, plus optional audit data passed to CDMRelationshipRole. Both statuses
 * default to UNKNOWN, and every instance reports the companion SCHEMA. equals, hashCode and toJson
 * all cover the same four values: both statuses, lastModified and schema. The Key names used by
 * toJson are the ones the parsing functions read back.
 */
package com.privario.cdm

open class CDMClinicalDataSharingRelationshipRole(
    fittingSoftwareClinicalDataSharing: CDMEnumValue<CDMConsentStatus> = DEFAULT_FITTING_SOFTWARE_CLINICAL_DATA_SHARING,
    otherClinicalDataSharing: CDMEnumValue<CDMConsentStatus> = DEFAULT_OTHER_CLINICAL_DATA_SHARING,
    lastModified: CDMValue<CDMAuditData>? = null,
) : CDMRelationshipRole(lastModified) {

    val fittingSoftwareClinicalDataSharing: CDMEnumValue<CDMConsentStatus> = fittingSoftwareClinicalDataSharing
    val otherClinicalDataSharing: CDMEnumValue<CDMConsentStatus> = otherClinicalDataSharing

    /**
     * Every instance reports the shared companion SCHEMA, so this schema term in equals only
     * matters if a subclass overrides it.
     */
    override val schema: CDMSchemaFor<CDMClinicalDataSharingRelationshipRole> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rather than using an is check means a subclass instance never equals
        // a base instance, which keeps equals symmetric.
        if (javaClass != other?.javaClass) return false
        other as CDMClinicalDataSharingRelationshipRole

        if (fittingSoftwareClinicalDataSharing != other.fittingSoftwareClinicalDataSharing) return false
        if (otherClinicalDataSharing != other.otherClinicalDataSharing) return false
        if (lastModified != other.lastModified) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        var result = fittingSoftwareClinicalDataSharing.hashCode()
        result = 31 * result + otherClinicalDataSharing.hashCode()
        // A null lastModified contributes 0, matching the null-safe comparison in equals.
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson(): Map<String, Any?> {
        val json = mutableMapOf<String, Any?>()
        json[Key.FITTING_SOFTWARE_CLINICAL_DATA_SHARING] = fittingSoftwareClinicalDataSharing.toJson()
        json[Key.OTHER_CLINICAL_DATA_SHARING] = otherClinicalDataSharing.toJson()
        // A null lastModified is still written, as a key with a null value.
        json[Key.LAST_MODIFIED] = lastModified?.toJson()
        json[Key.SCHEMA] = schema.toJson()
        return json
    }

    // Serialised in its raw JSON form
    override fun writeReplace(): Any =
        CDMSerialised(
            toJson().toRawJson().toRawString(),
            "CDMClinicalDataSharingRelationshipRole",
        )

    object Key {
        const val FITTING_SOFTWARE_CLINICAL_DATA_SHARING = "fittingSoftwareClinicalDataSharing"
        const val OTHER_CLINICAL_DATA_SHARING = "otherClinicalDataSharing"
        const val LAST_MODIFIED = "lastModified"
        const val SCHEMA = "schema"
    }

    companion object {
        /**
         * Only affects Java serialization, which writeReplace routes through CDMSerialised.
         */
        private const val serialVersionUID = 1L

        /**
         * UNKNOWN is used when no consent decision is given.
         */
        val DEFAULT_FITTING_SOFTWARE_CLINICAL_DATA_SHARING = CDMConsentStatus.UNKNOWN.asCDMValue
        val DEFAULT_OTHER_CLINICAL_DATA_SHARING = CDMConsentStatus.UNKNOWN.asCDMValue
        /**
         * The major part of "2.0" is the ceiling fromJsonStrict accepts. updateJson also uses this
         * schema when migrating data written under 1.0 or older.
         */
        val SCHEMA = CDMSchemaFor<CDMClinicalDataSharingRelationshipRole>(
            "Privario",
            "Relationship Role.Clinical Data Sharing",
            "2.0",
        )
    }
}
