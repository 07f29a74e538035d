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

/**
 * Extension copy that lists every constructor argument explicitly; a field added to the class must
 * also be added here, or copies will silently reset it to its default.
 */
fun CDMElectrodeComplianceObservation.copy(
    linkParameters: CDMValue<CDMImplantRFLinkParameters>? = this.linkParameters,
    implantVoltageParameters: CDMValue<CDMImplantVoltageParameters>? = this.implantVoltageParameters,
    rfPowerLevel: Int? = this.rfPowerLevel,
    adaptivePowerLevelMode: CDMEnumValue<CDMAdaptivePowerLevelMode>? = this.adaptivePowerLevelMode,
    activeSlotNumber: Int? = this.activeSlotNumber,
    channels: List<CDMValue<CDMElectrodeComplianceChannel>>? = this.channels,
    refDeviceConfiguration: CDMOwnedIdentifier<CDMDeviceConfiguration>? = this.refDeviceConfiguration,
    resultType: CDMEnumValue<CDMElectrodeComplianceObservationResult>? = this.resultType,
    implantFamily: CDMEnumValue<CDMPrivarioImplantFamily>? = this.implantFamily,
    dateTime: CDMDateTime = this.dateTime,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMElectrodeComplianceObservation> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMElectrodeComplianceObservation = CDMElectrodeComplianceObservation(
    linkParameters,
    implantVoltageParameters,
    rfPowerLevel,
    adaptivePowerLevelMode,
    activeSlotNumber,
    channels,
    refDeviceConfiguration,
    resultType,
    implantFamily,
    dateTime,
    belongsTo,
    id,
    rev,
    lastModified,
    originator,
    documentState
)

/**
 * Parses through the generic CDM.fromJson, which picks the entity type from the embedded schema;
 * if that yields some other entity, the result is Unrecognised with an IncompatibleSchema naming
 * both schemas.
 */
fun CDMElectrodeComplianceObservation.Companion.fromJson(json: JsonMap): CDMValue<CDMElectrodeComplianceObservation> =
    CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMElectrodeComplianceObservation)?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(entity.schema, CDMElectrodeComplianceObservation.SCHEMA)
            )
    }

fun CDMElectrodeComplianceObservation.Companion.fromJsonStrict(
    json: JsonMap
): CDMValue<CDMElectrodeComplianceObservation> =
    json.tryGetSchema()
        .flatMap { persistedSchema ->
            val schema = CDMElectrodeComplianceObservation.SCHEMA
            // CDMVersion.parse may yield null for an unparseable version, and a null on either
            // side rejects the JSON as incompatible rather than guessing.
            val currentVersion = CDMVersion.parse(schema.version)
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            val isSameSchema =
                persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
            // Only schemas of the same kind whose major version is not newer than ours can be read
            if (persistedVersion != null && currentVersion != null && isSameSchema &&
                persistedVersion.major <= currentVersion.major
            ) {
                // The JSON is passed through updateJson with the persisted version before parsing,
                // so any future migration runs here; an older minor or major version within the
                // same schema is accepted.
                Recognised(CDMElectrodeComplianceObservation.updateJson(json, persistedVersion))
            } else {
                // Rejected JSON is kept whole in CDMUnrecognisedEntity, so the caller still holds
                // the original data alongside the reason.
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // The lookup key strings here must match the Key constants used by toJson,
                // including "ref_DeviceConfiguration", "_id" and "_rev", or a round trip loses
                // fields.
                CDMElectrodeComplianceObservation(
                    tryLookupOptionalObject("linkParameters")?.let { CDMImplantRFLinkParameters.fromJson(it) },
                    tryLookupOptionalObject("implantVoltageParameters")?.let {
                        CDMImplantVoltageParameters.fromJson(it)
                    },
                    tryLookupOptionalElement("rfPowerLevel")?.let { Int.fromJson(it) },
                    tryLookupOptionalElement("adaptivePowerLevelMode")?.let { CDMAdaptivePowerLevelMode.fromJson(it) },
                    tryLookupOptionalElement("activeSlotNumber")?.let { Int.fromJson(it) },
                    tryLookupOptionalObjectArray("channels")?.map { channel ->
                        channel?.let { CDMElectrodeComplianceChannel.fromJson(it) } ?: Recognised(null)
                    },
                    tryLookupOptionalElement("ref_DeviceConfiguration")?.let { CDMOwnedIdentifier.fromJson(it) },
                    tryLookupOptionalElement("resultType")?.let {
                        CDMElectrodeComplianceObservationResult.fromJson(it)
                    },
                    tryLookupOptionalElement("implantFamily")?.let { CDMPrivarioImplantFamily.fromJson(it) },
                    CDMDateTime.fromJson(tryLookupElement("dateTime")),
                    CDMRootIdentifier.fromJson(tryLookupElement("belongsTo")),
                    CDMRootIdentifier.fromJson(tryLookupElement("_id")),
                    tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                    tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                    tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                    tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
                )
            }
        }

/**
 * Migrates JSON persisted with an older schema version; no migrations exist, so the JSON is returned unchanged.
 */
fun CDMElectrodeComplianceObservation.Companion.updateJson(json: JsonMap, fromSchemaVersion: CDMVersion): JsonMap =
    json
