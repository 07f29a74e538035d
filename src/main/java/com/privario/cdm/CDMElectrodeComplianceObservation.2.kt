package com.privario.cdm

/**
 * The Electrode Compliance observation
 * @property linkParameters The RF link parameters associated with the compliance result
 * @property implantVoltageParameters The implant voltage parameters associated with the compliance result
 * @property rfPowerLevel The RF power level associated with the compliance result
 * @property adaptivePowerLevelMode The adaptive power level mode associated with the compliance result
 * @property activeSlotNumber An index into a collection of slots
 * @property channels The channel measurements associated with the compliance result
 * @property refDeviceConfiguration The associated configuration of the implant at the time the compliance check was
 * performed
 * @property resultType The result of the electrode compliance check
 * @property implantFamily The implant family found at the time the compliance check was performed
 * @property dateTime When the compliance check was performed
 * @property belongsTo The identifier of the entity this observation belongs to
 * @property id The ID identifying the compliance result
 * @property rev The revision of the compliance result
 * @property lastModified The last modified audit trail information
 * @property originator The originator audit trail information
 * @property documentState The state of the document
 */
data class CDMElectrodeComplianceObservation(
    val linkParameters: CDMValue<CDMImplantRFLinkParameters>? = null,
    val implantVoltageParameters: CDMValue<CDMImplantVoltageParameters>? = null,
    val rfPowerLevel: Int? = null,
    val adaptivePowerLevelMode: CDMEnumValue<CDMAdaptivePowerLevelMode>? = null,
    val activeSlotNumber: Int? = null,
    val channels: List<CDMValue<CDMElectrodeComplianceChannel>>? = null,
    val refDeviceConfiguration: CDMOwnedIdentifier<CDMDeviceConfiguration>? = null,
    val resultType: CDMEnumValue<CDMElectrodeComplianceObservationResult>? = null,
    val implantFamily: CDMEnumValue<CDMPrivarioImplantFamily>? = null,
    val dateTime: CDMDateTime,
    val belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    val id: CDMRootIdentifier<CDMElectrodeComplianceObservation>,
    val rev: String? = null,
    val lastModified: CDMValue<CDMAuditData>? = null,
    val originator: CDMValue<CDMAuditData>? = null,
    val documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMTypedEntity() {

    /**
     * Key constants double as the JSON schema field names, so renaming one changes the persisted
     * format.
     */
    companion object {

        /**
         * String key constants used to access items within the associated
         * [Json Object][JsonObject].
         */
        object Key {
            const val LINK_PARAMETERS = "linkParameters"
            const val IMPLANT_VOLTAGE_PARAMETERS = "implantVoltageParameters"
            const val RF_POWER_LEVEL = "rfPowerLevel"
            const val ADAPTIVE_POWER_MODE = "adaptivePowerLevelMode"
            const val ACTIVE_SLOT_NUMBER = "activeSlotNumber"
            const val CHANNELS = "channels"
            /**
             * The stored key differs from the property name refDeviceConfiguration; changing it
             * breaks reading previously persisted documents.
             */
            const val REF_DEVICE_CONFIGURATION = "ref_DeviceConfiguration"
            const val RESULT_TYPE = "resultType"
            const val IMPLANT_FAMILY = "implantFamily"
            const val DATE_TIME = "dateTime"
            const val BELONGS_TO = "belongsTo"
            /**
             * Leading underscores on "_id" and "_rev" are part of the persisted format and are
             * read back by the same literal strings in fromJsonStrict.
             */
            const val ID = "_id"
            const val REV = "_rev"
            const val LAST_MODIFIED = "lastModified"
            const val ORIGINATOR = "originator"
            const val DOCUMENT_STATE = "documentState"
            const val SCHEMA = "schema"
        }

        /**
         * The fully-qualified Schema Identifier for this Entity
         */
        val SCHEMA = CDMSchemaFor<CDMElectrodeComplianceObservation>(
            "Privario",
            "Electrode Compliance Result",
            "1.0"
        )
    }

    /**
     * The Fully-qualified identifier for this Entity's Schema
     */
    override val schema: CDMSchemaFor<CDMElectrodeComplianceObservation> = SCHEMA

    /**
     * Generate a JSON representation of this [CDMElectrodeComplianceObservation] which is compatible with this Entity's
     * [Schema][schema].
     *
     * @return this [CDMElectrodeComplianceObservation] as a [Json Map][JsonMap].
     */
    override fun toJson(): JsonMap = mapOf(
        Key.LINK_PARAMETERS to linkParameters?.toJson(),
        Key.IMPLANT_VOLTAGE_PARAMETERS to implantVoltageParameters?.toJson(),
        Key.RF_POWER_LEVEL to rfPowerLevel,
        Key.ADAPTIVE_POWER_MODE to adaptivePowerLevelMode?.toJson(),
        Key.ACTIVE_SLOT_NUMBER to activeSlotNumber,
        Key.CHANNELS to channels?.map { it.toJson() },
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

    /**
     * Java serialisation writes the raw JSON string tagged with the class name instead of the
     * object graph, so deserialisation goes back through the JSON parsing path.
     */
    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMElectrodeComplianceObservation")
}
