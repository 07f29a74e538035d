/*
 * Models one electrode compliance observation: optional implant RF link, voltage and power
 * settings, a list of channel results, a device configuration reference, a result type and an
 * implant family, on top of the date, owner, id and audit fields it passes to
 * CDMClinicalObservation. toJson writes every field under the names in Key, and equals and
 * hashCode cover the same fields plus the schema. Java serialisation goes through writeReplace,
 * which stores the object as a raw JSON string. JSON is read back either through the generic
 * CDM.fromJson dispatcher or through fromJsonStrict, which checks the persisted schema, passes the
 * JSON through updateJson and then parses it field by field.
 */
package com.privario.cdm

/**
 * The base-class arguments go to CDMClinicalObservation, while the fields specific to this
 * observation are kept in the properties declared below.
 */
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
     * Leaving the argument out gives the empty DEFAULT_CHANNELS, but an explicit null is kept.
     * toJson then writes null rather than an empty array, and equals treats null and an empty list
     * as different.
     */
    val channels: List<CDMValue<CDMElectrodeComplianceChannel>>? = channels
    val refDeviceConfiguration: CDMOwnedIdentifier<CDMDeviceConfiguration>? = refDeviceConfiguration
    val resultType: CDMEnumValue<CDMElectrodeComplianceObservationResult>? = resultType

    // Privario Implant Family
    val implantFamily: CDMEnumValue<CDMPrivarioImplantFamily>? = implantFamily

    override val schema = SCHEMA
    /**
     * Overrides the inherited id with the same value, typed to this class, so that toJson, equals
     * and copy see the narrower identifier type.
     */
    override val id = id

    /**
     * Absent optional fields are written as null entries rather than being left out, so the map
     * always holds one entry per Key constant. Nested values serialise themselves through their
     * own toJson, and the schema is added last.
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
     * The javaClass check makes an instance of a subclass (the class is open) unequal to a base
     * instance even when all fields match. The comparisons then cover the inherited fields and the
     * schema as well as this class's own fields.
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
     * Combines the same fields in the same order as equals, with each step multiplying by 31. A
     * null field adds 0, and Int overflow simply wraps, so objects that are equal under equals
     * always produce the same hash.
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

    /**
     * These names must match the literals used in fromJsonStrict, because parsing does not refer
     * to this object. Renaming one side alone breaks round-tripping; note the underscore forms of
     * _id, _rev and ref_DeviceConfiguration.
     */
    object Key {
        const val LINK_PARAMETERS = "linkParameters"
        const val IMPLANT_VOLTAGE_PARAMETERS = "implantVoltageParameters"
        const val RF_POWER_LEVEL = "rfPowerLevel"
        const val ADAPTIVE_POWER_LEVEL_MODE = "adaptivePowerLevelMode"
        const val ACTIVE_SLOT_NUMBER = "activeSlotNumber"
        const val CHANNELS = "channels"
        const val REF_DEVICE_CONFIGURATION = "ref_DeviceConfiguration"
        const val RESULT_TYPE = "resultType"
        const val IMPLANT_FAMILY = "implantFamily"
        const val DATE_TIME = "dateTime"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

    /**
     * During Java serialisation, this writes a CDMSerialised holding the JSON text and the class
     * name instead of the object's fields. Any field missing from toJson would therefore be lost
     * in that path.
     */
    override fun writeReplace(): Any = CDMSerialised(
        toJson().toRawJson().toRawString(),
        "CDMElectrodeComplianceObservation"
    )

    companion object {
        private const val serialVersionUID = 1L

        // fromJsonStrict accepts persisted data only when its schema and class match these two
        // strings. It then compares the major part of the version: persisted 1.0 or 1.9 is
        // accepted against 1.1, but 2.0 is rejected.
        val SCHEMA: CDMSchemaFor<CDMElectrodeComplianceObservation> = CDMSchemaFor(
            "Privario",
            "Clinical Observation.Electrode Compliance",
            "1.1"
        )
        // Used only as the constructor default. fromJsonStrict always passes its own value, so a
        // document without "channels" yields null, not this list.
        val DEFAULT_CHANNELS: List<CDMValue<CDMElectrodeComplianceChannel>> = emptyList()
    }
}

/**
 * Every parameter defaults to the receiver's current value, and a new object is built through the
 * primary constructor. Lists and nested values are passed on as the same references, not
 * duplicated.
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
 * Lets CDM.fromJson pick an entity type from the JSON. If that entity is not this class, the
 * result is Unrecognised, carrying the original JSON and an IncompatibleSchema that pairs the
 * entity's schema with this one.
 */
fun CDMElectrodeComplianceObservation.Companion.fromJson(json: JsonMap): CDMValue<CDMElectrodeComplianceObservation> =
    CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMElectrodeComplianceObservation)?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(entity.schema, CDMElectrodeComplianceObservation.SCHEMA)
            )
    }

/**
 * Works in two stages: first it decides from the persisted schema whether the JSON can be read and
 * lets updateJson adapt it, then it parses the individual fields. A failure in the first stage
 * yields Unrecognised without any field being read.
 */
fun CDMElectrodeComplianceObservation.Companion.fromJsonStrict(
    json: JsonMap
): CDMValue<CDMElectrodeComplianceObservation> =
    json.tryGetSchema()
        .flatMap { persistedSchema ->
            val schema = CDMElectrodeComplianceObservation.SCHEMA
            // Parsing can yield null; the check below treats a null version on either side as
            // incompatible.
            val currentVersion = CDMVersion.parse(schema.version)
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            // Compares only the schema and class names; version compatibility is decided
            // separately from the major numbers.
            val isSameSchema =
                persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
            // Only schemas of the same kind whose major version is not newer than ours can be read
            if (persistedVersion != null && currentVersion != null && isSameSchema &&
                persistedVersion.major <= currentVersion.major
            ) {
                // For example, persisted 1.0 against current 1.1: the names match and major 1 <=
                // 1, so the JSON goes on unchanged, since updateJson has no migrations.
                Recognised(CDMElectrodeComplianceObservation.updateJson(json, persistedVersion))
            } else {
                // Reached for a different schema or class, an unparsable version, or a newer major
                // version such as 2.0.
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // dateTime, belongsTo and _id are looked up as required, while every other field
                // is optional and becomes null when absent. Within a present "channels" array, a
                // null entry becomes Recognised(null) instead of being parsed.
                CDMElectrodeComplianceObservation(
                    tryLookupOptionalObject("linkParameters")?.let { CDMImplantRFLinkParameters.fromJson(it) },
                    tryLookupOptionalObject("implantVoltageParameters")?.let {
                        // Nested structures such as this one are read as JSON objects and handed
                        // to their own fromJson, whereas enums, numbers and identifiers are read
                        // as plain elements.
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
                        // The result type is looked up as an element and decoded by its enum's own
                        // fromJson, just like adaptivePowerLevelMode, implantFamily and
                        // documentState.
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
