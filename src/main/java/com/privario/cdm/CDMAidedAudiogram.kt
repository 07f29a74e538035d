package com.privario.cdm

/**
 * CDM Aided Audiogram
 *
 * The CDM object for Privario's aided audiograms.
 */
open class CDMAidedAudiogram(
    val refDevices: List<CDMRootIdentifier<CDMDevice>>? = null,
    val refDeviceConfigurations: List<CDMOwnedIdentifier<CDMDeviceConfiguration>>? = null,
    val slotState: CDMValue<CDMSlotState>? = null,
    locus: CDMEnumValue<CDMLocus>? = null,
    thresholds: List<CDMValue<CDMAudiogramThresholdMeasurement>>? = null,
    algorithm: CDMValue<CDMAudiogramAlgorithm>? = null,
    dateTime: CDMDateTime,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMAidedAudiogram>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMAudiogram(locus, thresholds, algorithm, dateTime, belongsTo, id, rev, lastModified, originator, documentState) {

    override val schema: CDMSchemaFor<CDMAidedAudiogram> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match rather than is-check keeps equality symmetric with CDMAudiogram and
        // other subclasses.
        if (javaClass != other?.javaClass) return false
        other as CDMAidedAudiogram
        if (refDevices != other.refDevices) return false
        if (refDeviceConfigurations != other.refDeviceConfigurations) return false
        if (slotState != other.slotState) return false
        if (locus != other.locus) return false
        if (thresholds != other.thresholds) return false
        if (algorithm != other.algorithm) return false
        if (dateTime != other.dateTime) return false
        if (belongsTo != other.belongsTo) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        // Schema is compared even though it is always SCHEMA here, so a subclass with another
        // schema never equals a plain aided audiogram; javaClass above already rejects subclasses
        // anyway.
        if (schema != other.schema) return false
        return true
    }


    override fun hashCode(): Int {
        // Nullable fields hash to 0 when null, so an absent list and an empty list hash
        // differently and also compare unequal.
        var result = refDevices.hashCode()
        result = 31 * result + refDeviceConfigurations.hashCode()
        result = 31 * result + slotState.hashCode()
        result = 31 * result + locus.hashCode()
        result = 31 * result + thresholds.hashCode()
        result = 31 * result + algorithm.hashCode()
        result = 31 * result + dateTime.hashCode()
        result = 31 * result + belongsTo.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + rev.hashCode()
        result = 31 * result + lastModified.hashCode()
        result = 31 * result + originator.hashCode()
        result = 31 * result + documentState.hashCode()
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * These strings are the JSON field names of the stored document; changing one breaks reading
     * existing data. ID and REV keep the leading underscore of document store keys.
     */
    object Key {
        const val REF_DEVICES = "ref_Devices"
        const val REF_DEVICE_CONFIGURATIONS = "ref_DeviceConfigurations"
        const val SLOT_STATE = "slotState"
        const val LOCUS = "locus"
        const val THRESHOLDS = "thresholds"
        const val ALGORITHM = "algorithm"
        const val DATE_TIME = "dateTime"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

    override fun toJson(): Map<String, Any?> {
        // Null optional fields are still put with a null value, so every key in Key is always
        // present in the output map.
        return mutableMapOf<String, Any?>().apply {
            put(Key.REF_DEVICES, refDevices?.map { it.toJson() })
            put(Key.REF_DEVICE_CONFIGURATIONS, refDeviceConfigurations?.map { it.toJson() })
            put(Key.SLOT_STATE, slotState?.toJson())
            put(Key.LOCUS, locus?.toJson())
            put(Key.THRESHOLDS, thresholds?.map { it.toJson() })
            put(Key.ALGORITHM, algorithm?.toJson())
            put(Key.DATE_TIME, dateTime.toJson())
            put(Key.BELONGS_TO, belongsTo.toJson())
            put(Key.ID, id.toJson())
            put(Key.REV, rev)
            put(Key.LAST_MODIFIED, lastModified?.toJson())
            put(Key.ORIGINATOR, originator?.toJson())
            put(Key.DOCUMENT_STATE, documentState?.toJson())
            put(Key.SCHEMA, schema.toJson())
        }
    }

    companion object {
        /**
         * Fixed at 1 because instances are written through writeReplace as a CDMSerialised JSON
         * string, so the Java field layout of this class is never serialised directly.
         */
        private const val serialVersionUID = 1L

        /**
         * Identifies this document type and version in every serialised audiogram.
         */
        val SCHEMA = CDMSchemaFor<CDMAidedAudiogram>(
            schema = "Privario",
            `class` = "Clinical Observation.Audiogram.Aided",
            version = "1.1"
        )
    }

    // Serialises the object as its raw JSON string
    override fun writeReplace(): Any {
        val json = toJson()
        // The class name string travels with the raw JSON so the deserialising side can tell which
        // CDM type to rebuild; renaming the class without updating it breaks reading back.
        return CDMSerialised(json.toRawJson().toRawString(), "CDMAidedAudiogram")
    }
}
