package com.privario.cdm

/**
 * The result of a Speech Reception Threshold test. Consists of measurements and an optional
 * algorithm describing the test.
 *
 * @property locus The place where the hearing loss occurs along the acoustic pathway
 * @property measurements List of individual SRT test measurements taken while the test was performed.
 * @property algorithm Algorithm used to perform the SRT test.
 * @property refDevices The devices used for SRT test
 * @property refDeviceConfigurations The current configurations of the devices used for SRT test
 * @property slotState - Represents the state of a Slot at a point in time.
 *
 * @property dateTime The UTC time and date that the measurement was taken.
 * @property belongsTo The identifier of the root entity that this observation belongs to.
 * @property id The identifier of this entity, serialised in storage as `_id`.
 * @property rev The revision of this document, serialised in storage as `_rev`.
 * @property lastModified The UTC time and date and updater info for when the entry was last created or updated.
 * @property originator The UTC time and date and updater info for when the entry was originally created.
 * @property documentState Document state for this entity.
 * @property schema Name and version of the schema.
 * Only needed for serialisation and deserialisation.
 */
open class CDMSpeechReceptionThreshold(locus: CDMEnumValue<CDMLocus>? = null,
    measurements: List<CDMValue<CDMSpeechReceptionThresholdMeasurement>>? = null,
    algorithm: CDMValue<CDMSpeechReceptionThresholdAlgorithm>? = null,
    refDevices: List<CDMRootIdentifier<CDMDevice>>? = null,
    refDeviceConfigurations: List<CDMOwnedIdentifier<CDMDeviceConfiguration>>? = null,
    slotState: CDMValue<CDMSlotState>? = null,
    dateTime: CDMDateTime,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMSpeechReceptionThreshold>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null) : CDMClinicalObservation(dateTime, belongsTo, id, rev, lastModified, originator, documentState) {
    /**
     * These strings are the stored json field names, so changing one breaks reading of documents
     * already written under the old name.
     */
    object Key {
        const val LOCUS = "locus"
        const val MEASUREMENTS = "measurements"
        const val ALGORITHM = "algorithm"

        /**
         * The reference keys keep the "ref_" prefix with a capitalised type name, unlike the
         * camel-case property names.
         */
        const val REF_DEVICES = "ref_Devices"
        const val REF_DEVICE_CONFIGURATIONS = "ref_DeviceConfigurations"
        const val SLOT_STATE = "slotState"

        const val DATE_TIME = "dateTime"
        const val BELONGS_TO = "belongsTo"
        /**
         * Identity and revision are stored under the underscore-prefixed names "_id" and "_rev"
         * rather than under the property names.
         */
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

    val locus: CDMEnumValue<CDMLocus>? = locus

    val measurements: List<CDMValue<CDMSpeechReceptionThresholdMeasurement>>? = measurements

    val algorithm: CDMValue<CDMSpeechReceptionThresholdAlgorithm>? = algorithm

    val refDevices: List<CDMRootIdentifier<CDMDevice>>? = refDevices

    val refDeviceConfigurations: List<CDMOwnedIdentifier<CDMDeviceConfiguration>>? = refDeviceConfigurations

    val slotState: CDMValue<CDMSlotState>? = slotState

    /**
     * Every instance reports the companion's fixed schema, so equals and hashCode only differ on
     * schema across subclasses that override it.
     */
    override val schema: CDMSchemaFor<CDMSpeechReceptionThreshold> = SCHEMA

    companion object {
        private const val serialVersionUID: Long = 1
        /**
         * A change to the stored layout of this observation needs a new version here together with
         * matching handling when older json is updated.
         */
        val SCHEMA = CDMSchemaFor<CDMSpeechReceptionThreshold>(
            schema = "Privario",
            `class` = "Clinical Observation.Speech Reception Threshold",
            version = "1.1"
        )
    }

    /**
     * A null optional field is passed through as a null value, and the list fields are serialised
     * element by element in their original order.
     */
    override fun toJson(): Json = mapOf(
        Key.LOCUS to locus?.toJson(),
        Key.MEASUREMENTS to measurements?.map { it.toJson() },
        Key.ALGORITHM to algorithm?.toJson(),

        Key.REF_DEVICES to refDevices?.map { it.toJson() },
        Key.REF_DEVICE_CONFIGURATIONS to refDeviceConfigurations?.map { it.toJson() },
        Key.SLOT_STATE to slotState?.toJson(),

        Key.DATE_TIME to dateTime.toJson(),
        Key.BELONGS_TO to belongsTo.toJson(),
        Key.ID to id.toJson(),
        // The revision is already a plain string, so it is written without conversion.
        Key.REV to rev,
        Key.LAST_MODIFIED to lastModified?.toJson(),
        Key.ORIGINATOR to originator?.toJson(),
        Key.DOCUMENT_STATE to documentState?.toJson(),
        Key.SCHEMA to schema.toJson()
    )

    /**
     * The exact runtime classes must match, so a subclass instance never equals a base instance
     * even when every field agrees.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMSpeechReceptionThreshold

        // Lists are compared by content and order, so the same measurements in another order count
        // as a different result.
        if (locus != other.locus) return false
        if (measurements != other.measurements) return false
        if (algorithm != other.algorithm) return false

        if (refDevices != other.refDevices) return false
        if (refDeviceConfigurations != other.refDeviceConfigurations) return false
        if (slotState != other.slotState) return false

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
     * Every field that equals compares is folded in here, keeping equal objects on equal hashes; a
     * null field contributes zero.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (locus?.hashCode() ?: 0)
        result = 31 * result + (measurements?.hashCode() ?: 0)
        result = 31 * result + (algorithm?.hashCode() ?: 0)

        result = 31 * result + (refDevices?.hashCode() ?: 0)
        result = 31 * result + (refDeviceConfigurations?.hashCode() ?: 0)
        result = 31 * result + (slotState?.hashCode() ?: 0)

        result = 31 * result + dateTime.hashCode()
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
     * Convert object to a [CDMSerialised] in case of java serialisation
     */
    override fun writeReplace(): Any {
        // Java serialisation stores the raw json text and the type name instead of the object
        // graph, so the json keys also govern serialised form.
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMSpeechReceptionThreshold")
    }
}
