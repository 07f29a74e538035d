package com.privario.cdm

open class CDMElectrodeComplianceObservation(
    linkParameters: CDMValue<CDMImplantRFLinkParameters>? = null,
    implantVoltageParameters: CDMValue<CDMImplantVoltageParameters>? = null,
    rfPowerLevel: Int? = null,
    adaptivePowerLevelMode: CDMEnumValue<CDMAdaptivePowerLevelMode>? = null,
    activeSlotNumber: Int? = null,
    channels: List<CDMValue<CDMElectrodeComplianceChannel>>? = DEFAULT_CHANNELS,
    refDeviceConfiguration: CDMOwnedIdentifier<CDMDeviceConfiguration>? = null,
    resultType: CDMEnumValue<CDMElectrodeComplianceObservationResult>? = null,
    implantFamily: CDMEnumValue<CDMPrivarioImplantFamily>? = null,
    dateTime: CDMDateTime,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    id: CDMRootIdentifier<CDMElectrodeComplianceObservation>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMClinicalObservation(
    dateTime,
    belongsTo,
    id,
    rev,
    lastModified,
    originator,
    documentState
) {
    val linkParameters: CDMValue<CDMImplantRFLinkParameters>? = linkParameters
    val implantVoltageParameters: CDMValue<CDMImplantVoltageParameters>? = implantVoltageParameters
    val rfPowerLevel: Int? = rfPowerLevel
    val adaptivePowerLevelMode: CDMEnumValue<CDMAdaptivePowerLevelMode>? = adaptivePowerLevelMode
    val activeSlotNumber: Int? = activeSlotNumber
    /**
     * Defaults to an empty list, not null, so "no channels given" and "channels explicitly absent"
     * stay distinct. equals treats an empty list and null as different.
     */
    val channels: List<CDMValue<CDMElectrodeComplianceChannel>>? = channels
    val refDeviceConfiguration: CDMOwnedIdentifier<CDMDeviceConfiguration>? = refDeviceConfiguration
    val resultType: CDMEnumValue<CDMElectrodeComplianceObservationResult>? = resultType

    // Privario Implant Family
    val implantFamily: CDMEnumValue<CDMPrivarioImplantFamily>? = implantFamily

    /**
     * Every instance reports the same schema object, so schema never makes two instances of this
     * class unequal. The check is kept for symmetry with the JSON output.
     */
    override val schema = SCHEMA
    override val id = id

    /**
     * Null optional values are kept as entries with a null value rather than left out, so every
     * key in Key is always present in the map.
     */
    override fun toJson(): Map<String, Any?> {
        return mapOf(
            Key.LINK_PARAMETERS to linkParameters?.toJson(),
            Key.IMPLANT_VOLTAGE_PARAMETERS to implantVoltageParameters?.toJson(),
            Key.RF_POWER_LEVEL to rfPowerLevel,
            Key.ADAPTIVE_POWER_LEVEL_MODE to adaptivePowerLevelMode?.toJson(),
            Key.ACTIVE_SLOT_NUMBER to activeSlotNumber,
            Key.CHANNELS to channels?.toJson(),
            Key.REF_DEVICE_CONFIGURATION to refDeviceConfiguration?.toJson(),
            Key.RESULT_TYPE to resultType?.toJson(),
            Key.IMPLANT_FAMILY to implantFamily?.toJson(),
            Key.DATE_TIME to dateTime.toJson(),
            Key.BELONGS_TO to belongsTo.toJson(),
            Key.ID to id.toJson(),
            Key.REV to rev,
            Key.LAST_MODIFIED to lastModified?.toJson(),
            Key.ORIGINATOR to originator?.toJson(),
            Key.DOCUMENT_STATE to documentState?.toJson(),
            Key.SCHEMA to schema.toJson()
        )
    }

    /**
     * Compares by exact runtime class, so an instance of a subclass never equals an instance of
     * this class even with identical fields. Subclasses that add fields need their own equals and
     * hashCode.
     */
    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            javaClass != other?.javaClass -> return false
        }

        other as CDMElectrodeComplianceObservation

        if (linkParameters != other.linkParameters) {
            return false
        }
        if (implantVoltageParameters != other.implantVoltageParameters) {
            return false
        }
        if (rfPowerLevel != other.rfPowerLevel) {
            return false
        }
        if (adaptivePowerLevelMode != other.adaptivePowerLevelMode) {
            return false
        }
        if (activeSlotNumber != other.activeSlotNumber) {
            return false
        }
        if (channels != other.channels) {
            return false
        }
        if (refDeviceConfiguration != other.refDeviceConfiguration) {
            return false
        }
        if (resultType != other.resultType) {
            return false
        }
        if (implantFamily != other.implantFamily) {
            return false
        }
        if (dateTime != other.dateTime) {
            return false
        }
        if (belongsTo != other.belongsTo) {
            return false
        }
        if (id != other.id) {
            return false
        }
        if (rev != other.rev) {
            return false
        }
        if (lastModified != other.lastModified) {
            return false
        }
        if (originator != other.originator) {
            return false
        }
        if (documentState != other.documentState) {
            return false
        }
        if (schema != other.schema) {
            return false
        }

        return true
    }

    /**
     * Must combine exactly the fields that equals compares, or equal objects could land in
     * different hash buckets. A null field adds 0, so with all optional fields null, only
     * dateTime, belongsTo, id and schema shape the result.
     */
    override fun hashCode(): Int {
        var result = linkParameters?.hashCode() ?: 0
        result = 31 * result + (implantVoltageParameters?.hashCode() ?: 0)
        result = 31 * result + (rfPowerLevel?.hashCode() ?: 0)
        result = 31 * result + (adaptivePowerLevelMode?.hashCode() ?: 0)
        result = 31 * result + (activeSlotNumber?.hashCode() ?: 0)
        result = 31 * result + (channels?.hashCode() ?: 0)
        result = 31 * result + (refDeviceConfiguration?.hashCode() ?: 0)
        result = 31 * result + (resultType?.hashCode() ?: 0)
        result = 31 * result + (implantFamily?.hashCode() ?: 0)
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

    object Key {
        const val LINK_PARAMETERS = "linkParameters"
        const val IMPLANT_VOLTAGE_PARAMETERS = "implantVoltageParameters"
        const val RF_POWER_LEVEL = "rfPowerLevel"
        const val ADAPTIVE_POWER_LEVEL_MODE = "adaptivePowerLevelMode"
        const val ACTIVE_SLOT_NUMBER = "activeSlotNumber"
        const val CHANNELS = "channels"
        /**
         * Spelled with an underscore and capital D, unlike the other keys, so readers of the JSON
         * must match this exact spelling.
         */
        const val REF_DEVICE_CONFIGURATION = "ref_DeviceConfiguration"
        const val RESULT_TYPE = "resultType"
        const val IMPLANT_FAMILY = "implantFamily"
        const val DATE_TIME = "dateTime"
        const val BELONGS_TO = "belongsTo"
        /**
         * The underscore-prefixed keys _id and _rev differ from the property names id and rev.
         * Renaming either side breaks reading stored documents.
         */
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

    /**
     * Java serialisation writes the JSON form with the class name, not the fields. Every field
     * must therefore appear in toJson to survive a serialise and restore round trip.
     */
    override fun writeReplace(): Any = CDMSerialised(
        toJson().toRawJson().toRawString(),
        "CDMElectrodeComplianceObservation"
    )

    companion object {
        // Kept at 1 because writeReplace sends only a JSON string, so field changes do not alter
        // the serialised shape.
        private const val serialVersionUID = 1L

        val SCHEMA: CDMSchemaFor<CDMElectrodeComplianceObservation> = CDMSchemaFor(
            "Privario",
            "Clinical Observation.Electrode Compliance",
            "1.1"
        )
        // Shared across instances. It is safe to share only because the list it holds is
        // read-only.
        val DEFAULT_CHANNELS: List<CDMValue<CDMElectrodeComplianceChannel>> = emptyList()
    }
}
