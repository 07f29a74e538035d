/*
 * Models an impedances observation for a device as an immutable value: a list of per-channel
 * impedance values, an optional electrode-flagging reference, result type and implant family, plus
 * the common observation fields handed up to CDMDeviceObservation. Equality and hashing cover
 * every constructor field and the shared schema. toJson turns the object into a map keyed by the
 * Key constants, and writeReplace sends that JSON text, tagged with the type name, in place of the
 * object.
 */
package com.privario.cdm

/**
 * Parameters without val are forwarded unchanged to the superclass, which owns those properties;
 * only dateTime, belongsTo and id are required.
 */
open class CDMCIImpedancesObservation(
    val channels: List<CDMValue<CDMCIImpedance>>? = DEFAULT_CHANNELS,
    val refElectrodeFlagging: CDMOwnedIdentifier<CDMCIElectrodesFlaggingState>? = null,
    val resultType: CDMEnumValue<CDMCIImpedancesObservationResult>? = null,
    val implantFamily: CDMEnumValue<CDMPrivarioImplantFamily>? = null,
    refDevice: CDMRootIdentifier<CDMDevice>? = null,
    dateTime: CDMDateTime,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMCIImpedancesObservation>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null,
) : CDMDeviceObservation(
    refDevice,
    dateTime,
    belongsTo,
    id,
    rev,
    lastModified,
    originator,
    documentState,
) {

    /**
     * Every instance points at the one companion SCHEMA, so the schema comparison in equals only
     * separates this type from a subclass that overrides it.
     */
    override val schema: CDMSchemaFor<CDMCIImpedancesObservation> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rather than using is means an instance of a subclass of this open
        // class never equals a plain instance with the same fields, which keeps equals symmetric.
        if (javaClass != other?.javaClass) return false

        other as CDMCIImpedancesObservation

        if (channels != other.channels) return false
        if (refElectrodeFlagging != other.refElectrodeFlagging) return false
        if (resultType != other.resultType) return false
        if (implantFamily != other.implantFamily) return false
        if (refDevice != other.refDevice) return false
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

    override fun hashCode(): Int {
        // Fields are combined in the same order equals checks them, each null adding 0, so any
        // field added to equals must be added here too.
        var result = channels?.hashCode() ?: 0
        result = 31 * result + (refElectrodeFlagging?.hashCode() ?: 0)
        result = 31 * result + (resultType?.hashCode() ?: 0)
        result = 31 * result + (implantFamily?.hashCode() ?: 0)
        result = 31 * result + (refDevice?.hashCode() ?: 0)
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
     * Null fields stay in the map as keys with null values rather than being left out, and
     * channels is converted element by element.
     */
    override fun toJson(): Map<String, Any?> = mutableMapOf(
        Key.CHANNELS to channels?.map { it.toJson() },
        Key.REF_ELECTRODE_FLAGGING to refElectrodeFlagging?.toJson(),
        Key.RESULT_TYPE to resultType?.toJson(),
        Key.IMPLANT_FAMILY to implantFamily?.toJson(),
        Key.REF_DEVICE to refDevice?.toJson(),
        Key.DATE_TIME to dateTime.toJson(),
        Key.BELONGS_TO to belongsTo.toJson(),
        Key.ID to id.toJson(),
        Key.REV to rev,
        Key.LAST_MODIFIED to lastModified?.toJson(),
        Key.ORIGINATOR to originator?.toJson(),
        Key.DOCUMENT_STATE to documentState?.toJson(),
        Key.SCHEMA to schema.toJson(),
    )

    override fun writeReplace(): Any {
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMCIImpedancesObservation")
    }

    companion object {

        @Suppress("Unused")
        private const val serialVersionUID = 1L

        /**
         * Shared empty default; passing null explicitly still gives a null channel list.
         */
        val DEFAULT_CHANNELS: List<CDMValue<CDMCIImpedance>> = emptyList()

        val SCHEMA: CDMSchemaFor<CDMCIImpedancesObservation> =
            CDMSchemaFor("Privario", "Clinical Observation.Device.CI Impedances", "1.1")
    }

    @Suppress("unused")
    object Key {
        /**
         * These strings are the JSON field names written by toJson; renaming one changes the
         * serialised format.
         */
        const val CHANNELS = "channels"
        const val REF_ELECTRODE_FLAGGING = "ref_ElectrodeFlagging"
        const val RESULT_TYPE = "resultType"
        const val IMPLANT_FAMILY = "implantFamily"
        const val REF_DEVICE = "ref_Device"
        const val DATE_TIME = "dateTime"
        const val BELONGS_TO = "belongsTo"
        /**
         * The identifier and revision keys carry a leading underscore, unlike the other keys.
         */
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }
}
