/*
 * Models a reliability-metrics feature configuration: an optional sampling period in seconds on
 * top of the fields passed up to CDMFeatureConfiguration. Equality and hashing cover every field
 * plus the schema. toJson maps each field to its Key name. Java serialization replaces the object
 * with a CDMSerialised holding that JSON as a raw string and the class name. The Key names are the
 * same ones fromJsonStrict reads back, so renaming one breaks round-tripping of stored JSON.
 */
package com.privario.cdm

/**
 * Kotlin/Java client-side data model for CDM type `Privario.Feature Configuration.Reliability Metrics` (version `1.0`)
 */
class CDMReliabilityMetricsFeatureConfiguration(
    val samplingPeriodInSeconds: Int? = null,
    availability: CDMEnumValue<CDMAvailabilityStrategy>,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    id: CDMRootIdentifier<out CDMReliabilityMetricsFeatureConfiguration>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null,
) : CDMFeatureConfiguration(
    availability,
    belongsTo,
    id,
    rev,
    lastModified,
    originator,
    documentState
) {
    /**
     * The constructor accepts an identifier of any subtype; this cast narrows it to this exact
     * type for the override and is unchecked at runtime because of generic erasure.
     */
    @Suppress("UNCHECKED_CAST")
    override val id = id as CDMRootIdentifier<CDMReliabilityMetricsFeatureConfiguration>

    /**
     * Every instance shares the one companion SCHEMA, so the schema comparison in equals never
     * tells two instances of this class apart.
     */
    override val schema = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, so an instance never equals one of a subclass, which
        // keeps equals symmetric.
        if (javaClass != other?.javaClass) return false
        other as CDMReliabilityMetricsFeatureConfiguration

        if (samplingPeriodInSeconds != other.samplingPeriodInSeconds) return false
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

    override fun hashCode(): Int {
        // Null fields hash as 0, and fields fold in the order equals compares them; for example, a
        // null period then an availability hash of 5 gives 31*0+5 = 5 after the next step.
        var result = samplingPeriodInSeconds?.hashCode() ?: 0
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
     * Null optional fields stay in the map with null values rather than being left out.
     */
    override fun toJson() =
        mapOf(
            Key.SAMPLING_PERIOD_IN_SECONDS to samplingPeriodInSeconds,
            Key.AVAILABILITY to availability.toJson(),
            Key.BELONGS_TO to belongsTo.toJson(),
            Key.ID to id.toJson(),
            Key.REV to rev,
            Key.LAST_MODIFIED to lastModified?.toJson(),
            Key.ORIGINATOR to originator?.toJson(),
            Key.DOCUMENT_STATE to documentState?.toJson(),
            Key.SCHEMA to schema.toJson()
        )

    /**
     * Replaces the serialized object with one that is safely serializable.
     *
     * @return the safe serializable object.
     */
    override fun writeReplace(): Any = CDMSerialised(
        toJson().toRawJson().toRawString(),
        "CDMReliabilityMetricsFeatureConfiguration"
    )

    /**
     * Contains compile-time constants that export the names associated with this
     * type's JSON fields.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    object Key {
        const val SAMPLING_PERIOD_IN_SECONDS = "samplingPeriodInSeconds"
        const val AVAILABILITY = "availability"
        const val BELONGS_TO = "belongsTo"
        // The keys for id and rev start with an underscore, unlike their property names, so JSON
        // written or read must use these exact strings.
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

    companion object {
        /**
         * Fixed serialization version; writeReplace sends a CDMSerialised in place of this object,
         * so this class's own field layout is never written.
         */
        private const val serialVersionUID = 1L

        /**
         * The schema information for the CDM type `Privario.Feature Configuration.Reliability Metrics` (version `1.0`).
         */
        val SCHEMA = CDMSchemaFor<CDMReliabilityMetricsFeatureConfiguration>("Privario", "Feature Configuration.Reliability Metrics", "1.0")
    }
}
